/*
 * Shows the timeline for one expense claim: the claim arrives as a serializable "mModel" extra,
 * its fields fill the header, and timeline entries are fetched page by page through
 * MyExpensesViewModel. Each fetch waits for the first user record from UserDetailViewModel to get
 * the token and user ID. The first page builds the RecyclerView adapter and later pages are
 * appended. The isLoading flag and mIndex are shared between the fetch callback and the scroll
 * listener so that only one next page is requested per completed response. The header's right
 * action opens the TA or DA edit screen, and a result code of 102 from that screen is passed back
 * before this screen closes.
 */
package com.tallalia.Views.Activities.Expenses

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.tallalia.Adapter.ChatTimelineListAdapterExpenses
import com.tallalia.ApiClient.ApiResponseModels.ClaimedTimelimeResponse
import com.tallalia.ApiClient.ApiResponseModels.MyExpensesResponse
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.EndlessRecyclerViewScrollListener
import com.tallalia.Utils.FileCompressor
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.AttendanceViewModel
import com.tallalia.ViewModel.MyExpensesViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticImageView

import java.io.File
import java.io.Serializable

@Suppress("DEPRECATION")
class ClaimedTimelineActivity : BaseActivity() {

    lateinit var mUDModel : UserDetailViewModel
    lateinit var mViewModel : MyExpensesViewModel
    var mItemLimit : Int = 1500
    /**
     * One-based page number sent with each timeline request. The value 1 means the response builds
     * a new adapter, and any higher value appends to the existing one.
     */
    var mIndex : Int = 1
    /**
     * Holds the number of entries in the most recent non-empty page.
     */
    var mItemSizeIndex : Int = 0
    lateinit var mTimelineAdapter : ChatTimelineListAdapterExpenses
    /**
     * Set to true after a response without errors. The scroll listener clears it before asking for
     * the next page, so a second page cannot be requested while one is pending.
     */
    var isLoading : Boolean = false
    /**
     * The claim being shown. It is read from the launching intent and forwarded unchanged to the
     * edit screens.
     */
    lateinit var mModel: MyExpensesResponse.Response.ObjLst
    var mPhotoFile: File? = null
    var mCompressor: FileCompressor? = null
    var mDate : String = ""
    var mErpId : String = ""
    var mType : String = ""
    /**
     * Request codes for startActivityForResult. FILE_REQUEST tags the file chooser, while the edit
     * screens are started with the literal code 102.
     */
    companion object {
        const val FILE_REQUEST = 1
        const val REQUEST_TAKE_PHOTO = 101
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_claimed_timeline)
        mUDModel = ViewModelProvider.AndroidViewModelFactory(this.application).create(
            UserDetailViewModel::class.java)
        mViewModel = ViewModelProvider.AndroidViewModelFactory(this.application).create(MyExpensesViewModel::class.java)
        mViewModel.init(this)
        bindUserDetails()
        getClaimedTimeline(true)
        mModel = intent.getSerializableExtra("mModel") as MyExpensesResponse.Response.ObjLst
        // A null intent type becomes the text "null" here. This string is forwarded as the type of
        // the edit intent.
        mType = intent.getType().toString()
        mDate = mModel.claimDate.toString()
        findViewById<TextView>(R.id.txtDate).text = mDate
        findViewById<TextView>(R.id.txtClaimedEmp).text = Utils.getStringHighlighter("E. Name : "+mModel.empName+" ("+mModel.empErpID+")",mModel.empName+" ("+mModel.empErpID+")","#2874F0")
        findViewById<TextView>(R.id.txtClaimedNo).text = Utils.getStringHighlighter("Claim No : "+mModel.claimNo,mModel.claimNo,"#2874F0")
        findViewById<TextView>(R.id.txtClaimedType).text = Utils.getStringHighlighter("Claimed Type : "+mModel.claimType,mModel.claimType,"#2874F0")
        findViewById<TextView>(R.id.txtClaimedAmt).text = Utils.getStringHighlighter("Claimed Amount : INR "+mModel.claimAmount,"INR "+mModel.claimAmount,"#199E1E")

