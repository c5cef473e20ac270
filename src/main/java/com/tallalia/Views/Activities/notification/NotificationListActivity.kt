/*
 * Shows the signed-in user's notifications under a profile header. Both parts are driven by the
 * user-detail LiveData in SplashViewModel. When it emits, one observer fills in the name, group,
 * phone and picture. The other observer requests notifications from VisitReportViewModel with the
 * user's token and account number, then observes that result. Both view models are created and
 * initialised before the observers are attached, because both helpers dereference mUserDetailDB
 * with !!.
 */
package com.tallalia.Views.Activities.notification

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.tallalia.Adapter.MyNotificationAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.SplashViewModel
import com.tallalia.ViewModel.VisitReportViewModel
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticImageView

import kotlinx.android.synthetic.main.activity_notifiation.*

import java.util.ArrayList

class NotificationListActivity : BaseActivity() {
    lateinit var mViewModel : VisitReportViewModel
    var mMonthYear : String ="";
    lateinit var mUDModel: SplashViewModel;
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notifiation)


        imgBack.setOnClickListener { finish() }
        txtPageTitle.text ="My Notification"
        txtRightView.text ="v 1.81"
        mUDModel = ViewModelProvider.AndroidViewModelFactory(application).create(SplashViewModel::class.java)
        mUDModel.initSplash(this)

        mViewModel =
            ViewModelProvider.AndroidViewModelFactory(application).create(VisitReportViewModel::class.java)
        mViewModel.init(this)

        // Runs after both init calls, since this helper and bindUserDetails read the view models
        // set up just above.
        getNotificationList()
        bindUserDetails()
    }
    private fun bindUserDetails() {
        mUDModel.mUserDetailDB!!.observe(this, Observer {
            txtUserName.setText(it.user.userName)
            txtUserPosition.setText(it.user.empGroupName)
            if (it.user.mobile != null)
            {
                // For example, countryCode 91 and mobile 98765 give "+91 - 98765". When mobile is
                // null, the field keeps whatever text the layout gives it.
                txtUserNum.text = "+" + it.user.countryCode  + " - " + it.user.mobile
            }

            // A picture stored in preferences wins over the server's profilePic. The server value
            // is used only when it is not blank and not the literal string "null". Otherwise the
            // placeholder drawable is shown.
            if(!AppPreference.getProfilePic(this).isNullOrBlank()) {
                Glide.with(this).load(AppPreference.getProfilePic(this)).circleCrop().into(imgProfilePic)
            } else {
                if(!it.user.profilePic.isNullOrBlank() && it.user.profilePic!=null && it.user.profilePic!="null")
                {
                    Glide.with(this)
                        .load(it.user.profilePic)
                        .circleCrop()
                        .into(imgProfilePic)
                }else
                {
                    Glide.with(this)
                        .load(R.drawable.ic_user_dummy)
                        .circleCrop()
                        .into(imgProfilePic)
                }
            }
        })
    }
    private fun getNotificationList() {
        // Each emission of the user details sends a new request and attaches a new observer to its
        // result.
        mUDModel.mUserDetailDB!!.observe(this, Observer {
            val mNotificationModel = mViewModel.getNotificationList(
                Utils.getToken(it.token),
                "" + it.user.empPartyACTBSr,
                "" + it.user.empPartyACTBSr
            )
            mNotificationModel?.observe(this, {
                // The whole response is serialised to JSON only for the log, before any checks.
                val jsonInString = Gson().toJson(it)
                AppLog.printLog("Response",jsonInString)
                // Without errors, a null objLst and an empty objLst are handled the same way: the
                // empty view is shown and the list is hidden.
                if(!it.hasErrors){
                    if (it.response.objLst!=null) {
                       if(it.response.objLst.size >0) {
                           setList(it.response.objLst)
                       }else {
                           txtEmptyView.visibility = View.VISIBLE
                           rvNotificationList.visibility = View.GONE
                       }
                     } else {
                        txtEmptyView.visibility = View.VISIBLE
                        rvNotificationList.visibility = View.GONE
                    }
                }else{
                    showToast(it.errors)
                }
            })
        })
    }
    /**
     * Each call swaps the visibility back and installs a fresh layout manager and adapter,
     * replacing any earlier ones.
     */
    fun setList(mList: ArrayList<ApiResponseModels.NotificationListResponse.Response.ObjLst>) {
        txtEmptyView.visibility = View.GONE
        rvNotificationList.visibility = View.VISIBLE
        rvNotificationList.layoutManager =
            LinearLayoutManager(
                this@NotificationListActivity
            )
        rvNotificationList.adapter =
            MyNotificationAdapter(mList) {

            }
    }

}
