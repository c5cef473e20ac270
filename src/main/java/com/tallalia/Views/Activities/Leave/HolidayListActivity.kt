/*
 * Shows the signed-in user's profile header and the holidays for one financial-year range. On
 * create it builds two view models, binds the stored user details to the header and requests
 * holidays for the first range from Utils.getLastFiveYear(). Picking a year in the dialog stores
 * the new range in mFromDT and mToDT, relabels the header and requests again. Each non-empty
 * response replaces the list's adapter, and an empty one hides the list.
 */
package com.tallalia.Views.Activities.Leave

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.tallalia.Adapter.FYListAdapter
import com.tallalia.Adapter.HolidayListAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.AttendanceViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity
import kotlinx.android.synthetic.main.activity_holidy_list.*
import kotlinx.android.synthetic.main.dialog_financial_year_list.*

class HolidayListActivity : BaseActivity() {

    // Created straight from the factory, so each onCreate makes new instances that are not kept in
    // the activity's ViewModelStore; init runs before mUserDetailDB is read with !!.
    lateinit var mUDModel: UserDetailViewModel
    lateinit var mViewModel: AttendanceViewModel

    lateinit var mAdapter: HolidayListAdapter
    var mMonthYear = ""
    // The range currently selected; callHolidayListApi compares its own arguments against these to
    // drop stale observers.
    var mFromDT = ""
    var mToDT = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_holidy_list)

        mUDModel = ViewModelProvider.AndroidViewModelFactory(application).create(
            UserDetailViewModel::class.java)
        mUDModel.init(this)

        mViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(
            AttendanceViewModel::class.java)
        mViewModel.init(this)

        imgBack.setOnClickListener {
            finish()
        }

        txtPageTitle.text = "My Holiday"
        txtRightView.text = "v 1.81"

        txtAppVersion.visibility = View.GONE

        // Position 0 is the default range, and the dialog indexes the same list by adapter
        // position.
        mFromDT = Utils.getLastFiveYear()[0].fromDt
        mToDT = Utils.getLastFiveYear()[0].toDt

        bindUserDetails()

        // The header starts with the plain calendar year, and a dialog pick overwrites it with
        // that range's fy label.
        val currentYear = Utils.getCurrentDate("yyyy").toInt()
        txtDashboardDate.text = "" + currentYear

        callHolidayListApi(mFromDT, mToDT)
    }

    private fun callHolidayListApi(mFromDate: String, mToDate: String) {
        // The request waits for the stored user details because it needs their token. Every call
        // adds another observer, and each emission of the details issues a fresh holiday request
        // only from observers whose range is still the selected one.
        mUDModel.mUserDetailDB!!.observe(this, Observer {
            if (mFromDate != mFromDT || mToDate != mToDT) return@Observer
            var leaveTypesRes = mViewModel.getHolidayList(
                it.token, mFromDate, mToDate, true)
            leaveTypesRes?.observe(this, Observer { response ->
                val json = Gson().toJson(response)
                AppLog.printLog("Response", json)
                if(!response.hasErrors){
                    // A result is bound only when it has items, so an empty result leaves the
                    // previous adapter in place, just hidden below.
                    if(response.response.objLst != null && response.response.objLst.size > 0)
                        setHolidayList(response.response.objLst)

                    if(response.response.objLst != null && response.response.objLst.size > 0) {
                        txtEmptyView.visibility = View.GONE
                        rvHolidayList.visibility = View.VISIBLE
                    }
                    else {
                        txtEmptyView.visibility = View.VISIBLE
                        rvHolidayList.visibility = View.GONE
                    }
                } else {
                    // On error only a toast appears, and the list and empty view keep their
                    // earlier visibility.
                    showToast(response.errors)
                }
            })
        })
    }

    fun clickChangeMonth(view: View) {
        openDialogFY()
    }

    private fun openDialogFY() {
        val dialog = Utils.MyCustomDialog(this, R.layout.dialog_financial_year_list)
        dialog.show()
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)

        dialog.rvFYList.layoutManager = LinearLayoutManager(dialog.context)

        // The callback's position indexes a freshly built getLastFiveYear() list, so the
        // FYListAdapter and the lookups must return entries in the same order.
        var mListAdapter = FYListAdapter(Utils.getLastFiveYear()) { position ->
            dialog.dismiss()
            mFromDT = Utils.getLastFiveYear()[position].fromDt
            mToDT = Utils.getLastFiveYear()[position].toDt

            txtDashboardDate.text = Utils.getLastFiveYear()[position].fy
            mMonthYear = txtDashboardDate.text.toString()

            callHolidayListApi(mFromDT, mToDT)
        }
        dialog.rvFYList.adapter = mListAdapter
    }

    @SuppressLint("SetTextI18n")
    private fun bindUserDetails() {
        // Runs on every emission of the stored details, so the header refreshes whenever they
        // change.
        mUDModel.mUserDetailDB!!.observe(this, Observer { responsePassword ->
            txtUserName.text = responsePassword.user.userName + " (" + responsePassword.user.empPartyACTBSr + ")"
            txtUserPosition.text = responsePassword.user.empGroupName
            // The phone line is filled only when a mobile number exists; otherwise the view keeps
            // its layout text.
            if (responsePassword.user.mobile != null) {
                txtUserNum.text = "+" + responsePassword.user.countryCode + " - " + responsePassword.user.mobile
            }
            // A locally saved picture wins, then the server picture unless it is blank or the
            // literal text "null", and otherwise the placeholder drawable.
            if (AppPreference.getProfilePic(this).isNotBlank()) {
                Glide.with(this).load(AppPreference.getProfilePic(this)).circleCrop().into(imgProfilePic)
            } else if (responsePassword.user.profilePic.isNotBlank() && responsePassword.user.profilePic != "null") {
                Glide.with(this).load(responsePassword.user.profilePic).circleCrop().into(imgProfilePic)
            } else {
                Glide.with(this).load(R.drawable.ic_user_dummy).circleCrop().into(imgProfilePic)
            }
        })
    }

    // Each call builds a new layout manager and adapter, and the item click handler does nothing.
    fun setHolidayList(objLst: ArrayList<ApiResponseModels.HolidayListResponse.Response.ObjLst>) {
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvHolidayList.layoutManager = layoutManager
        mAdapter = HolidayListAdapter(objLst) {
        }
        rvHolidayList.adapter = mAdapter
    }

}
