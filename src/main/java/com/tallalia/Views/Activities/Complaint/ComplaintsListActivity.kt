/*
 * Shows a paged, searchable list of complaints for the signed-in user, with the status code and
 * date range picked from the intent's "type" extra. onCreate sets up the view model and waits for
 * the stored user details. When they arrive, bindUserDetails fills the header and makes the first
 * call to getTrackRequestService. That call requests one page and either replaces the adapter
 * (page 1) or appends to it. Scrolling to the bottom, search text, closing search and filter or
 * detail results all change the shared fields mIndex, isLoading, mItemSizeIndex and mFilterEmp,
 * then request again.
 */
package com.tallalia.Views.Activities.Complaint

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.tallalia.Adapter.ComplaintsListAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.ComplaintViewModel
import com.tallalia.Views.Base.BaseActivity

import kotlinx.android.synthetic.main.activity_complaints_list.*

class ComplaintsListActivity : BaseActivity() {

    lateinit var mViewModel:ComplaintViewModel
    // Page number sent with each request, starting at 1. Every reload sets it back to 1, so the
    // response replaces the list instead of appending to it.
    var mIndex: Int = 1
    // Set true when a response arrives and false when the next page is requested. This keeps
    // repeated scroll events from firing several page requests before the first one answers.
    var isLoading: Boolean = false
    // Size of the last non-empty batch, read by the scroll listener to decide whether more pages
    // may exist.
    var mItemSizeIndex: Int = 0
    lateinit var mAdapter: ComplaintsListAdapter
    var type = ""
    var count = ""
    var mFromDT = ""
    var mToDt = ""
    var mStatus = ""
    // Starts empty. The first request fills it with the user's own empPartyACTBSr, and the filter
    // screen's result can replace it.
    var mFilterEmp = ""
    var mReportsName = ""
    lateinit var userDb: ApiResponseModels.ResponsePassword
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complaints_list)
        mViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(
            ComplaintViewModel::class.java)
        mViewModel.init(this)
        // userDb is set only here, and each emission rebinds the header and fetches again.
        // getTrackRequestService does nothing until this has run.
        mViewModel.mUserDetailDB!!.observe(this, Observer {
            userDb = it
            bindUserDetails()
        })
        initToolbar()
        // Default status code. The Closed, Cancelled and ClosedWithFeedback branches below replace
        // it.
        mStatus = "10"
        // The !! throws if the launching intent has no "type" or "count" extra.
        type = intent.getStringExtra("type")!!
        count = intent.getStringExtra("count")!!
        mReportsName = type
        // There is no else branch, so an unknown type keeps status "10", empty dates and the
        // layout's own title.
        when (type) {
            "Today" -> {
                mFromDT = Utils.getCurrentDate("dd-MMM-yyyy")
                mToDt = Utils.getCurrentDate("dd-MMM-yyyy")
                txtPageTitle.text = "Today's Complaints ("+ count +")"
            }
            "Upcoming" -> {
                // Open-ended range: from tomorrow on, with no end date.
                mFromDT = Utils.getTomorrowDate("dd-MMM-yyyy")
                mToDt = ""
                txtPageTitle.text = "Upcoming's Complaints ("+ count +")"
            }
            "Past" -> {
                mFromDT = ""
                // Open-ended range: everything up to yesterday.
                mToDt = Utils.getYesterdayDate("dd-MMM-yyyy")
                txtPageTitle.text = "Past Complaints ("+ count +")"
            }
            "Closed" -> {
                mStatus = "2"
                mFromDT = ""
                mToDt = ""
                txtPageTitle.text = "Resolved Complaints ("+ count +")"
            }
            "Cancelled" -> {
                mStatus = "3"
                mFromDT = ""
                mToDt = ""
                txtPageTitle.text = "Cancelled Complaints ("+ count +")"
            }
            "ClosedWithFeedback" -> {
                mStatus = "4"
                mFromDT = ""
                mToDt = ""
                txtPageTitle.text = "Closed With Feedback ("+ count +")"
            }
        }

        // Load the next page once the list is scrolled to the bottom
        nstdScrollview!!.viewTreeObserver.addOnScrollChangedListener {
            // diff is the last child's bottom minus the visible bottom edge. With a bottom of
            // 2000, a height of 800 and a scrollY of 1200, diff is 0, so the list is at its end.
            // Any other value means no fetch.
            val view = nstdScrollview!!.getChildAt(nstdScrollview!!.childCount - 1)
            val diff = view.bottom - (nstdScrollview!!.height + nstdScrollview!!.scrollY)
            if (diff == 0) {
                AppLog.printLog("ItemSize", mItemSizeIndex)
                // A batch of fewer than 29 items is taken as the last page. isLoading must also be
                // true, meaning the previous response has already arrived.
                if (mItemSizeIndex >= 29)
                    if (isLoading) {
                        isLoading = false
                        // Because mIndex is above 1, the response is appended through
                        // mAdapter.addList instead of replacing the list.
                        mIndex++
                        getTrackRequestService(true, "")
                        AppLog.printLog("CallNextIndex1")
                    }
            }
        }
    }

    private fun initToolbar() {
        imgBackFinish.setOnClickListener {
            finish()
            initActivityTransaction(fadeInOut)
        }
        // Hides the main view while searching, then focuses the search field and shows the
        // keyboard.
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
            // Clearing the text fires afterTextChanged with empty text, which does not fetch. The
            // explicit call below then reloads page 1 without a search term.
            edtSearchText.setText("")
            mIndex = 1
            getTrackRequestService(true, "")
        }
        edtSearchText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Each non-empty edit requests page 1 again without a loader, and each request
                // registers another observer.
                if (edtSearchText.text.toString().length != 0) {
                    mIndex = 1
                    getTrackRequestService(false, edtSearchText.text.toString())
                }
            }
            override fun beforeTextChanged(s: CharSequence?,start: Int,count: Int,after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        imgOptionMenu.setImageResource(R.drawable.ic_filter)
        imgOptionMenu.setOnClickListener {
            val intent = Intent(this, ComplaintFilterActivity::class.java)
            // onActivityResult picks out the filter's reply by result code 105, not by this
            // request code.
            startActivityForResult(intent, 105)
        }
    }

    private fun bindUserDetails() {
        if (::userDb.isInitialized) {
            txtUserName.text = userDb.user.userName
            txtUserPosition.text = userDb.user.empGroupName
            // The phone line is shown only when mobile is non-null. For example, country code 1
            // and mobile 5550100 give "+1 - 5550100".
            if(userDb.user.mobile != null) {
                txtUserNum.text = "+" + userDb.user.countryCode +" - "+ userDb.user.mobile
            }
            // A picture saved in preferences comes before the one in the user record.
            if (!AppPreference.getProfilePic(this).isBlank()) {
                Glide.with(this)
                    .load(AppPreference.getProfilePic(this))
                    .circleCrop()
                    .into(imgProfilePic)
            } else {
                if (userDb.user.profilePic.isNotBlank()) {
                    // A profilePic that is the literal text "null" counts as missing and gets the
                    // dummy image.
                    if (userDb.user.profilePic != null && userDb.user.profilePic != "null") {
                        Glide.with(this)
                            .load(userDb.user.profilePic)
                            .circleCrop()
                            .into(imgProfilePic)
                    }else{
                        Glide.with(this)
                            .load(R.drawable.ic_user_dummy)
                            .circleCrop()
                            .into(imgProfilePic)
                    }
                } else {
                    Glide.with(this)
                        .load(R.drawable.ic_user_dummy)
                        .circleCrop()
                        .into(imgProfilePic)
                }
            }
        }
        // Runs on every user-detail emission, requesting with whatever mIndex currently holds.
        getTrackRequestService(true, "")
    }

    private fun getTrackRequestService(showLoader: Boolean, search: String){
        if (!::userDb.isInitialized) return
        userDb.let {
            // Skips the request when the token is an empty string.
            if (!it.token.equals("", true)) {
                if (mFilterEmp == "") mFilterEmp = it.user!!.empPartyACTBSr
                // The result is observed with this activity as lifecycle owner. Each call adds a
                // new observer to the returned LiveData.
                mViewModel.getTrackRequestService(it.token, it.user!!.empPartyACTBSr,
                    mIndex.toString(), "30", mFilterEmp, search, mStatus, mFromDT, mToDt, showLoader)!!.observe(this, Observer { response ->
                    if (!response.hasErrors) {
                        if (response.response.totalRecords != null) {
                            // This title uses the size of the current batch, not totalRecords. For
                            // Closed, Cancelled and ClosedWithFeedback, the lines below overwrite
                            // it with the formatted total.
                            if (mFilterEmp != "") {
                                txtPageTitle.text = mReportsName + " Complaint(" + response.response.objLst.size + ")"
                            }
                            if (type == "Closed")
                                txtPageTitle.text = "Closed Complaints ("+  Utils.removeDotQty(response.response.totalRecords) +")"
                            if (type == "Cancelled")
                                txtPageTitle.text = "Cancelled Complaints ("+  Utils.removeDotQty(response.response.totalRecords) +")"
                            if (type == "ClosedWithFeedback")
                                txtPageTitle.text = "Closed With Feedback Req. ("+  Utils.removeDotQty(response.response.totalRecords) +")"
                        }
                        // Set even when the batch is empty. The scroll check on mItemSizeIndex
                        // still stops further paging in that case, because mItemSizeIndex keeps
                        // its earlier value only if that was below 29.
                        isLoading = true
                        if (response.response.objLst != null && response.response.objLst.size > 0) {
                            mItemSizeIndex = response.response.objLst.size
                            // Page 1 builds a fresh adapter, while later pages append to the
                            // existing mAdapter.
                            if (mIndex == 1) setList(response.response.objLst)
                            else mAdapter.addList(response.response.objLst)
                        } else {
                            // An empty page after the first leaves the shown list unchanged. Only
                            // an empty first page swaps in the empty view.
                            if (mIndex == 1) {
                                rvComplaints.visibility = View.GONE
                                txtEmptyView.visibility = View.VISIBLE
                            }
                        }
                    } else showToast(response.errors)
                })
            }
        }
    }

    fun setList(mList: ArrayList<ApiResponseModels.TrackRequestServiceResponse.Response.ObjLst>) {
        // Also dismisses the progress dialog, since this is where a first page finishes loading.
        dismissDialog()
        txtEmptyView.visibility = View.GONE
        rvComplaints.visibility = View.VISIBLE
        rvComplaints.layoutManager = LinearLayoutManager(this)
        // The click callback gives a position, which is looked up in mList, the list passed to
        // this call.
        mAdapter = ComplaintsListAdapter(mList, type) {
            val intent = Intent(this, ComplaintDetailsActivity::class.java)
            intent.putExtra("mModel", mList[it])
            intent.putExtra("mType", type)
            // Details open with request code 120. A result code of 120 from there makes
            // onActivityResult reload page 1.
            startActivityForResult(intent, 120, animBundleFIO())
        }
        rvComplaints.adapter = mAdapter
    }

    fun clickOpenFilter(view: View) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Branches on resultCode, not requestCode. 120 reloads after details, and 105 applies the
        // filter's choice.
        if (resultCode == 120){
            mIndex = 1
            getTrackRequestService(true, "")
        } else if (resultCode == 105) {
            // With nobody chosen the filter sends "mReportsTo" "0" (all) and no name; the list's type
            // names the title then.
            mFilterEmp = data!!.getStringExtra("mReportsTo")!!
            // With no name from the filter, the list's type is used in the title.
            mReportsName = data.getStringExtra("mReportsName") ?: type
            mIndex = 1
            getTrackRequestService(true, "")
        }
    }
}
