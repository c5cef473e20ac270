/*
 * Shows a paged, searchable list of delivery routes and returns the one the user taps to the
 * calling activity. onCreate creates both view models and loads page 1. Scrolling to the bottom
 * after a full page, or editing the search box, calls initBusinessGroupApi, which reads the stored
 * user details and requests the page in mIndex filtered by mSearchTxt. Page 1 rebuilds the list
 * and later pages are appended to the adapter. isLoading lets only one next-page request be
 * pending at a time.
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
import com.tallalia.Adapter.DeliveryRouteListAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.ViewModel.AddMerchantViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity
import kotlinx.android.synthetic.main.activity_pick_delivery_route.*
import java.io.Serializable
import java.util.ArrayList

class PickDeliveryRouteActivity : BaseActivity() {

    lateinit var mViewModel : AddMerchantViewModel
    lateinit var mUDModel : UserDetailViewModel
    lateinit var mLeadSourceAdapter : DeliveryRouteListAdapter
    /**
     * Page size sent as the limit; mIndex is the 1-based page number sent with it.
     */
    var mItemLimit = 30
    var mIndex = 1
    var mSearchTxt = ""
    var PartyAcTBSr = "0"
    /**
     * Size of the last non-empty page; paging continues only while it is at least 29, so a page of
     * 30 allows the next fetch and a page of 12 does not.
     */
    var mItemSizeIndex = 0
    /**
     * True means a successful response has arrived and the next page may be requested; it is false
     * while a next-page request is pending or after an error.
     */
    var isLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pick_delivery_route)
        initToolbar()

        mUDModel = ViewModelProvider.AndroidViewModelFactory(application).create(UserDetailViewModel::class.java)

        mViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(AddMerchantViewModel::class.java)
        mViewModel.init(this)
        // Passing true marks the first load, so the progress indicator is not shown.
        initBusinessGroupApi(true)

        rvBusinessGroup.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Load the next page once the last item is reached and the previous page was full
                if ((rvBusinessGroup.getChildAt(rvBusinessGroup.childCount - 1).bottom - (rvBusinessGroup.height + rvBusinessGroup.scrollY)) == 0
                    && mItemSizeIndex >= 29 && isLoading) {
                    // The flag is cleared before the page is incremented, so further scroll events
                    // at the bottom do not request the same page again before its response
                    // arrives.
                    isLoading = false
                    mIndex ++
                    initBusinessGroupApi(false)
                }
            }
        })
    }


    private fun initToolbar() {
        txtPageTitle.text = "Delivery Route"
        rytMainHL.setBackgroundColor(resources.getColor(R.color.colorPrimaryDark))

        imgBackFinish.setOnClickListener {
            finish()
            initActivityTransaction(fadeInOut)
        }
        imgOpenSearchView.setOnClickListener {
            lytSearchView.visibility = View.VISIBLE
            animateView(lytSearchView, fadeIn)
            edtSearchText.requestFocus()
            showKeyboard()
            lytMainView.visibility = View.GONE
        }

        imgCloseSearchView.setOnClickListener {
            lytSearchView.visibility = View.GONE
            lytMainView.visibility = View.VISIBLE
            hideKeyboard()
            animateView(lytMainView, fadeIn)
            edtSearchText.setText("")
        }

        edtSearchText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Every text change restarts at page 1, with an empty box clearing the filter. Because
            // each keystroke sends a request, responses to older queries are dropped by the check
            // on page and query.
            override fun afterTextChanged(s: Editable?) {
                if(edtSearchText.text.toString().isEmpty()) {
                    mIndex = 1
                    mSearchTxt = ""
                    initBusinessGroupApi(false)
                } else {
                    mIndex = 1
                    mSearchTxt = edtSearchText.text.toString().trim()
                    initBusinessGroupApi(false)
                }
            }
        })
    }

    private fun initBusinessGroupApi(mType : Boolean) {
        // Page and query are captured when the request is made, so its response can be matched
        // against the state at the time it arrives.
        val mPage = mIndex
        val mQuery = mSearchTxt
        if(!mType) {
            progressShow.visibility = View.VISIBLE
        }
        // Each value emitted by the stored user details triggers a new request using that user's
        // token.
        mUDModel.mUserDetailDB!!.observe(this, Observer {
            // The employee party serial is sent twice, with an empty string between the two, and
            // mType is passed through unchanged.
            mViewModel.getDeliveryRoute(it.token,
                mIndex.toString(),
                mItemLimit.toString(),
                mSearchTxt,
                it.user!!.empPartyACTBSr,
                "",
                it.user!!.empPartyACTBSr,
                mType)?.observe(this@PickDeliveryRouteActivity, Observer {response ->
                    AppLog.printLog("Response", Gson().toJson(response))
                    progressShow.visibility = View.GONE
                    if(mPage != mIndex || mQuery != mSearchTxt) {
                        // A newer request has replaced this one; its own response updates the list.
                    } else if(!response.hasErrors) {
                        isLoading = true
                        // An empty or null result on page 1 shows the empty view; on a later page
                        // it leaves the existing list as it is.
                        if(response.response.objLst != null &&  response.response.objLst.size > 0) {
                            mItemSizeIndex = response.response.objLst.size
                            // On page 1 a new adapter replaces the old one, so a new search does
                            // not append to earlier results.
                            if(mIndex == 1) {
                                initBusinessGroupListView(response.response.objLst)
                            } else {
                                mLeadSourceAdapter.addList(response.response.objLst)
                            }
                        } else if(mIndex == 1) {
                            rvBusinessGroup.visibility = View.GONE
                            txtEmptyView.visibility = View.VISIBLE
                        }
                    } else {
                        // isLoading is not set on error, so no further pages load until a new
                        // search resets the page.
                        showToast(response.errors)
                    }
                })
        })
    }

    /**
     * Creates a fresh layout manager and adapter; the click callback receives the tapped position
     * within mList.
     */
    fun initBusinessGroupListView(mList : ArrayList<ApiResponseModels.DeliveryRouteReposne.Response.ObjLst>) {
        rvBusinessGroup.visibility = View.VISIBLE
        txtEmptyView.visibility = View.GONE
        rvBusinessGroup.layoutManager = LinearLayoutManager(this)
        mLeadSourceAdapter = DeliveryRouteListAdapter(mList) {
            val intent = Intent().apply {
                putExtra("status", "Done")
                putExtra("mItemModel", mList[it] as Serializable)
                putExtra("mDeliveryRouteTBSr", mList[it].deliveryRouteTBSr)
                putExtra("mDeliveryRouteName", mList[it].deliveryRouteName)
            }
            // Result code 102 returns status "Done" with the whole item as a Serializable, plus
            // its serial and its name as separate extras.
            setResult(102, intent)
            finish()
        }

        rvBusinessGroup.adapter = mLeadSourceAdapter
    }
}
