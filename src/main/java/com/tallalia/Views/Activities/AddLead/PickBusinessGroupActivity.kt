/*
 * Loads business groups page by page through AddMerchantViewModel.getBusinessGroup, using the
 * token and empPartyACTBSr of the stored user from UserDetailViewModel, and lists them in
 * rvBusinessGroup. The paging state in mIndex, mItemSizeIndex and isLoading is shared by three
 * parts: the scroll listener, the search watcher and the response observer. The observer sets
 * isLoading when a page arrives, and the scroll listener clears it before asking for the next
 * page. A change in the search text resets to page 1, which rebuilds the adapter, while later
 * pages are merged into the existing list.
 */
package com.tallalia.Views.Activities.AddLead

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.tallalia.Adapter.BusinessGroupListAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.ViewModel.AddMerchantViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity

import kotlinx.android.synthetic.main.activity_pick_business_group.*

import java.util.ArrayList

/**
 * Business group picker, started for result with the extra "type" (sent with the list request).
 * The tapped group comes back under result code 101 with status "Done", mBusinessGroupSr,
 * mGroupName, mGroupType and isDirectConsumer ("true"/"false").
 */
class PickBusinessGroupActivity : BaseActivity() {

    lateinit var mBusinessGroupAdapter: BusinessGroupListAdapter
    /**
     * Set to true by every error-free response and cleared by the scroll listener before it asks
     * for a page, so the listener asks for at most one further page until that response arrives.
     */
    var isLoading: Boolean = false
    lateinit var mUDModel: UserDetailViewModel
    lateinit var mViewModel: AddMerchantViewModel

    /**
     * Sent as the page size. The scroll listener only pages on when the last page held at least
     * mItemLimit - 1 items, which is 29 here.
     */
    var mItemLimit: Int = 30
    /**
     * Size of the most recent non-empty page. An empty page leaves the earlier value in place.
     */
    var mItemSizeIndex: Int = 0
    /**
     * One-based page number, sent as a string with each request.
     */
    var mIndex = 1
    var mSearchTxt = ""
    var mType = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pick_business_group)

        initToolbar()

        mType = intent.getStringExtra("type") ?: ""
        mUDModel = ViewModelProvider.AndroidViewModelFactory(application).create(UserDetailViewModel::class.java)
        mViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(AddMerchantViewModel::class.java)
        mViewModel.init(this)

        // With true, progressShow stays hidden on the first load, and the flag goes to
        // getBusinessGroup as its showMessage argument.
        initBusinessGroupApi(true)

        rvBusinessGroup.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Next page once the end is reached and the last page was full.
                if (!recyclerView.canScrollVertically(1) && mItemSizeIndex >= mItemLimit - 1 && isLoading) {
                    // Clearing the flag first keeps further bottom-of-list scroll callbacks from
                    // raising mIndex again before this page's response comes in.
                    isLoading = false
                    mIndex++
                    initBusinessGroupApi(false)
                }
            }
        })
    }

    private fun initToolbar() {
        txtPageTitle.setText("Business Group")
        rytMainHL.setBackgroundColor(resources.getColor(R.color.colorPrimaryDark))

        imgBackFinish.setOnClickListener {
            finish()
            initActivityTransaction(fadeInOut)
        }

        imgOpenSearchView.setOnClickListener {
            lytSearchView.setVisibility(View.VISIBLE)
            animateView(lytSearchView, fadeIn)
            edtSearchText.requestFocus()
            showKeyboard()
            lytMainView.setVisibility(View.GONE)
        }

        imgCloseSearchView.setOnClickListener {
            lytSearchView.setVisibility(View.GONE)
            lytMainView.setVisibility(View.VISIBLE)
            hideKeyboard()
            animateView(lytMainView, fadeIn)
            edtSearchText.setText("")
        }

        edtSearchText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Every change restarts at page 1 with the current filter.
            override fun afterTextChanged(s: Editable) {
                mIndex = 1
                mSearchTxt = edtSearchText.text.toString().trim()
                // Passing false shows progressShow during the search. Emptying the search box also
                // lands here and reloads the unfiltered first page.
                initBusinessGroupApi(false)
            }
        })
    }

    private fun initBusinessGroupApi(showMessage: Boolean) {
        if (!showMessage)
            progressShow.setVisibility(View.VISIBLE)
        // The request waits for the stored user record to be delivered. The !! throws if
        // mUserDetailDB is null.
        mUDModel.mUserDetailDB!!.observe(this,
            Observer<ApiResponseModels.ResponsePassword> { mUD ->
                mViewModel.getBusinessGroup(mUD.token, mIndex.toString(), mItemLimit.toString(), mSearchTxt, "", mType, "0", showMessage, mUD.user.empPartyACTBSr)
                    ?.observe(this, Observer { obj ->
                        AppLog.printLog("Response", Gson().toJson(obj))
                        // The progress bar is hidden on every response, with or without errors.
                        progressShow.setVisibility(View.GONE)
                        if (!obj.hasErrors) {
                            isLoading = true
                            if (obj.response.objLst.size > 0) {
                                // For example, a page of 30 items gives 30 >= 29, so scrolling to
                                // the end loads page mIndex + 1. A page of 12 stops further
                                // paging.
                                mItemSizeIndex = obj.response.objLst.size
                                // Page 1 (first load or a new search) replaces the list, later
                                // pages are appended.
                                if (mIndex == 1 || !this::mBusinessGroupAdapter.isInitialized) {
                                    initBusinessGroupListView(obj.response.objLst)
                                } else {
                                    // The adapter's current rows are copied first, so addList
                                    // receives a new list with the old rows followed by the new
                                    // page.
                                    val mAll = ArrayList(mBusinessGroupAdapter.mList)
                                    mAll.addAll(obj.response.objLst)
                                    mBusinessGroupAdapter.addList(mAll)
                                }
                            } else if (mIndex == 1) {
                                // An empty first page, such as a search with no match, swaps the
                                // list for txtEmptyView. An empty later page changes nothing on
                                // screen.
                                rvBusinessGroup.setVisibility(View.GONE)
                                txtEmptyView.setVisibility(View.VISIBLE)
                            }
                        } else {
                            showToast(obj.errors)
                        }
                    })
            })
    }

    /**
     * Shows the list, hides the empty view and builds a fresh adapter over a copy of mList, so
     * replacing the list drops all earlier pages.
     */
    internal fun initBusinessGroupListView(mList: ArrayList<ApiResponseModels.BusinessGroupApiResponse.Response.ObjLst>) {
        rvBusinessGroup.setVisibility(View.VISIBLE)
        txtEmptyView.setVisibility(View.GONE)
        rvBusinessGroup.layoutManager = LinearLayoutManager(this)
        mBusinessGroupAdapter = BusinessGroupListAdapter(ArrayList(mList)) { position ->
            val mItem = mBusinessGroupAdapter.mList[position]
            val returnIntent = Intent()
            returnIntent.putExtra("status", "Done")
            returnIntent.putExtra("mBusinessGroupSr", mItem.groupTBSr)
            returnIntent.putExtra("mGroupName", mItem.groupName)
            returnIntent.putExtra("mGroupType", mItem.groupType)
            returnIntent.putExtra("isDirectConsumer", mItem.isDirectConsumer.toString())
            setResult(101, returnIntent)
            finish()
        }
        rvBusinessGroup.adapter = mBusinessGroupAdapter
    }
}
