/*
 * Shows one page at a time of deals of a single type, along with per-stage counts, target and won
 * amounts, a pie chart and per-stage progress bars. The required "dealTBType" extra sets the
 * titles and the chart list. Every reload goes through initDealApi, which waits for the stored
 * user and then sends the page number mIndex with all current filter fields. Search text, the
 * month pickers, the filter screen and the details screen each change those fields, reset mIndex
 * to 1 and reload, while scrolling to the bottom raises mIndex to append the next page.
 */
package com.tallalia.Views.Activities

import android.app.ActivityOptions
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.DatePicker

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.tallalia.Adapter.DealChartViewListAdapter
import com.tallalia.Adapter.OpenDealListAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.ApiClient.ApiResponseModels.OpenDealListResponse
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.MonthYearPickerDialogMax
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.OpenDealListViewModel
import com.tallalia.Views.Base.BaseActivity

import kotlinx.android.synthetic.main.activity_open_deals.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class OpenDealsActivity : BaseActivity(), DatePickerDialog.OnDateSetListener {

    /**
     * Gate for scroll paging: it is set true after a successful response and cleared just before
     * the next page is requested, so repeated bottom-of-scroll events send only one request.
     */
    var isLoading = false

    lateinit var mViewModel: OpenDealListViewModel
    lateinit var mDealAdapter: OpenDealListAdapter
    lateinit var mLayoutManager: LinearLayoutManager

    /**
     * Number of deals in the last non-empty page, compared with 29 to decide whether another page
     * of 30 may follow.
     */
    var mItemSizeIndex = 0

    /**
     * Date of the last row that received a date header, carried across pages so a day split
     * between two pages gets its header only once.
     */
    var mOldDate = ""
    var mCustomerName = ""
    var mPartyAc = ""
    /**
     * Date filters are kept as "dd MMM yyyy" text and converted to "dd-MMM-yyyy" when sent, so the
     * default "01 Jan 0001" is sent as "01-Jan-0001"; the filter screen receives and returns them
     * in this same form.
     */
    var mToCreateDate = "01 Jan 0001"
    var mFromCreateDate = "01 Jan 0001"
    var mFromClosureDate = "01 Jan 0001"
    var mToClosureDate = "01 Jan 0001"
    var mLeadSourceId = ""
    var mEmployeeId = ""
    var mDealStageId = "-2"
    /**
     * Month and year sent with every request; they start from the current date and are changed
     * only by the two pickers.
     */
    var mMonth = "0"
    var mYear = "0"
    var dealTBType = "0"
    /**
     * One-based page number; 1 replaces the list, higher values append to it.
     */
    var mIndex = 1
    /**
     * Taken from the last response and parsed with toLong in the scroll listener, so it must stay
     * numeric text.
     */
    var mTotalCount = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open_deals)

        // The extra is required; if "dealTBType" is missing, this line throws.
        dealTBType = intent.getStringExtra("dealTBType")!!

        // initToolbar reads dealTBType, so it must run after the extra is read.
        initToolbar()

        txtDashboardDate.text = Utils.getCurrentDate("MMM yyyy")
        mMonth = Utils.getCurrentDate("MM")
        mYear = Utils.getCurrentDate("yyyy")
        // The view model must be initialised before initDealApi reads its mUserDetailDB.
        mViewModel = ViewModelProviders.of(this).get(OpenDealListViewModel::class.java)
        mViewModel.init(this)
        initDealApi(true)

        // When the last child's bottom equals the visible bottom (diff 0), the list is fully
        // scrolled. The next page is requested only if records exist, the last page had at least
        // 29 deals and the previous request has finished; for example, a page of 30 allows page 2,
        // while a page of 12 stops paging.
        nstdScrollview.viewTreeObserver.addOnScrollChangedListener {
            val mView: View = nstdScrollview.getChildAt(nstdScrollview.childCount - 1)
            val diff = (mView.bottom - (nstdScrollview.height + nstdScrollview.scrollY))
            if (diff == 0) {
                AppLog.printLog("ItemSize", mItemSizeIndex)
                if (mTotalCount.toLong() > 0 && mItemSizeIndex >= 29) {
                    if (isLoading) {
                        isLoading = false
                        //Load the Next Data
                        mIndex += 1
                        initDealApi(true)
                        AppLog.printLog("CallNextIndex1")
                    }
                }
            }
        }
    }

    /**
     * Once the stored user arrives, requests page mIndex of 30 deals with the user's token and
     * every current filter, observing the result on this activity. On success it binds totals and
     * charts, stamps date headers and either replaces the list (page 1) or appends to it. On a
     * reported error it shows the errors and swaps the chart and list for the empty view.
     * isShowLoader is passed straight to the view model.
     */
    private fun initDealApi(isShowLoader: Boolean) {
        mViewModel.mUserDetailDB?.observe(this@OpenDealsActivity, object : Observer<ApiResponseModels.ResponsePassword> {
            override fun onChanged(responsePassword: ApiResponseModels.ResponsePassword) {
                AppLog.printLog(responsePassword)
                mViewModel.initOpenDealList(Utils.getToken(responsePassword.token), mIndex.toString(), "30",
                        responsePassword.user.userID, mLeadSourceId, mMonth, mYear,
                        Utils.convertDateFormat("dd MMM yyyy", "dd-MMM-yyyy", mFromCreateDate)!!,
                        Utils.convertDateFormat("dd MMM yyyy", "dd-MMM-yyyy", mToCreateDate)!!,
                        Utils.convertDateFormat("dd MMM yyyy", "dd-MMM-yyyy", mFromClosureDate)!!,
                        Utils.convertDateFormat("dd MMM yyyy", "dd-MMM-yyyy", mToClosureDate)!!,
                        mCustomerName, mPartyAc, mEmployeeId, mDealStageId, dealTBType,
                        isShowLoader)?.observe(this@OpenDealsActivity,
                        object : Observer<ApiResponseModels.OpenDealListResponse> {
                            override fun onChanged(mData: ApiResponseModels.OpenDealListResponse) {
                                // A response without errors but with a null body also falls into
                                // the error branch.
                                if (!mData.hasErrors && mData.response != null) {
                                    AppLog.printLog(mData.response.objstgs)

                                    // bindViews reads objstgs by position before setChartListView
                                    // may remove an entry from that same list, so this order keeps
                                    // the counts aligned with the star rows.
                                    bindViews(mData.response)
                                    lytPieChart.visibility = View.VISIBLE
                                    // Paging is re-enabled only after a successful response.
                                    isLoading = true
                                    mTotalCount = mData.response.totalRecords

                                    if (mData.response.objstgs != null && mData.response.objstgs.size > 0) {
                                        setChartListView(mData.response.objstgs)
                                    }

                                    if (mData.response.objLst != null && mData.response.objLst.size > 0) {
                                        mItemSizeIndex = mData.response.objLst.size
                                        if (mIndex == 1) {
                                            mOldDate = ""
                                        }
                                        // Only the first of consecutive deals sharing a calendar
                                        // day gets mDate set. For example, two deals on one day
                                        // followed by one on the next get a date on the first and
                                        // third only.
                                        for (mMainObj in mData.response.objLst) {
                                            if (mOldDate != Utils.convertDateFormat(
                                                            "dd-MMM-yyyy HH:mm",
                                                            "dd MMM yyyy", mMainObj.cDtStr)) {
                                                mOldDate = Utils.convertDateFormat("dd-MMM-yyyy HH:mm",
                                                        "dd MMM yyyy", mMainObj.cDtStr).toString()
                                                mMainObj.mDate = mOldDate
                                            }
                                        }

                                        // Page 1 builds a fresh adapter; later pages append to the
                                        // existing one, which exists only after page 1 returned
                                        // deals.
                                        if (mIndex == 1) {
                                            setupOpenDealRecycleView(mData.response.objLst)
                                        } else {
                                            mDealAdapter.addList(mData.response.objLst)
                                        }
                                    } else if (mIndex == 1) {
                                        rvOpenDealList.visibility = View.GONE
                                        txtEmptyView.visibility = View.VISIBLE
                                    }

                                } else {
                                    showToast(mData.errors)
                                    lytPieChart.visibility = View.GONE
                                    rvOpenDealList.visibility = View.GONE
                                    txtEmptyView.visibility = View.VISIBLE
                                }
                            }
                        })
            }
        })
    }

    /**
     * For deal type "1", removes the first stage entry whose stageRating is "5" before listing;
     * other types list every entry. The removal changes the list in place, so the response's
     * objstgs loses that entry too. The adapter receives mTotalCount, set from the same response
     * just before this call, and an empty click callback.
     */
    fun setChartListView(mList: ArrayList<OpenDealListResponse.Response.Objstg>) {
        if (dealTBType.equals("1", ignoreCase = true)) {
            var position = -1
            for (i in 0 until mList.size) {
                if (mList[i].stageRating == "5") {
                    position = i
                    break
                }
            }
            if (position != -1) {
                mList.removeAt(position)
            }
        }
        rvChartView.layoutManager = LinearLayoutManager(this@OpenDealsActivity)
        val adapter = DealChartViewListAdapter(dealTBType, mTotalCount, mList) { index: Int ->
        }
        rvChartView.adapter = adapter
    }

    /**
     * Fills the title with the total, the six star counts, the amounts and the pie chart. It reads
     * objstgs[0] through objstgs[5] by position, mapping them to five stars down to one star and
     * then NA, so the response must carry at least six stage entries in that order or this throws.
     * The amount strings must also parse as doubles.
     */
    fun bindViews(mData: OpenDealListResponse.Response) {
        if (dealTBType.equals("1", ignoreCase = true)) {
            txtPageTitle.text = getString(R.string.open_deal) + " (" + mData.totalRecords + ")"

        } else if (dealTBType.equals("2", ignoreCase = true)) {
            txtPageTitle.text = getString(R.string.drop_deal) + " (" + mData.totalRecords + ")"

        } else if (dealTBType.equals("3", ignoreCase = true)) {
            txtPageTitle.text = getString(R.string.won_deal) + " (" + mData.totalRecords + ")"

        }

        txtCountFive.text = mData.objstgs[0].dealCount
        txtCountFour.text = mData.objstgs[1].dealCount
        txtCountThree.text = mData.objstgs[2].dealCount
        txtCountTwo.text = mData.objstgs[3].dealCount
        txtCountOne.text = mData.objstgs[4].dealCount
        txtCountNA.text = mData.objstgs[5].dealCount

        txtStatusDetail1.text = "Deal Amt (${mData.totalRecords})"
        txtTargetAmount.text = Utils.removeDot(mData.targetAmt)
        txtDealValue.text = Utils.removeDot(mData.dealValue)
        txtExpectedClosure.text = Utils.removeDot(mData.expectedClosureValue)
        txtWonAmount.text = Utils.removeDot(mData.achievedValue)

        // Pending is target minus achieved and is shown only when achieved is below target. For
        // example, target 1000 and achieved 400 shows 600, while achieved 1200 shows "0.00"
        // instead of a negative amount.
        var pendingAmt = mData.targetAmt.toDouble() - mData.achievedValue.toDouble()

        if (mData.achievedValue.toDouble() < mData.targetAmt.toDouble()) {
            txtPendingAmount.text = Utils.removeDot(pendingAmt.toString())
        } else {
            txtPendingAmount.text = "0.00"
        }

        setPieChartData(mData.targetAmt, mData.achievedValue)

        // Each bar's max is totalRecords and its progress is that stage's count, so 5 deals out of
        // 20 fills a quarter. The top three ratings use "Green", two stars uses "Yellow", and one
        // star and NA use "Red".
        updateProgressBar("Green", rpFiveStar, mData.objstgs[0].dealCount.toFloat(), mData.totalRecords.toFloat())
        updateProgressBar("Green", rpFourStar, mData.objstgs[1].dealCount.toFloat(), mData.totalRecords.toFloat())
        updateProgressBar("Green", rpThreeStar, mData.objstgs[2].dealCount.toFloat(), mData.totalRecords.toFloat())
        updateProgressBar("Yellow", rpTwoStar, mData.objstgs[3].dealCount.toFloat(), mData.totalRecords.toFloat())
        updateProgressBar("Red", rpOneStar, mData.objstgs[4].dealCount.toFloat(), mData.totalRecords.toFloat())
        updateProgressBar("Red", rpNaStar, mData.objstgs[5].dealCount.toFloat(), mData.totalRecords.toFloat())

    }

    /**
     * Wires the back, search open/close and add-deal buttons and the search field, and sets a
     * first title by deal type; bindViews later replaces it with the same title plus the count. A
     * type other than "1", "2" or "3" keeps the layout's own title.
     */
    private fun initToolbar() {
        imgBackFinish.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
                initActivityTransaction(fadeInOut)
            }
        })

        if (dealTBType.equals("1", ignoreCase = true)) {
            txtPageTitle.text = getString(R.string.open_deal)

        } else if (dealTBType.equals("2", ignoreCase = true)) {
            txtPageTitle.text = getString(R.string.drop_deal)

        } else if (dealTBType.equals("3", ignoreCase = true)) {
            txtPageTitle.text = getString(R.string.won_deal)

        }

        imgOpenSearchView.visibility = View.VISIBLE
        imgOpenSearchView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                lytSearchView.visibility = View.VISIBLE
                animateView(lytSearchView, fadeIn)
                edtSearchText.requestFocus()
                showKeyboard()

                // The main content stays hidden while searching; the close button restores it.
                lytMainView.visibility = View.GONE
            }
        })

        imgCloseSearchView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                lytSearchView.visibility = View.GONE
                lytMainView.visibility = View.VISIBLE
                hideKeyboard()
                animateView(lytMainView, fadeIn)
                // Clearing the text also fires afterTextChanged, which reloads page 1 with no
                // customer-name filter.
                edtSearchText.setText("")
            }
        })

        //Add Deal
        imgAddDeal.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivity(Intent(this@OpenDealsActivity, AddDealActivity::class.java))
                finish()
            }
        })

        edtSearchText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {


            }

            // Each edit resets to page 1 and reloads without a loader. Non-empty text is trimmed
            // and used as the customer-name filter; empty text clears that filter.
            override fun afterTextChanged(s: Editable?) {
                if (edtSearchText.text.toString().length == 0) {
                    mCustomerName = ""
                    mIndex = 1
                    initDealApi(false)
                } else {
                    mIndex = 1
                    mCustomerName = edtSearchText.text.toString().trim()
                    initDealApi(false)
                }
            }
        })
    }

    /**
     * Back first closes an open search through its close button, so it takes a second back press
     * to leave the screen.
     */
    override fun onBackPressed() {
        if (lytSearchView.visibility == View.VISIBLE) {
            imgCloseSearchView.performClick()
        } else {
            super.onBackPressed()
            initActivityTransaction(fadeInOut)
        }
    }

    /**
     * Builds a new layout manager and adapter for page 1, replacing any earlier list. Tapping a
     * row opens the deal details with the type and that row's sr, under request code 101, so a
     * "done" result reloads this list.
     */
    fun setupOpenDealRecycleView(mList: ArrayList<OpenDealListResponse.Response.ObjLst>) {
        rvOpenDealList.visibility = View.VISIBLE
        txtEmptyView.visibility = View.GONE

        AppLog.printLog("DealSize", mList.size)

        mLayoutManager = LinearLayoutManager(this)
        rvOpenDealList.layoutManager = mLayoutManager
        mDealAdapter = OpenDealListAdapter(mList) { index: Int ->
            AppLog.printLog("ClickedHere $dealTBType  ${mList[index].sr}")
            val options: ActivityOptions = ActivityOptions.makeCustomAnimation(this@OpenDealsActivity,
                    R.anim.fade_in, R.anim.fade_out)

            val intent = Intent(this@OpenDealsActivity, DealDetailsActivity::class.java)
            intent.putExtra("dealTBType", dealTBType)
            intent.putExtra("sr", mList[index].sr)
            startActivityForResult(intent, 101, options.toBundle())
        }
        rvOpenDealList.adapter = mDealAdapter
    }

    /**
     * Code 101 comes back from the deal details and 104 from the filter screen; both require a
     * Status of "done", ignoring case. A filter result must carry all nine keys, since each read
     * is non-null asserted. Month and year are not part of it, so they keep their values. Both
     * cases restart at page 1.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101 && data != null && data.getStringExtra("Status").equals("done", ignoreCase = true)) {
            AppLog.printLog("Status_Success")
            mIndex = 1
            initDealApi(true)
        }

        if (requestCode == 104 && data != null && data.getStringExtra("Status").equals("done", ignoreCase = true)) {
            AppLog.printLog("Status_Success")

            mCustomerName = data.getStringExtra("mCustomerName")!!
            mPartyAc = data.getStringExtra("mPartyAc")!!
            mFromClosureDate = data.getStringExtra("mFromClosureDate")!!
            mFromCreateDate = data.getStringExtra("mFromCreateDate")!!
            mToClosureDate = data.getStringExtra("mToClosureDate")!!
            mToCreateDate = data.getStringExtra("mToCreateDate")!!
            mLeadSourceId = data.getStringExtra("mLeadSourceId")!!
            mEmployeeId = data.getStringExtra("mEmployeeId")!!
            mDealStageId = data.getStringExtra("mDealStageId")!!

            mIndex = 1
            initDealApi(true)
        }
    }

    /**
     * The colour is chosen by name; a name other than the three listed leaves the bar's current
     * progress colour. The background is always set, and max is assigned before progress.
     */
    private fun updateProgressBar(color: String, progressBar: RoundCornerProgressBar, value: Float,
                                  totalCount: Float) {
        when (color) {
            "Green" -> {
                progressBar.setProgressColor(Color.parseColor("#199E1E"))
            }
            "Yellow" -> {
                progressBar.setProgressColor(Color.parseColor("#FF9800"))
            }
            "Red" -> {
                progressBar.setProgressColor(Color.parseColor("#D83705"))
            }
        }
        progressBar.setProgressBackgroundColor(Color.parseColor("#D9DEE4"))
        progressBar.max = totalCount
        progressBar.progress = value
    }

    /**
     * On dismiss, month and year are re-derived from the "MMM yyyy" label and page 1 reloads.
     * Closing the picker without a new pick still reloads using the label's current text.
     */
    fun openDatePicker(view: View) {
        // The label is read once the picker closes, after it has written the picked month there.
        Utils.getDatePickerWithoutMax(this@OpenDealsActivity,
                "dd-MM-yyyy", "MMM yyyy", txtDashboardDate).setOnDismissListener {
            mMonth = Utils.convertDateFormat("MMM yyyy", "MM",
                    txtDashboardDate.text.toString()).toString()
            mYear = Utils.convertDateFormat("MMM yyyy", "yyyy",
                    txtDashboardDate.text.toString()).toString()
            mIndex = 1
            initDealApi(true)
        }
    }

    /**
     * Builds two slices: won, and pending as target minus won, floored at zero. For example,
     * target 1000 and won 400 gives slices of 400 and 600, drawn as 40% and 60% because percent
     * values are on. If won reaches or exceeds target, only the won slice is non-zero.
     */
    private fun setPieChartData(targetAmt: String, wonAmt: String) {
        var pendingAmt: Double = 0.0
        if (wonAmt.toDouble() < targetAmt.toDouble()) {
            pendingAmt = targetAmt.toDouble() - wonAmt.toDouble()
        }
        val dataList = ArrayList<PieEntry>()
        val colorList = ArrayList<Int>()

        dataList.add(PieEntry(wonAmt.toFloat(), "Won Amt"))
        colorList.add(resources.getColor(R.color.colorGreen))

        dataList.add(PieEntry(pendingAmt.toFloat(), "Pending Amt"))
        colorList.add(resources.getColor(R.color.colorOrange))

        val pieDataSet = PieDataSet(dataList, "")
        pieDataSet.colors = colorList
        val data = PieData(pieDataSet)
        data.setValueTextSize(12f)
        pieChart.setData(data)
        pieDataSet.sliceSpace = 2f
        pieDataSet.valueTextColor = Color.WHITE
        pieDataSet.valueTextSize = 10f
        pieDataSet.sliceSpace = 5f

        pieChart.setDrawEntryLabels(false)
        pieChart.setUsePercentValues(true)
        pieChart.isDrawHoleEnabled = false
        pieChart.getDescription().setEnabled(false)
        pieChart.setEntryLabelColor(R.color.colorBlack)
        pieChart.animateY(1000, Easing.EaseInOutQuad)
    }

    /**
     * Starts from today and sets the day to 1 before changing month and year, so a current day
     * such as the 31st cannot roll over into the following month when the target month is shorter.
     * One is subtracted from month before it is set. Afterwards the label, month and year are
     * updated and page 1 reloads.
     */
    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        val c: Calendar = Calendar.getInstance()
        val currentDate: Date = Date()
        c.time = currentDate
        c.set(Calendar.DATE, 1)
        c.set(Calendar.MONTH, month - 1)
        c.set(Calendar.YEAR, year)
        val mNewDate = c.time
        txtDashboardDate.text = SimpleDateFormat("MMM yyyy").format(mNewDate)
        mMonth = SimpleDateFormat("MM").format(mNewDate)
        mYear = SimpleDateFormat("yyyy").format(mNewDate)
        mIndex = 1
        initDealApi(true)
    }

    /**
     * Does the same as the toolbar add button: opens the add-deal screen and closes this one.
     */
    fun clickOpenAddDeal(view: View){
        startActivity(Intent(this@OpenDealsActivity, AddDealActivity::class.java))
        finish()
    }

    /**
     * Passes the current filters in the same string forms that onActivityResult reads back under
     * request code 104.
     */
    fun clickOpenFilter(view: View){
        val intent = Intent(this@OpenDealsActivity, DealFilterActivity::class.java)
        intent.putExtra("mCustomerName", mCustomerName)
        intent.putExtra("mPartyAc", mPartyAc)
        intent.putExtra("mToCreateDate", mToCreateDate)
        intent.putExtra("mFromCreateDate", mFromCreateDate)
        intent.putExtra("mFromClosureDate", mFromClosureDate)
        intent.putExtra("mToClosureDate", mToClosureDate)
        intent.putExtra("mLeadSourceId", mLeadSourceId)
        intent.putExtra("mEmployeeId", mEmployeeId)
        intent.putExtra("mDealStageId", mDealStageId)
        intent.putExtra("dealTBType", dealTBType)
        startActivityForResult(intent, 104)
    }

    /**
     * Registers this activity as the listener, so the chosen month and year arrive in onDateSet.
     */
    fun clickChangeDate(view: View){
        val dialogFragment = MonthYearPickerDialogMax()
        dialogFragment.setListener(this, Calendar.getInstance().get(Calendar.YEAR),
                2017, 1)
        dialogFragment.show(supportFragmentManager, "MonthYearPickerDialog")
    }
}
