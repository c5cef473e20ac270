/*
 * Shows one expense claim received through the launching intent: its header fields, its expense
 * lines, its attached images, the claimant's attendance summary for the claim date and a grid of
 * activity counts. onCreate reads the claim and fills the static views, then calls getDaySummary.
 * getDaySummary waits on the stored user record for a token and fetches the day summary; when that
 * summary reports devices used, it calls getLocationLogs to build the counts grid. Status change,
 * timeline and edit screens are started with request code 102, and a child that returns result
 * code 102 makes this screen return 102 and close.
 */
package com.tallalia.Views.Activities.Expenses

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.tallalia.Adapter.DAExpensesDetailsAdapter
import com.tallalia.Adapter.DotsViewsAdapter
import com.tallalia.Adapter.KYCImagesListAdapter
import com.tallalia.ApiClient.ApiResponseModels.AddDaDetailsReponse
import com.tallalia.ApiClient.ApiResponseModels.DotsView
import com.tallalia.ApiClient.ApiResponseModels.KycUpdate
import com.tallalia.ApiClient.ApiResponseModels.MyExpensesResponse
import com.tallalia.ApiClient.ApiResponseModels.ResponsePassword
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.R
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.AttendanceViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Activities.ImagePreviewActivity
import com.tallalia.Views.Base.BaseActivity
import kotlinx.android.synthetic.main.activity_da_details.*
import java.io.Serializable

class DADetailsActivity : BaseActivity() {

    lateinit var mAdapterExpense: DAExpensesDetailsAdapter
    lateinit var mModel: MyExpensesResponse.Response.ObjLst
    lateinit var mViewModel: AttendanceViewModel
    lateinit var mSqLite: AsSqlLite
    /**
     * Filled from the launching intent's MIME type, and only the exact value "Team" enables the
     * status change button.
     */
    var mType = ""
    var mAuthToken = ""
    lateinit var mUDModel: UserDetailViewModel
    /**
     * Assigned only inside observers of the user detail LiveData, so it can still be unassigned
     * when getLocationLogs runs; that method checks isInitialized before reading it.
     */
    lateinit var userDbb: ResponsePassword

