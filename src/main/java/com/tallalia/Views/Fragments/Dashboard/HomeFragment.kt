/*
 * Builds the dashboard home screen: it inflates the layout, shows today's date, hides one section
 * for partners and wires each tile to open another activity. In onResume it observes the view
 * model's stored user. Each non-null emission stores the user, fills the profile header and
 * requests banners. The banners fill a RecyclerView whose click handler picks a viewer (PDF or web
 * page, browser, YouTube or image preview) from the banner type. mViewModel is set in
 * onCreateView, but mUser is set only once the observer fires, so code that reads it first checks
 * isInitialized.
 */
package com.tallalia.Views.Fragments.Dashboard

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalleto.accounts.utils.Prefences
import com.bumptech.glide.Glide
import com.tallalia.Adapter.BannerListAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.MainActivityViewModel
import com.tallalia.Views.Activities.Complaint.ComplaintsMainActivity
import com.tallalia.Views.Activities.Expenses.ExpensesTabActivity
import com.tallalia.Views.Activities.ImagePreviewActivity
import com.tallalia.Views.Activities.Leave.LeaveTypeActivity
import com.tallalia.Views.Activities.PdfViewerActivity
import com.tallalia.Views.Activities.Permissions.PermissionConfigActivity
import com.tallalia.Views.Activities.ServiceHistory.HistoryCategoryActivity
import com.tallalia.Views.Activities.VirtualOffice.VirtualOfficeListActivity
import com.tallalia.Views.Activities.WebViewActivity
import com.tallalia.Views.Activities.YoutubePlayerActivity
import com.tallalia.Views.Base.BaseFragment
import kotlinx.android.synthetic.main.fragment_home.view.*

class HomeFragment : BaseFragment() {

    // Every synthetic view lookup goes through this root, so it must be inflated in onCreateView
    // before bindUI or setBannerList run.
    lateinit var mView: View
    lateinit var mViewModel: MainActivityViewModel
    // Assigned only inside the onResume observer; reading it before the first emission would
    // throw, which is why the click handler and getBannerList test isInitialized.
    lateinit var mUser: ApiResponseModels.ResponsePassword
    var pic: String = ""

