/*
 * Shows the current year's leave balances for either the signed-in user or an employee passed in
 * through the intent, and opens a statement screen when a balance row is tapped. onCreate builds
 * both view models and sets the date range. It then picks a header binder by the intent type and
 * starts the balance request. The binders and getLeaveBalance all observe the same stored
 * user-detail LiveData. The binders fill mEmpPartyACTBSr, mEmpName and mGroup, which the balance
 * request and the row-click intent then read, so the request depends on a binder having set them
 * first.
 */
package com.belrara.plus.Views.Activities.Leave

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.tallalia.Adapter.PaidLeaveBalanceListAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.R
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.LeaveViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticImageView

import java.util.ArrayList

class LeaveBalanceActivity : BaseActivity() {
    val mContext by lazy { this }
    lateinit var mUDModel: UserDetailViewModel
    lateinit var mObjDB: AsSqlLite
    var mMonthYear: String = ""
    var mType: String = ""
    var mEmpPartyACTBSr: String = ""
    var mEmpName: String = ""
    var mGroup = ""
    lateinit var mViewModel: LeaveViewModel
    var mFromDT: String = ""
    var mToDT: String = ""
    lateinit var mAdapter: PaidLeaveBalanceListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leave_balance)
        findViewById<ElasticImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
        mUDModel = ViewModelProvider.AndroidViewModelFactory(application).create(
            UserDetailViewModel::class.java)
        mUDModel.init(mContext)
        mObjDB = AsSqlLite(mContext)
        mViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(
            LeaveViewModel::class.java)
        mViewModel.init(mContext)
        findViewById<AppCompatTextView>(R.id.txtAppVersion).visibility = View.GONE
        val mCurrentVersion = "v " + Utils.getAppVersionName(mContext)
        findViewById<TextView>(R.id.txtRightView).text = mCurrentVersion
        // A null intent type becomes the string "null" here, so any caller that sets no type gets
        // the employee path below.
        mType = "${intent.type}"
        findViewById<AppCompatTextView>(R.id.txtPageTitle).text = "Leave Balance"
        // Only the year is taken, so for year yyyy the range is "01-Jan-yyyy" to "31-Dec-yyyy",
        // covering the whole calendar year.
        mMonthYear = Utils.getCurrentDate("yyyy")
        mFromDT = "01-Jan-" + mMonthYear
        mToDT = "31-Dec-" + mMonthYear

        // "My" fills the header and party number from the stored user record; any other type reads
        // them from the intent extras.
        if (mType == "My") {
            bindUserDetails()
        } else {
            bindEmpDetails()
        }
        findViewById<TextView>(R.id.txtDashboardDate).text = Utils.getCurrentDate("dd MMM yyyy")
        getLeaveBalance()
    }

    fun clickOnCL(v: View) {
    }

    private fun getLeaveBalance() {
        // Each user-detail emission sends a new balance request with the user's token and adds a
        // new observer on its result.
        mUDModel.mUserDetailDB!!.observe(this, { userDetail ->
            val mDataList = mViewModel.getLeaveBalance(
                userDetail.token,
                "100",
                mEmpPartyACTBSr,
                mEmpPartyACTBSr,
                "1",
                mFromDT,
                mToDT,
                true
            )
            // A null LiveData from the view model means no request result is observed and nothing
            // is shown.
            mDataList?.observe(this, { mResult ->
                if (!mResult.hasErrors) {
                    if (mResult.response != null) {
                        // A null or empty list leaves the RecyclerView untouched and shows no
                        // message.
                        if (mResult.response.objLst != null&&mResult.response.objLst.size>0) {
                            setLeaveBalanceList(mResult.response.objLst)
                        }
                    } else
                        showToast(mResult.errors)
                } else {
                    showToast(mResult.errors)
                }
            })
        })
    }

    /**
     * Each call replaces the layout manager and adapter, so a repeat result redraws the list from
     * scratch.
     */
    fun setLeaveBalanceList(mList: ArrayList<ApiResponseModels.LeaveBalanceResponse.Response.ObjLst>) {
        findViewById<RecyclerView>(R.id.rvPaidLeaveList).layoutManager = LinearLayoutManager(this)
        mAdapter = PaidLeaveBalanceListAdapter(mList) {
            val mReportIntent = Intent(this, LeaveBalanceStatementActivity::class.java)
            // Passing mType on keeps the statement screen on the same "My" or employee path as
            // this one.
            mReportIntent.type = mType
            // The tapped row goes out as the "mModel" extra, along with the party number, name and
            // group this screen resolved.
            mReportIntent.putExtra("mModel", it)
            mReportIntent.putExtra("mEmpPartyACTBSr", mEmpPartyACTBSr)
            mReportIntent.putExtra("mEmpName", mEmpName)
            mReportIntent.putExtra("mGroup", mGroup)
            startActivity(mReportIntent, animBundleFIO())
        }
        findViewById<RecyclerView>(R.id.rvPaidLeaveList).adapter = mAdapter
    }

    private fun bindEmpDetails() {
        mUDModel.mUserDetailDB!!.observe(this, { userDetail ->
            if (intent.hasExtra("mEmpPartyACTBSr")) {
                mEmpPartyACTBSr = intent.getStringExtra("mEmpPartyACTBSr")!!
                mEmpName = intent.getStringExtra("mEmpName")!!
                mGroup = intent.getStringExtra("mGroup")!!
            }
            findViewById<TextView>(R.id.txtUserName).text = mEmpName + " (" + mEmpPartyACTBSr + ")"
            findViewById<TextView>(R.id.txtUserPosition).text = mGroup
            // No phone number is known on the employee path, so the field is cleared, and the
            // picture is always the placeholder.
            findViewById<TextView>(R.id.txtUserNum).text = ""
            Glide.with(this).load(R.drawable.ic_user_dummy).circleCrop()
                .into(findViewById<ImageView>(R.id.imgProfilePic))
        })
    }

    private fun bindUserDetails() {
        mUDModel.mUserDetailDB!!.observe(this, { userDetail ->
            mEmpPartyACTBSr = userDetail.user.empPartyACTBSr
            mEmpName = userDetail.user.userName
            mGroup = userDetail.user.empGroupName
            findViewById<TextView>(R.id.txtUserName).text = userDetail.user.userName + " (" + userDetail.user.empPartyACTBSr + ")"
            findViewById<TextView>(R.id.txtUserPosition).text = userDetail.user.empGroupName
            if (userDetail.user.mobile != null)
                findViewById<TextView>(R.id.txtUserNum).text = "+" + userDetail.user.countryCode + " - " + userDetail.user.mobile
            // Picture priority is the saved preference picture first, then the user record's
            // picture, then the placeholder. The literal text "null" in the record counts as no
            // picture.
            if (!AppPreference.getProfilePic(this).isNullOrBlank()) {
                Glide.with(this).load(AppPreference.getProfilePic(this)).circleCrop()
                    .into(findViewById<ImageView>(R.id.imgProfilePic))
            } else if (!userDetail.user.profilePic.isNullOrBlank() && userDetail.user.profilePic != null && userDetail.user.profilePic != "null") {
                Glide.with(this).load(userDetail.user.profilePic).circleCrop()
                    .into(findViewById<ImageView>(R.id.imgProfilePic))
            } else {
                Glide.with(this).load(R.drawable.ic_user_dummy).circleCrop()
                    .into(findViewById<ImageView>(R.id.imgProfilePic))
            }
        })

    }
}
