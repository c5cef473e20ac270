/*
 * Shows a paged list of the areas assigned to one party for a chosen month, with text search and a
 * month picker. onCreate reads the intent extras, sets up the toolbar and view models, and loads
 * page 1. Scrolling to the bottom, typing a search, picking a month, or returning from the
 * assignment screen all reset or advance the shared paging state (mIndex, mSearchTxt, mMonthYear,
 * isLoading, mItemSizeIndex) and then call getPartyAssignedArea. That method gets the token from
 * the stored user details and asks the view model for one page. A first page replaces the adapter,
 * and later pages are appended to it.
 */
package com.tallalia.Views.Activities.AddChannelLead

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.DatePicker
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tallalia.Adapter.PartyAssignedListAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.MonthYearPickerDialogMax
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.AddMerchantViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticImageView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class PartyAssignedAreaActivity : BaseActivity(),
    DatePickerDialog.OnDateSetListener {

    /**
     * Page size sent to the server. The scroll listener's threshold of 29 depends on it: the next
     * page is requested only if the last page returned at least 29 items.
     */
    var mItemLimit = 30
    /**
     * 1-based page number. When it is 1, the response replaces the list instead of being appended.
     */
    var mIndex = 1
    /**
     * Size of the last non-empty page. A page of 30 allows further paging, while a page of 12
     * stops it.
     */
    var mItemSizeIndex = 0
    var mSearchTxt = ""
    /**
     * Month in "MMM-yyyy" form. The request prefixes it with "01-" to name the first day of that
     * month.
     */
    var mMonthYear = ""

    lateinit var mViewModel: AddMerchantViewModel
    lateinit var mUDModel: UserDetailViewModel
    lateinit var mLeadModel: ApiResponseModels.MerchantListResponse.Response.ObjLst
    /**
     * Gate for scroll paging. It is set true on each successful response and cleared just before
     * the next page is requested, so repeated scroll events send only one request.
     */
    var isLoading = false
    var viewType = ""
    lateinit var mAdapter: PartyAssignedListAdapter

    /**
     * Numeric string. initToolbar parses it to decide whether the add button shows, and it is
     * forwarded to the assignment screen.
     */
    var allocationTbSr = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_party_assigned_area)
        //get data
        allocationTbSr = intent.getStringExtra("allocationTbSr")!!
        viewType= intent.getStringExtra("viewType")!!
        // Must run after viewType and allocationTbSr are read. mLeadModel is assigned later, but
        // the click listener only reads it when tapped.
        initToolbar()

        findViewById<TextView>(R.id.txtDashboardDate).text =
            Utils.getCurrentDate("MMM yyyy")
        mMonthYear = Utils.getCurrentDate("MMM-yyyy")
        mLeadModel =
            intent.getSerializableExtra("mModel") as ApiResponseModels.MerchantListResponse.Response.ObjLst

        // Factory.create builds new instances directly rather than through this activity's
        // ViewModelStore.
        mUDModel = ViewModelProvider.AndroidViewModelFactory(application)
            .create(UserDetailViewModel::class.java)

        mViewModel = ViewModelProvider.AndroidViewModelFactory(application)
            .create(AddMerchantViewModel::class.java)
        // The view model is initialised before the first request below.
        mViewModel.init(this)
        // True means the inline progress bar stays hidden and the flag is handed to the view model
        // instead.
        getPartyAssignedArea(true)

        // load the next page once the list is scrolled to its bottom
        findViewById<RecyclerView>(R.id.rvAreaLeadsList).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Despite its name, this is a pixel distance: the bottom of the last attached
                // child minus the viewport height plus scrollY. Zero means the list's end lines up
                // with the bottom edge.
                val lastVisibleItemPosition = (findViewById<RecyclerView>(R.id.rvAreaLeadsList)
                    .getChildAt((findViewById<RecyclerView>(R.id.rvAreaLeadsList).getChildCount() - 1)).bottom).minus(
                    findViewById<RecyclerView>(R.id.rvAreaLeadsList).height.plus(findViewById<RecyclerView>(R.id.rvAreaLeadsList).getScrollY())
                )

                if (lastVisibleItemPosition == 0) {
                    // Paging needs a full-sized previous page and a finished previous request.
                    if (mItemSizeIndex >= 29) {
                        if (isLoading) {
                            isLoading = false
                            mIndex++
                            getPartyAssignedArea(false)

                        }
                    }
                }
            }
        })
    }


    private fun initToolbar() {
        findViewById<AppCompatTextView>(R.id.txtPageTitle).text = "Assigned Area"

        // The add button appears only for OnBoarded or ChannelOnBoard view types
        // (case-insensitive) and a positive allocation number.
        if (viewType.equals(ViewType.OnBoarded.toString(), true) || viewType.equals(
                ViewType.ChannelOnBoard.toString(),
                true
            )
        ) {
            if (allocationTbSr.toInt() > 0) {
                findViewById<ElasticImageView>(R.id.imgSyncData).visibility = View.VISIBLE
            } else {
                findViewById<ElasticImageView>(R.id.imgSyncData).visibility = View.GONE
            }
        } else {
            findViewById<ElasticImageView>(R.id.imgSyncData).visibility = View.GONE
        }

        findViewById<ElasticImageView>(R.id.imgSyncData).setImageResource(R.drawable.ic_add)
        findViewById<ElasticImageView>(R.id.imgSyncData).setOnClickListener {
            //open society assignment screen
            val mIntent = Intent(this@PartyAssignedAreaActivity, SocietyAssignToPartyActivity::class.java)
            mIntent.putExtra("allocationTbSr", allocationTbSr)
            mIntent.putExtra("mGroupTBSr", mLeadModel.groupTBSr)
            mIntent.putExtra("partySr", mLeadModel.partySr)

            // Request code 123. onActivityResult checks only the result code, also 123, to trigger
            // a reload.
            startActivityForResult(mIntent, 123, animBundleFIO())

        }

        findViewById<FrameLayout>(R.id.rytMainHL).setBackgroundColor(resources.getColor(R.color.colorPrimaryDark))

        findViewById<ElasticImageView>(R.id.imgBackFinish).setOnClickListener {
            finish()
            // Runs the fade transition for the closing activity.
            initActivityTransaction(fadeInOut)
        }
        findViewById<ElasticImageView>(R.id.imgOpenSearchView).setOnClickListener {
            findViewById<LinearLayout>(R.id.lytSearchView).visibility = View.VISIBLE
            animateView(findViewById<LinearLayout>(R.id.lytSearchView), fadeIn)
            findViewById<AutoCompleteTextView>(R.id.edtSearchText).requestFocus()
            showKeyboard()
            // The search layout replaces the main view while it is open.
            findViewById<RelativeLayout>(R.id.lytMainView).visibility = View.GONE
        }

        findViewById<ElasticImageView>(R.id.imgCloseSearchView).setOnClickListener {
            findViewById<LinearLayout>(R.id.lytSearchView).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.lytMainView).visibility = View.VISIBLE
            hideKeyboard()
            animateView(findViewById<RelativeLayout>(R.id.lytMainView), fadeIn)
            // Clearing the text fires afterTextChanged with an empty string, which reloads page 1
            // without a filter.
            findViewById<AutoCompleteTextView>(R.id.edtSearchText).setText("")
        }

        findViewById<AutoCompleteTextView>(R.id.edtSearchText).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Every text change restarts at page 1 and sends a request. Empty text clears the
                // filter, and other text is trimmed before use.
                if (findViewById<AutoCompleteTextView>(R.id.edtSearchText).text.toString().isEmpty()) {
                    mIndex = 1
                    mSearchTxt = ""
                    getPartyAssignedArea(false)
                } else {
                    mIndex = 1
                    mSearchTxt = findViewById<AutoCompleteTextView>(R.id.edtSearchText).text.toString().trim()
                    getPartyAssignedArea(false)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Resets to page 1 and clears the search so the new assignments show in the full list.
        if (resultCode == 123) {
            mIndex = 1
            mSearchTxt = ""
            getPartyAssignedArea(true)
        }
    }

    private fun getPartyAssignedArea(showLoader:Boolean)
    {
        // The inline bar is shown only when the view model is not asked to show its own loader.
        if(!showLoader){
            findViewById<ProgressBar>(R.id.progressShow).visibility = View.VISIBLE
        }
        // Removing earlier observers first stops repeated calls from stacking observers, each of
        // which would send its own request on every user-detail emission.
        mUDModel.mUserDetailDB!!.removeObservers(this)
        mUDModel.mUserDetailDB!!.observe(this,
            Observer<ApiResponseModels.ResponsePassword> {
                // The arguments are token, page, page size, party, search text, first-of-month
                // string and a constant "1".
                mViewModel.getPartyAssignedArea(
                    it.token, mIndex.toString(), mItemLimit.toString(),
                    mLeadModel.partySr, mSearchTxt , "01-$mMonthYear" ,
                    "1", showLoader
                )?.observe(this,
                    androidx.lifecycle.Observer { mModel ->
                        findViewById<ProgressBar>(R.id.progressShow).visibility = View.GONE
                        if (!mModel.hasErrors) {
                            // Any successful response reopens the scroll-paging gate, even an
                            // empty one.
                            isLoading = true
                            if (mModel.response.objAssgnLst != null && mModel.response.objAssgnLst.size > 0) {
                                mItemSizeIndex = mModel.response.objAssgnLst.size
                                // Appending uses mAdapter, which setList creates only when a
                                // non-empty page 1 arrives.
                                if (mIndex == 1) {
                                    setList(mModel.response.objAssgnLst)
                                } else {
                                    mAdapter.addList(mModel.response.objAssgnLst)
                                }
                            } else {
                                // An empty first page shows the empty view. An empty later page
                                // leaves the current list unchanged.
                                if (mIndex == 1) {
                                    findViewById<RecyclerView>(R.id.rvAreaLeadsList).visibility = View.GONE
                                    findViewById<TextView>(R.id.txtEmptyView).visibility = View.VISIBLE

                                }
                            }
                        } else {
                            showToast(mModel.errors)
                        }
                    })
            })

    }

    /**
     * Builds a new layout manager and adapter on each call, so the list restarts from this page's
     * items. The item click lambda does nothing.
     */
    fun setList(mList: java.util.ArrayList<ApiResponseModels.PartyAssignedAreaResponse.Response.ObjAssgnLst>) {
        findViewById<RecyclerView>(R.id.rvAreaLeadsList).visibility = View.VISIBLE
        findViewById<TextView>(R.id.txtEmptyView).visibility = View.GONE
        findViewById<RecyclerView>(R.id.rvAreaLeadsList).layoutManager = LinearLayoutManager(this)
        mAdapter = PartyAssignedListAdapter(mList) {
        }
        findViewById<RecyclerView>(R.id.rvAreaLeadsList).adapter = mAdapter
    }

     fun clickFilterList(view: View) {

     }

     fun clickMapListView(view: View) {

     }


    fun clickChangeMonth(view: View) {
        val pd = MonthYearPickerDialogMax()
        pd.setListener(this, Calendar.getInstance().get(Calendar.YEAR), 2017, 1 )
        pd.show(supportFragmentManager, "MonthYearPickerDialog")
    }

    /**
     * Called by the month picker when a month is chosen.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val mCal: Calendar = Calendar.getInstance()
        val dt: Date = Date()
        mCal.time = dt
        // Pinning the day to 1 keeps a current day such as 31 from rolling into the next month
        // when the chosen month is shorter.
        mCal.set(Calendar.DAY_OF_MONTH, 1)
        // The picker's month is treated as 1-based: month 2 becomes Calendar.MONTH 1, which is
        // February.
        mCal.set(Calendar.MONTH, month - 1)
        mCal.set(Calendar.YEAR, year)
        val mDate: Date = mCal.time
        findViewById<TextView>(R.id.txtDashboardDate).text =
            SimpleDateFormat("MMM yyyy").format(mDate)
        mMonthYear = SimpleDateFormat("MMM-yyyy").format(mDate)
        mIndex = 1
        // Restarts paging for the new month. Unlike onActivityResult, this keeps the current
        // search text.
        getPartyAssignedArea(true)
    }
}