    /**
     * Holds the same URLs as mImageUri, wrapped in the add-claim response image type, in the same
     * order.
     */
    lateinit var mImageList: ArrayList<AddDaDetailsReponse.Response.ObjImgLst>
    /**
     * Image URLs of the claim in list order; getList rebuilds the gallery items from this list on
     * each call.
     */
    val mImageUri = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_da_details)
        val mContext = this@DADetailsActivity
        mSqLite = AsSqlLite(mContext)
        mImageList = ArrayList()
        imgBackFinish.setOnClickListener { finish() }
        imgOpenSearchView.visibility = View.GONE

        txtPageTitle.text = "Claimed Details V ${Utils.getAppVersionName(mContext)}"
        mUDModel = AndroidViewModelFactory(application).create(UserDetailViewModel::class.java)
        mViewModel = AndroidViewModelFactory(application).create(AttendanceViewModel::class.java)
        mViewModel.init(mContext)

        // A missing type becomes the string "null" through toString, so such a launch is treated
        // as not "Team".
        mType = intent.type.toString()
        // The caller must put a MyExpensesResponse.Response.ObjLst under "mModel", because the
        // cast here runs before any view is filled from the claim.
        mModel = intent.getSerializableExtra("mModel") as MyExpensesResponse.Response.ObjLst

        // Keeps userDbb current whenever the stored user record emits, independent of the day
        // summary request.
        mUDModel.mUserDetailDB!!.observe(this) { userDetailDB ->
            userDbb = userDetailDB
        }

        // Expense lines are bound only when the list is present and non-empty; otherwise
        // rvExpensesName gets no adapter.
        if (mModel.objExpenseLst != null) {
            if (mModel.objExpenseLst.size > 0) {
                rvExpensesName.layoutManager = LinearLayoutManager(mContext)
                val items = mModel.objExpenseLst
                mAdapterExpense = DAExpensesDetailsAdapter(items) {

                }
                rvExpensesName.adapter = mAdapterExpense
            }
        }

        // The status change action is offered only for claims opened in "Team" mode, and the click
        // handler checks the same condition again.
        if (mType == "Team") {
            txtChange.visibility = View.VISIBLE
        } else {
            txtChange.visibility = View.GONE
        }
        txtChange.setOnClickListener {
            if (mType == "Team") {
                // ChangeClaimsStatusActivity takes a list, so this single claim is sent as a
                // one-element list under "mListSelected".
                val statusList = ArrayList<MyExpensesResponse.Response.ObjLst>()
                statusList.add(mModel)
                if (statusList.size > 0) {
                    val intent = Intent(this, ChangeClaimsStatusActivity::class.java)
                    intent.putExtra("mListSelected", statusList as Serializable)
                    startActivityForResult(intent, 102, animBundleBTU())
                }
            }
        }

        // URLs are copied into both image lists before setList runs, because setList reads
        // mImageUri through getList.
        if (mModel.objImgLst != null) {
            if (mModel.objImgLst.size > 0) {
                for (mPhob: MyExpensesResponse.Response.ObjLst.ObjImgLst in mModel.objImgLst) {
                    mImageUri.add(mPhob.imgUrl)
                }
                for (mPhob in mModel.objImgLst) {
                    mImageList.add(
                        AddDaDetailsReponse.Response.ObjImgLst(
                            mPhob.imgUrl
                        )
                    )
                }
                setList()
            }
        }

        txtLeaveID.text = "Claim No. #${mModel.claimNo}"
        txtLeaveType.text = "${mModel.claimDate}"
        txtDay.text = "${mModel.claimType}"
        txtAmt.text = "${mModel.claimAmount}"
        txtUserName.text = "${mModel.empName} (${mModel.empErpID})"
        txtUserPosition.text = mModel.designation
        if (mModel.empMobile != null)
            // The number line is left unchanged when the claim carries no mobile number.
            txtUserNum.text = "+91 - ${mModel.empMobile}"

        // Runs last, after the header fields are set; it fills the attendance views once the user
        // record supplies a token.
        getDaySummary()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result code is checked, so any child started here that returns 102 passes 102
        // back to this screen's caller and closes this screen.
        if (resultCode == 102) {
            setResult(102)
            finish()
        }
    }

        private fun setList() {
            // Five columns per row, so for example seven images fill one full row and two cells of
            // a second row.
            rvGallery.layoutManager = GridLayoutManager(this@DADetailsActivity, 5)
            val adapter = KYCImagesListAdapter(getList())
            adapter.setOnClickListener(object : KYCImagesListAdapter.onClickView {
                override fun onClickView(position: Int, type: String) {
                    // getList builds every item with type "Img", so each tap opens the preview.
                    // The comparison with "Add" ignores case.
                    if (!type.equals("Add", true)) {
                        val mArray = ArrayList<String>()
                        // getList rebuilds the same order as mImageUri, so the adapter position
                        // selects the matching URL, which is sent to the preview as a one-element
                        // array.
                        mArray.add(getList()[position].imgUrl)
                        val mIntent =
                            Intent(this@DADetailsActivity, ImagePreviewActivity::class.java)
                        mIntent.putStringArrayListExtra("imageArray", mArray)
                        startActivity(mIntent, animBundleFIO())
                    }
                }
            })
            rvGallery.adapter = adapter
        }

        /**
         * For three stored URLs this returns three KycUpdate items, each tagged "Img"; an empty
         * mImageUri gives an empty list.
         */
        private fun getList(): ArrayList<KycUpdate> {
            val list = ArrayList<KycUpdate>()
            if (mImageUri.size > 0)
                for (i in mImageUri)
                    list.add(KycUpdate(i, "Img"))
            return list
        }

        private fun bindUserDetails() {
            mUDModel.mUserDetailDB!!.observe(this) { userDetailDB ->
                userDbb = userDetailDB
                // Fills the header from the logged-in user's record, overwriting the claimant
                // fields that onCreate set from the claim.
                txtUserName.text =
                    "${userDetailDB.user.userName} (${userDetailDB.user.empPartyACTBSr})"
                txtUserPosition.text = userDetailDB.user.empGroupName
                if (userDetailDB.user.mobile != null)
                    txtUserNum.text = "+${userDetailDB.user.countryCode} - ${userDetailDB.user.mobile}"
                // A profile picture saved in preferences wins; otherwise the user record's picture
                // is used, and a null, blank or literal "null" value falls back to the bundled
                // placeholder.
                if (!AppPreference.getProfilePic(this).isBlank()) {
                    Glide.with(this).load(AppPreference.getProfilePic(this)).circleCrop()
                        .into(imgProfilePic)
                } else {
                    if (userDetailDB.user.profilePic == null || userDetailDB.user.profilePic.isBlank() || userDetailDB.user.profilePic == "null") {
                        Glide.with(this).load(R.drawable.ic_user_dummy).circleCrop()
                            .into(imgProfilePic)
                    } else {
                        Glide.with(this).load(userDetailDB.user.profilePic).circleCrop()
                            .into(imgProfilePic)
                    }
                }
            }
        }

        private fun getDaySummary() {
            // Each emission of the user record issues a fresh day summary request with its token,
            // the claim date and the claimant's ERP id.
            mUDModel.mUserDetailDB!!.observe(this) { userDetailDB ->
                userDbb = userDetailDB
                mAuthToken = userDbb.token
                val mLVDaySummary = mViewModel.getDaySummary(
                    userDbb.token, mModel.claimDate,
                    mModel.empErpID, true
                )
                // The view model may return no LiveData, in which case no attendance fields are
                // filled.
                if (mLVDaySummary != null) {
                    mLVDaySummary.observe(this) {
                        // On an error response every attendance view keeps its layout default.
                        if (!it.hasErrors) {
                            if (it.response.punchInTime != null)
                                txtInTime.text = it.response.punchInTime

                            if (it.response.punchOutTime != null)
                                txtOutTime.text = it.response.punchOutTime

                            if (it.response.attendanceStatus != null)
                                txtStatus.text = "${it.response.attendanceStatus}"

                            // An empty distance is skipped; otherwise it passes through
                            // Utils.removeDot and gets the " Kms" suffix.
                            if (it.response.distance != null && !it.response.distance.equals("", true))
                                txtTravelled.text = "${Utils.removeDot(it.response.distance)} Kms"

                            if (it.response.ordersAmt != null && !it.response.ordersAmt.equals(
                                    "",
                                    true
                                )
                            ) {
                            }
                            if (it.response.totalDutyTime != null && !it.response.totalDutyTime.equals(
                                    "",
                                    true
                                )
                            )
                                txtTotalHours.text = "${it.response.totalDutyTime}"

                            // The counts grid is requested only when the summary reports a
                            // non-empty totalDeviceUsed; otherwise lytDotsView is left as laid
                            // out.
                            if (it.response.totalDeviceUsed != null && !it.response.totalDeviceUsed.equals(
                                    "",
                                    true
                                )
                            ) {
                                getLocationLogs(mModel.empErpID, mModel.claimDate)
                            }
                        }

                    }
                }
            }
        }

        // Loads the user details first when they are not yet available, then retries.
        fun getLocationLogs(mErpID: String, mDate: String) {
            // With the user record already loaded, its token is used directly; the else branch
            // covers the case where no observer has delivered the record yet.
            if (::userDbb.isInitialized) {
                AppLog.printLog("Yes Initialized")
                val mLocationLogs = mViewModel.getLocationLogs(
                    userDbb.token, mDate, "1", "1000", mErpID,
                    false
                )
                if (mLocationLogs != null) {
                    mLocationLogs.observe(this) {
                        if (!it.hasErrors) {
                            // The log count is only written to the log; the grid below is built
                            // from objLogTypeGraph.
                            AppLog.printLog("LogsSize", it.response.objLst.size)
                            if (it.response.objLogTypeGraph != null) {
                                val mList = it.response.objLogTypeGraph
                                if (mList.size > 0) {
                                    val mDotsList = ArrayList<DotsView>()
                                    for (lst in mList) {
                                        // Null fields fall back to these defaults, so a graph row
                                        // with no name or count becomes a cell labelled "" with
                                        // count "0".
                                        var mRowNumber: String? = "0"
                                        var mType: String? = "0"
                                        var mName: String? = ""
                                        var mCount: String? = "0"
                                        if (lst.rowNumber != null) mRowNumber = lst.rowNumber
                                        if (lst.type != null) mType = lst.type
                                        if (lst.typeValue != null) mName = lst.typeValue
                                        if (lst.count != null) mCount = lst.count
                                        if (lst.typeValue != null) {
                                            // For the "Order Amt" row the amount replaces the
                                            // count. For example, a row with count "3" and amount
                                            // "1500" shows "1500".
                                            if (lst.typeValue?.equals("Order Amt", true)!! && lst.amount != null) {
                                                mCount = lst.amount
                                            }
                                        }
                                        val mDotsModel = DotsView(mName!!, mCount!!)
                                        mDotsList.add(mDotsModel)
                                    }
                                    // A "Rejected Log" cell is always appended after the server
                                    // rows, counted from local SQLite rows of type "2" for this
                                    // date and the ERP id stored locally.
                                    mDotsList.add(
                                        DotsView(
                                            "Rejected Log",
                                            getPendingUploadedLogsByDate(
                                                mDate,
                                                "2",
                                                mSqLite.getErpId()
                                            )
                                        )
                                    )
                                    setDotsList(mDotsList)
                                } else {
                                    // An empty or missing graph hides the whole counts section
                                    // instead of showing only the local cell.
                                    lytDotsView.visibility = View.GONE
                                }
                            } else {
                                lytDotsView.visibility = View.GONE
                            }
                        } else {
                            // Server errors on the log request are shown as a toast, while errors
                            // on the day summary request show nothing.
                            showToast(it.errors)
                        }
                    }
                }
            } else {
                mUDModel.mUserDetailDB!!.observe(this) { userDetailDB ->
                    userDbb = userDetailDB
                    // Re-enters once the record arrives; that call then takes the initialized
                    // branch.
                    getLocationLogs(mErpID, mDate)
                }
            }
        }

    // Returns the value of the last row read, or "0" when there is none.
    private fun getPendingUploadedLogsByDate(date: String, mType: String, mErpID: String): String {
        var mCount = "0"
        try {
            val cursor = mSqLite.getPendingUploadedLogsByDate(date, mType, mErpID)
            try {
                if (cursor != null) {
                    // Every row is walked and mCount is overwritten each time, so a multi-row
                    // result yields its last row's first column.
                    if (cursor.moveToFirst()) {
                        do {
                            mCount = cursor.getString(0)
                        } while (cursor.moveToNext())
                        return mCount
                    }
                }
            } finally {
                // Closes the cursor on every path, including the early return inside the loop and
                // any exception thrown while reading.
                cursor?.close()
            }
        } catch (e: java.lang.Exception) {
            return mCount
        }
        return mCount
    }
        fun clickCall(view: View) {
            // A call needs both a SIM and the call permission. Without the permission, it is
            // requested with code 1231 and no call is placed in this handler.
            if (Utils.isSimSupport(this)) {
                if (Utils.checkCallPhone(this)) {
                    val intent = Intent(Intent.ACTION_CALL)
                    intent.data = Uri.parse("tel:" + mModel.empMobile)
                    // ACTION_CALL dials immediately, unlike ACTION_DIAL, which is why the
                    // permission check above is needed.
                    startActivityForResult(intent, 199)
                } else {
                    Utils.requestForCall(this, 1231)
                }
            } else {
                showToast("You don't have SIM Card in your device.")
            }
        }

        fun clickWhatsapp(view: View) {
            try {
                val sendIntent = Intent()
                sendIntent.component =
                    ComponentName("com.whatsapp", "com.whatsapp.Conversation")
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.type = "text/plain"
                sendIntent.putExtra(Intent.EXTRA_TEXT, "")
                // With a non-empty mobile, the jid is the digits "91" followed by the number; an
                // empty mobile leaves only the suffix.
                if (mModel.empMobile.isNotEmpty()) sendIntent.putExtra(
                    "jid",
                    "91" + mModel.empMobile + "@s.whatsapp.net"
                )
                else sendIntent.putExtra(
                    "jid",
                    mModel.empMobile + "@s.whatsapp.net"
                )
                sendIntent.setPackage("com.whatsapp")
                // Any exception, such as ActivityNotFoundException when the target package is
                // missing, is caught and nothing is shown to the user.
                startActivity(sendIntent)
            } catch (e: Exception) {
            }
        }

        fun clickViewTimeline(view: View) {
            // Passes mType as the intent type so the timeline receives the same "Team" mode this
            // screen got.
            val intent = Intent(this, ClaimedTimelineActivity::class.java)
            intent.type = mType
            intent.putExtra("mModel", mModel as Serializable)
            startActivityForResult(intent, 102)
        }

        fun clickEdit(view: View) {
            // The edit screen gets the claim and mode, and a result code of 102 from it closes
            // this screen through onActivityResult.
            val intent = Intent(this, EditDAActivity::class.java)
            intent.type = mType
            intent.putExtra("mModel", mModel as Serializable)
            startActivityForResult(intent, 102)
        }

        private fun setDotsList(mDotsList: ArrayList<DotsView>) {
            // Two columns, so the server rows plus the appended "Rejected Log" cell fill rows in
            // pairs.
            rvDotsView.layoutManager = GridLayoutManager(this, 2)
            val adapter = DotsViewsAdapter(mDotsList) {

            }
            rvDotsView.adapter = adapter
        }

    }