    // Passed to Utils.requestForLocation when the attendance tile finds location permission
    // missing.
    val PERMISSION_REQUEST_CODE = 100
    // onRequestPermissionsResult opens the virtual office list only when the result carries this
    // code.
    val PERMISSION_REQUEST_CODE_Attendace = 103
    override fun setUp(view: View) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_home, container, false)
        mView.txtDashboardDate.setText(Utils.getCurrentDate("dd MMM yyyy"))
        val app = activity!!.application
        // AndroidViewModelFactory.create builds a fresh instance on every call, so this model is
        // not shared through the fragment's ViewModelStore and is rebuilt with each new view.
        mViewModel = ViewModelProvider.AndroidViewModelFactory(app).create(MainActivityViewModel::class.java)
        // init must run before onResume reads mUserDetailDB from this model.
        mViewModel.init(activity!!)
        if (Prefences.getIsPartner(activity)) {
            mView.lyt3.setVisibility(View.GONE)
        } else {
            mView.lyt3.setVisibility(View.VISIBLE)
        }

        //profilePic
        mView.imgProfilePic.setOnClickListener {
            // A tap before the user arrives does nothing, and so does a tap when the picture is
            // null or empty.
            if (this::mUser.isInitialized) {
                if (mUser.user.profilePic != null) {
                    if (!mUser.user.profilePic.equals("", true)) {
                        // ImagePreviewActivity takes an "imageArray" extra, so the single picture
                        // URL is wrapped in a one-element list.
                        val mImageList = ArrayList<String>()
                        mImageList.add(mUser.user.profilePic)
                        val viewPhotoDocIntent = Intent(activity!!, com.tallalia.Views.Activities.ImagePreviewActivity::class.java)
                        viewPhotoDocIntent.putStringArrayListExtra("imageArray", mImageList)
                        startActivity(viewPhotoDocIntent, animBundleFIO())
                    }
                }
            }
        }

        mView.txtDashboardDate.setOnClickListener {
        }

        // click Config Permission
        mView.clickConfigPermission.setOnClickListener {
            val PermissionIntent = Intent(activity!!, PermissionConfigActivity::class.java)
            startActivity(PermissionIntent, animBundleFIO())
        }

        // complaints
        mView.clickComplaints.setOnClickListener {
            val intentNavigateToComplaintMain = Intent(activity!!, ComplaintsMainActivity::class.java)
            // The complaints screen is opened in its "Init" mode, with empty dealTBType and
            // mItemModel extras.
            intentNavigateToComplaintMain.putExtra("type", "Init")
            intentNavigateToComplaintMain.putExtra("dealTBType", "")
            intentNavigateToComplaintMain.putExtra("mItemModel", "")
            startActivity(intentNavigateToComplaintMain, animBundleFIO())
        }


        // calendar
        mView.clickCalendar.setOnClickListener {
        }

        //Expenses
        mView.clickExpenses.setOnClickListener {
            val ExpensesIntent = Intent(activity!!, ExpensesTabActivity::class.java)
            startActivity(ExpensesIntent, animBundleFIO())
        }

        //Leave
        mView.clickLeave.setOnClickListener {
          val ExpensesIntent=Intent(activity!!,LeaveTypeActivity::class.java)
            startActivity(ExpensesIntent,animBundleFIO())
        }

        // serviceHistory
        mView.clickServiceHistory.setOnClickListener {
             startActivity(Intent(activity!!, HistoryCategoryActivity::class.java), animBundleFIO())
        }
        // Mark Attendance
        mView.clickMarkAttendance.setOnClickListener {
            // GPS is checked before permission: with GPS off the alert is shown; with GPS on and
            // permission granted the list opens without the animation bundle; otherwise permission
            // is requested with code 100.
            if (Utils.isGPSEnabled(activity!!)) {
                if (Utils.checkGpsPermission(activity!!)) {
                    startActivity(Intent(activity!!, VirtualOfficeListActivity::class.java))
                } else {
                    Utils.requestForLocation(activity!!, PERMISSION_REQUEST_CODE)
                }

            } else {
                showGPSDisabledAlertToUser()
            }

        }

        return mView
    }




    override fun onResume() {
        super.onResume()
        if (this::mViewModel.isInitialized) {
            // onResume runs on every return to the fragment, so old observers are removed first;
            // otherwise each resume would add one more, and bindUI and getBannerList would run
            // several times per emission.
            mViewModel.mUserDetailDB!!.removeObservers(this@HomeFragment)
            mViewModel.mUserDetailDB!!.observe(this@HomeFragment, androidx.lifecycle.Observer { responsePassword ->
                if (responsePassword != null) {
                    // An exception while binding or loading banners is printed rather than allowed
                    // to crash the screen.
                    try {
                        mUser = responsePassword
                        bindUI()
                        getBannerList()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            })
        }
    }

    private fun bindUI() {
        // Shows the name as "userName (empPartyACTBSr)". The position keeps its layout text when
        // empty, while email and phone are hidden when null or empty.
        mUser.let { responsePassword ->
            if (responsePassword != null) {
                AppLog.printLog("UserData", responsePassword)
                mView.txtUserName.setText(responsePassword.user.userName + " (" + responsePassword.user.empPartyACTBSr + ")")
                if (responsePassword.user.empGroupName != null && !responsePassword.user.empGroupName.equals("", true)) {
                    mView.txtUserPosition.setText(responsePassword.user.empGroupName)
                }
                if (responsePassword.user.loginID != null && !responsePassword.user.loginID.equals("", true)) {
                    mView.txtUserEmail.setText(responsePassword.user.loginID)
                    mView.txtUserEmail.setVisibility(View.VISIBLE)
                } else mView.txtUserEmail.setVisibility(View.GONE)
                if (responsePassword.user.mobile != null && !responsePassword.user.mobile.equals("", true)) {
                    // For example, countryCode 91 and mobile 9876543210 are shown as
                    // "+91-9876543210".
                    mView.txtUserNum.setText("+${responsePassword.user.countryCode}-${responsePassword.user.mobile}")
                    mView.txtUserNum.setVisibility(View.VISIBLE)
                } else mView.txtUserNum.setVisibility(View.GONE)

                // The picture is chosen in this order: the one saved in AppPreference, then the
                // server URL (ignoring null, the text "null" and empty), then the placeholder
                // drawable. Each is circle-cropped.
                if (!AppPreference.getProfilePic(activity!!).isBlank()) {
                    Glide.with(this).load(AppPreference.getProfilePic(activity!!)).circleCrop()
                            .into(mView.imgProfilePic)
                } else if (responsePassword.user.profilePic != null && responsePassword.user.profilePic != "null" && responsePassword.user.profilePic != "") {
                    Glide.with(this).load(responsePassword.user.profilePic).circleCrop().into(mView.imgProfilePic)
                } else {
                    Glide.with(this).load(R.drawable.ic_profile).circleCrop().into(mView.imgProfilePic)
                }
            }
        }
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == PERMISSION_REQUEST_CODE_Attendace) {
            // Any result with code 103 opens the list with the animation; grantResults is not
            // read.
            startActivity(Intent(activity!!, VirtualOfficeListActivity::class.java), animBundleFIO())
        }
    }

    // region Call API
    private fun getBannerList() {
        if (this::mUser.isInitialized) {
            // The request needs a non-empty token. Each call observes a newly returned LiveData,
            // and the list is applied only when there are no errors and objLst is non-null and
            // non-empty.
            if (!mUser.token.equals("", true)) {
                mViewModel.getBannerList(mUser.token, "1", "30", "0", "0", "", false)!!.observe(this@HomeFragment, androidx.lifecycle.Observer { response ->
                    if (!response.hasErrors && response.response.objLst != null && response.response.objLst.size > 0) {
                        setBannerList(response.response.objLst)
                    }
                })
            }
        }
    }
    // endregion


    // region Extended Functions
    private fun setBannerList(mList: ArrayList<ApiResponseModels.BannerListReponse.Response.ObjLst>) {
        // A new layout manager and adapter are set on each call, so a later banner response
        // replaces the earlier list.
        mView.rvBannerList.layoutManager = LinearLayoutManager(activity)
        // The adapter calls back with the clicked position, which indexes mList.
        val adapter = BannerListAdapter(mList) {
            // "1" and "5" open the document viewer, "2" the browser, "3" YouTube only for a usable
            // URL, and "4" the image preview; "0", "6", "7" and any other type do nothing.
            when (mList[it].bannerType) {
                "0" -> {
                }
                "1" -> {
                    intentGoogleDoc(mList[it].imgUrl, mList[it].bannerName)
                }
                "2" -> {
                    intentBrowser(mList[it].imgUrl)
                }
                "3" -> {
                    if (mList[it].imgUrl != null && mList[it].imgUrl != "" && mList[it].imgUrl != "null") {
                        intentYoutube(mList[it].imgUrl)
                    }
                }
                "4" -> intentImageUrl(mList[it].imgUrl)
                "5" -> intentGoogleDoc(mList[it].imgUrl, mList[it].bannerName)
                "6" -> {
                }
                "7" -> {
                }
                else -> {
                }
            }

        }
        AppLog.printLog(" rvBannerList.adapter = mAdapter")
        mView.rvBannerList.adapter = adapter
    }

    private fun intentBrowser(url: String) {
        try {
            val myUri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, myUri)
            // Without resolveActivity, a URI no installed app can handle would throw
            // ActivityNotFoundException; here the tap is simply ignored.
            if (intent.resolveActivity(activity!!.packageManager) != null) {
                startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun intentGoogleDoc(url: String, title: String) {
        try {
            // The suffix test ignores case, so ".../guide.PDF" opens PdfViewerActivity while
            // ".../page.html" opens WebViewActivity; both receive webUrl and webTitle.
            if (url.toLowerCase().endsWith(".pdf")) {
                val intentToPdf = Intent(activity, PdfViewerActivity::class.java)
                intentToPdf.putExtra("webUrl", url)
                intentToPdf.putExtra("webTitle", title)
                startActivity(intentToPdf)
            } else {
                val intentToWeb = Intent(activity, WebViewActivity::class.java)
                intentToWeb.putExtra("webUrl", url)
                intentToWeb.putExtra("webTitle", title)
                startActivity(intentToWeb)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(activity, "Something went wrong...", Toast.LENGTH_SHORT).show()
        }
    }

    private fun intentYoutube(url: String) {
        // The URL is passed unchanged as webUrl. Unlike the browser and document helpers, this one
        // has no try/catch around startActivity.
        val viewPhotoDocIntent = Intent(activity, YoutubePlayerActivity::class.java)
        viewPhotoDocIntent.putExtra("webUrl", url)
        startActivity(viewPhotoDocIntent)
    }

    private fun intentImageUrl(url: String) {
        // Uses the same one-element "imageArray" shape as the profile picture preview.
        var mImgUrl = ArrayList<String>()
        mImgUrl.add(url)
        val viewPhotoDocIntent = Intent(activity, com.tallalia.Views.Activities.ImagePreviewActivity::class.java)
        viewPhotoDocIntent.putStringArrayListExtra("imageArray", mImgUrl)
        startActivity(viewPhotoDocIntent, animBundleFIO())
    }

    // endregion


}
