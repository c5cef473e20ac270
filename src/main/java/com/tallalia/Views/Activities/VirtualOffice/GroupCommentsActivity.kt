/*
 * Shows a paged list of group comments for one virtual office and date, and posts new comments to
 * it. Every server call first observes the stored user details to get the token and party number,
 * then observes the view model's result. List responses append to mCmtList, which setCommentList
 * copies into a new adapter. Scrolling raises mIndex to fetch the next page of 50, gated by
 * isLoading. A successful post resets to page 1, empties the list and reloads it.
 */
package com.tallalia.Views.Activities.VirtualOffice

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tallalia.Adapter.RoomChatAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.EndlessRecyclerViewScrollListener
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.AttendanceViewModel
import com.tallalia.ViewModel.SplashViewModel
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticImageView

class GroupCommentsActivity : BaseActivity() {
    lateinit var mViewModel: AttendanceViewModel
    lateinit var mUDModel: SplashViewModel
    var virtualOfficeSr = ""
    var mFromDate = ""
    /**
     * Page size sent as pgSize. mIndex is the 1-based page number: scrolling raises it, and an
     * empty or failed page lowers it again.
     */
    var mItemLimit = 50
    var mIndex = 1
    var mSearchTxt = ""
    lateinit var mAdapter: RoomChatAdapter
    /**
     * Taken from each list response and sent back as commentsLogID when a comment is posted.
     */
    var commentsLogID = ""
    var mItemSizeIndex: Int = 0
    lateinit var mCmtList: ArrayList<ApiResponseModels.GroupCommentListResponse.Response.ObjLst>
    /**
     * Set by every list response and cleared by onLoadMore before it fetches, so scrolling cannot
     * ask for another page until the previous request has answered.
     */
    var isLoading = false
    var isAdmin = ""
    private var mListLayoutManager: LinearLayoutManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_comments)
        findViewById<ElasticImageView>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<AppCompatTextView>(R.id.txtPageTitle).text = "Group Comments"
        // All three extras are required, and a missing one throws here because of !!.
        virtualOfficeSr = intent.getStringExtra("virtualOfficeSr")!!
        mFromDate = intent.getStringExtra("mFromDate")!!
        isAdmin = intent.getStringExtra("isAdmin")!!
        mUDModel = ViewModelProvider.AndroidViewModelFactory(application)
            .create(SplashViewModel::class.java)
        mUDModel.initSplash(this@GroupCommentsActivity)
        mViewModel = ViewModelProvider.AndroidViewModelFactory(application)
            .create(AttendanceViewModel::class.java)
        mViewModel.init(this@GroupCommentsActivity)
        getCommentOfficeList(false)
        mCmtList = ArrayList()
    }

    fun clickToSendMessage(view: View) {
        // Blank or whitespace-only text is ignored, so nothing is posted and the send button stays
        // enabled.
        if (!findViewById<EditText>(R.id.edtMessage).text.toString().isBlank()) {
            // The send button stays disabled and dimmed until the post's response arrives, which
            // blocks a second post of the same text.
            findViewById<ImageView>(R.id.imgSend).isEnabled = false
            findViewById<ImageView>(R.id.imgSend).isClickable = false
            findViewById<ImageView>(R.id.imgSend).alpha = 0.6f
            getAddCommentInOffice(false)
        }
    }

    private fun getAddCommentInOffice(showLoader: Boolean) {
        // removeObservers drops every observer this activity holds on the user details, including
        // one left by getCommentOfficeList. A later change to the user details therefore triggers
        // only the latest request rather than repeating older ones.
        mUDModel.getMUserDetailDB()!!.removeObservers(this)
        mUDModel.getMUserDetailDB()!!.observe(this) { userDetailsApiResponse ->
            mViewModel.getAddCommentInOffice(
                authToken = Utils.getToken(userDetailsApiResponse.token),
                commentsLogID = commentsLogID,
                partyAcTBSr = userDetailsApiResponse.user.empPartyACTBSr,
                comment = findViewById<EditText>(R.id.edtMessage).text.toString().trim(),
                commentType = "1",
                strCommentDate = mFromDate,
                erpID = userDetailsApiResponse.user.empPartyACTBSr,
                showLoader
            )?.observe(this) {
                findViewById<ImageView>(R.id.imgSend).isEnabled = true
                findViewById<ImageView>(R.id.imgSend).isClickable = true
                findViewById<ImageView>(R.id.imgSend).alpha = 1F
                if (!it.hasErrors) {
                    findViewById<EditText>(R.id.edtMessage).text.clear()
                    // With mIndex reset and the list emptied, setCommentList takes its mIndex == 1
                    // path and installs a new adapter at position 0.
                    mIndex = 1
                    mCmtList.clear()
                    getCommentOfficeList(false)
                    // Result code 102 tells the calling screen that the comments changed.
                    setResult(102)
                } else {
                    showToast(it.errors)
                }
            }
        }
    }

    private fun getCommentOfficeList(showLoader: Boolean) {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        // Posting a comment also replaces this observer, and a reload after a post replaces the
        // post's observer, so only the newest request is tied to user-detail changes.
        mUDModel.getMUserDetailDB()!!.removeObservers(this)
        mUDModel.getMUserDetailDB()!!
            .observe(this@GroupCommentsActivity) { userDetailsApiResponse ->
                mViewModel.getCommentOfficeList(
                    authToken = Utils.getToken(userDetailsApiResponse.token),
                    VirtualOfficeTBSr = virtualOfficeSr,
                    strCommentDate = mFromDate,
                    index = mIndex.toString(),
                    pgSize = mItemLimit.toString(),
                    searchTxt = mSearchTxt,
                    isAdmin = isAdmin,
                    erpID = userDetailsApiResponse.user.empPartyACTBSr,
                    showLoader
                )
                    ?.observe(this) {
                        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                        if (!it.hasErrors) {
                            // Any successful answer re-arms paging, even one with no items.
                            isLoading = true
                            commentsLogID = Utils.removeDotQty(it.response.commentsLogID)
                            if (it.response.objLst!=null && it.response.objLst.size > 0) {
                                mItemSizeIndex = it.response.objLst.size
                                mCmtList.addAll(it.response.objLst)
                                AppLog.printLog("ListSizee", mCmtList.size)
                                setCommentList(
                                    userDetailsApiResponse.user.empPartyACTBSr,
                                    mCmtList
                                )
                            } else if (mIndex > 1)
                                // An empty page past the first is undone. If page 3 comes back
                                // empty, mIndex returns to 2, and the next scroll asks for page 3
                                // again.
                                mIndex -= 1
                        } else {
                            showToast(it.errors)
                            // Errors also re-arm paging and step the page back, so the failed page
                            // is requested again on the next scroll.
                            isLoading = true
                            if (mIndex > 1)
                                mIndex -= 1
                        }
                    }
            }
    }

    private fun setCommentList(
        partySr: String,
        mCmtBean: ArrayList<ApiResponseModels.GroupCommentListResponse.Response.ObjLst>
    ) {
        // The adapter gets its own copy, so a later clear or addAll on mCmtList does not change
        // the list it is showing.
        val mList = ArrayList<ApiResponseModels.GroupCommentListResponse.Response.ObjLst>()
        mList.addAll(mCmtBean)
        // The layout manager and the scroll listener are set up once, on the first response that
        // has items. Later calls reuse them so that scroll listeners do not pile up.
        val isFirstSetup = mListLayoutManager == null
        val llm = mListLayoutManager ?: LinearLayoutManager(
            this@GroupCommentsActivity,
            LinearLayoutManager.VERTICAL,
            false
        )
        mListLayoutManager = llm
        // reverseLayout draws position 0 at the bottom and lays later positions out above it.
        llm.reverseLayout = true
        if (isFirstSetup) findViewById<RecyclerView>(R.id.rvCommentList).layoutManager = llm
        mAdapter = RoomChatAdapter(partySr, mList) {
        }

        if (isFirstSetup) {
        findViewById<RecyclerView>(R.id.rvCommentList)
            .addOnScrollListener(object :
                EndlessRecyclerViewScrollListener(
                    llm,
                    EndlessRecyclerViewScrollListener.LoadOnScrollDirection.BOTTOM
                ) {
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?): Boolean {
                    if (isLoading) {
                        isLoading = false
                        // Each triggered load requests the next page, which is appended to
                        // mCmtList when it arrives.
                        mIndex++
                        getCommentOfficeList(false)
                    }
                    // isLoading is the only gate: the one listener must not wait for the list to
                    // grow, or an error, an empty page or a reload from page 1 would stop paging.
                    return false
                }
            })
        }
        // On the first setup or a reload from page 1, the new adapter is set and the view moves to
        // position 0. For later pages, swapAdapter with false replaces the adapter while keeping
        // the current views and without moving back to position 0.
        if (isFirstSetup || mIndex == 1) {
            findViewById<RecyclerView>(R.id.rvCommentList).scrollToPosition(0)
            findViewById<RecyclerView>(R.id.rvCommentList).adapter = mAdapter
        } else {
            findViewById<RecyclerView>(R.id.rvCommentList).swapAdapter(mAdapter, false)
        }
    }

    fun clickToPhoto(view: View) {

    }
}