        // The header action reads "Edit" only when the status, after Utils.removeDotQty, equals
        // "0". Any other status reads "View", but both labels open the same edit screens.
        if(!Utils.removeDotQty(mModel.status).equals("0",ignoreCase = true)){
            findViewById<TextView>(R.id.txtRightView).text = "View"
        }else {
            findViewById<TextView>(R.id.txtRightView).text = "Edit"
        }
        findViewById<AppCompatTextView>(R.id.txtAppVersion).text = "v 1.81"

        findViewById<ElasticImageView>(R.id.imgBack).setOnClickListener{
            finish()
        }
        findViewById<AppCompatTextView>(R.id.txtPageTitle).text = "Claimed Timeline"


        findViewById<TextView>(R.id.txtRightView).setOnClickListener{
            // The claim type "TA" (any case) opens EditTAActivity, and every other type opens
            // EditDAActivity.
            if(mModel.claimType.equals("TA",ignoreCase = true)){
                startActivityForResult(Intent(this,EditTAActivity::class.java).apply {
                    type = mType
                    putExtra("mModel" , mModel as Serializable)
                },102)
            }else{
                startActivityForResult(Intent(this,EditDAActivity::class.java).apply {
                    type = mType
                    putExtra("mModel" , mModel as Serializable)
                },102)
            }

        }
    }

    private fun bindUserDetails(){
        // Fills the user card every time the stored user record emits, so the card follows later
        // changes to that record.
        mUDModel.mUserDetailDB!!.observe(this, Observer {
            findViewById<TextView>(R.id.txtUserName).text = it.user.userName+" ("+it.user.empPartyACTBSr+")"
            findViewById<TextView>(R.id.txtUserPosition).text = it.user.empGroupName
            if(it.user.mobile != null){
                findViewById<TextView>(R.id.txtUserNum).text = "+"+it.user.countryCode+" - "+it.user.mobile
            }
            // The profile picture saved in AppPreference wins over the one in the user record. The
            // record's picture is used only if it is non-null, non-blank and not the literal text
            // "null", and the bundled placeholder image is the fallback.
            if(!AppPreference.getProfilePic(this).isBlank()){
                Glide.with(this).load(AppPreference.getProfilePic(this)).circleCrop().into(findViewById(R.id.imgProfilePic))
            }else{
                if (it.user.profilePic != null && !it.user.profilePic.isBlank() && it.user.profilePic != "null") {
                    Glide.with(this).load(it.user.profilePic).circleCrop()
                        .into(findViewById(R.id.imgProfilePic))
                } else {
                    Glide.with(this).load(R.drawable.ic_user_dummy).circleCrop()
                        .into(findViewById(R.id.imgProfilePic))
                }
            }
        })

    }

    /**
     * Each call registers a new observer on the user record. The local requested flag lets only
     * that observer's first emission send a request, so later updates to the record do not fetch
     * the same page again.
     */
    internal fun getClaimedTimeline(showLoader : Boolean) {
        var requested = false
        mUDModel.mUserDetailDB!!.observe(this, Observer { userDb ->
            if (requested) return@Observer
            requested = true
            // Requests page mIndex with a page size of "1000". The showLoader value is passed
            // through to the view model.
            mViewModel.getClaimedTimeline(userDb.token,userDb.user.userID,mModel._id,mIndex.toString(),"1000",showLoader)?.observe(this,object : Observer<ClaimedTimelimeResponse>{
                override fun onChanged(it: ClaimedTimelimeResponse?) {
                    try {
                        if (!it!!.hasErrors) {
                            isLoading = true
                            if (it.response.objLst != null && it.response.objLst.size > 0) {
                                mItemSizeIndex = it.response.objLst.size
                                var mTempDate = ""
                                // A single entry always gets a date header. For longer lists, the
                                // loop walks from the last index down to 0, and an entry gets
                                // mDate only when its day differs from the previous header. For
                                // example, if indexes 2 and 1 share a day and index 0 falls on
                                // another, only indexes 2 and 0 get headers. With the reversed
                                // layout, each header lands on the topmost row of its day.
                                if (it!!.response.objLst.size == 1) {
                                    it!!.response.objLst[0].mDate = Utils.convertDateFormat(
                                        "dd-MMM-yyyy HH:mm",
                                        "dd MMM yyyy",
                                        it!!.response.objLst[0].createDate
                                    ).toString()
                                }else{
                                    // Only the first entry of each day (from the end of the list) gets a date header
                                    for(i in it!!.response.objLst.size.minus(1) downTo 0){
                                        val tDate= Utils.convertDateFormat(
                                            "dd-MMM-yyyy HH:mm",
                                            "dd MMM yyyy",
                                            it!!.response.objLst[i].createDate
                                        )
                                        if(!tDate.equals(mTempDate,ignoreCase = true)){
                                            mTempDate = tDate.toString()
                                            it!!.response.objLst[i].mDate = mTempDate
                                        }
                                    }
                                }
                                AppLog.printLog("NowListIs",it!!.response.objLst)
                                // Page 1 creates the adapter. Later pages go through addList,
                                // which depends on mTimelineAdapter having been set up by the
                                // first page.
                                if (mIndex == 1) {
                                    setupTimelineRecycleView(userDb.user.empPartyACTBSr,it!!.response.objLst)
                                } else {
                                    mTimelineAdapter.addList(it!!.response.objLst)
                                }
                            }
                        } else {
                            showToast(it.errors)
                        }
                    }catch (e:Exception){
                        AppLog.printLog("ClaimedTimeline", e.toString())
                        showToast("Unable to load the timeline")
                    }
                }
            })
        })
    }

    internal fun setupTimelineRecycleView(erpId : String,mList : ArrayList<ClaimedTimelimeResponse.Response.ObjLst>) {
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // With reverseLayout on, list index 0 is drawn at the bottom, so the newest-first order
        // from the server reads like a chat.
        linearLayoutManager.reverseLayout = true
        findViewById<RecyclerView>(R.id.rvTimelineList).layoutManager = linearLayoutManager
        mTimelineAdapter = ChatTimelineListAdapterExpenses(erpId,mList) {
        }
        findViewById<RecyclerView>(R.id.rvTimelineList).addOnScrollListener(object :
            EndlessRecyclerViewScrollListener(linearLayoutManager, LoadOnScrollDirection.BOTTOM) {
            // Only runs when isLoading shows a finished response. It clears the flag first, then
            // asks for the next page without a loader.
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                if (isLoading) {
                    isLoading = false
                    mIndex += 1
                    getClaimedTimeline(false)
                }

            }

        })
        // Called before the adapter is attached, so the list opens at position 0, which is the
        // bottom row in this reversed layout.
        findViewById<RecyclerView>(R.id.rvTimelineList).scrollToPosition(0)
        findViewById<RecyclerView>(R.id.rvTimelineList).adapter = mTimelineAdapter
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A result code of 102 from an edit screen is passed on to this screen's caller, and then
        // this screen finishes.
        if (resultCode == 102){
            setResult(102)
            finish()
        }
    }

    /**
     * Builds its own AttendanceViewModel for the upload. Every user-record emission with a
     * non-empty token starts an upload of the file, and only errors are reported, as toasts.
     */
    private fun getUploadFileDocs(file: File){
        val viewModel = ViewModelProvider.AndroidViewModelFactory(this@ClaimedTimelineActivity.application).create(
            AttendanceViewModel::class.java)
        viewModel.init(this@ClaimedTimelineActivity)
        mUDModel.mUserDetailDB!!.observe(this, Observer { item->
            if(!item.token.equals("",ignoreCase = true)){
                viewModel.getUploadFileDocs(item.token,file)!!.observe(this@ClaimedTimelineActivity,Observer{
                    if(it.hasErrors){
                        showToast(it.errors)
                    }
                })
            }

        })
    }

    private fun showFileChooser() {
        val intent = Intent()
        intent.action = Intent.ACTION_GET_CONTENT
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        // The wildcard type lets the chooser open, and EXTRA_MIME_TYPES narrows the choice to Word
        // documents, PDF and plain text. The result returns under FILE_REQUEST.
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES,
            arrayOf(
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "application/msword",
                "application/pdf",
                "text/plain"
            ))
        startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"),
            FILE_REQUEST)
    }

    fun clickAddAttachment(view: View) {
        // The chooser opens only when Utils.checkStoragePerm returns true. Otherwise nothing
        // happens here.
        if (Utils.checkStoragePerm(this@ClaimedTimelineActivity)) {
            showFileChooser()
        }
    }

    fun clickToPhoto(view: View) {

    }

    fun clickSendMessage(view: View) {

    }
}
