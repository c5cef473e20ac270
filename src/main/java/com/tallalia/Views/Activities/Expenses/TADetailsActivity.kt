/*
 * Shows the details of one claim passed in the intent extra "mModel" and fills the header and
 * punch fields from it. It then loads the day summary and, when that summary reports devices used,
 * the location logs through AttendanceViewModel. Both requests take the token from the user record
 * emitted by UserDetailViewModel.mUserDetailDB. Several observers of that LiveData write the
 * shared userDbb field, and getLocationLogs checks that it is set before using it. Child screens
 * are started with request code 102, and a child returning result 102 makes this screen return 102
 * and close.
 */
package com.tallalia.Views.Activities.Expenses

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.tallalia.Adapter.DotsViewsAdapter
import com.tallalia.ApiClient.ApiResponseModels.DotsView
import com.tallalia.ApiClient.ApiResponseModels.MyExpensesResponse.Response.ObjLst
import com.tallalia.ApiClient.ApiResponseModels.ResponsePassword
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.R
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.AttendanceViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticImageView

import java.io.Serializable

class TADetailsActivity : BaseActivity() {
    // Declare Variables
    lateinit var mUDModel: UserDetailViewModel
    /**
     * Needs init(this), as done in onCreate, before any request is made through it.
     */
    lateinit var mViewModel: AttendanceViewModel
    lateinit var mSqLite: AsSqlLite
    /**
     * Set from the intent in onCreate before any binding; reading it earlier throws because it is
     * lateinit.
     */
    lateinit var mModel : ObjLst
    var mAuthToken: String = ""
    /**
     * Holds the latest user record, which supplies the token. Each observer of mUserDetailDB
     * overwrites it.
     */
    lateinit var userDbb: ResponsePassword
    /**
     * Comes from the intent's MIME type slot, not an extra; "Team" enables the status-change
     * control.
     */
    var mType: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_ta_details)
        mSqLite = AsSqlLite(this)

        findViewById<ElasticImageView>(R.id.imgOpenSearchView).visibility = View.GONE
        findViewById<ElasticImageView>(R.id.imgBackFinish).setOnClickListener { finish() }
        findViewById<AppCompatTextView>(R.id.txtPageTitle).text = "Claimed Details V ${Utils.getAppVersionName(this)}"

        // Calling the factory's create directly builds a new instance instead of fetching one from
        // this activity's ViewModelStore.
        mUDModel = ViewModelProvider.AndroidViewModelFactory(application).create(
            UserDetailViewModel::class.java)

        mViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(
            AttendanceViewModel::class.java)
        mViewModel.init(this)

        // When the intent has no type, toString() on the null String gives the text "null", so
        // mType is never null.
        mType = intent.type.toString()
        // The cast throws if the extra is missing or is not an ObjLst, so callers must always
        // supply it.
        mModel = intent.getSerializableExtra("mModel") as ObjLst
        // This only caches the record; the screen's bindings and requests come from the later
        // observers.
        mUDModel.mUserDetailDB!!.observe(this, { userDbb = it })

        // The change-status control is shown only for team claims, and its listener checks mType
        // again.
        if(mType == "Team") {
            findViewById<TextView>(R.id.txtChange).visibility = View.VISIBLE
        }else{
            findViewById<TextView>(R.id.txtChange).visibility = View.GONE
        }

        // Select Change Status
        findViewById<TextView>(R.id.txtChange).setOnClickListener {
            if(mType == "Team") {
                // ChangeClaimsStatusActivity reads a list under "mListSelected", so the single
                // claim is wrapped in a one-item list.
                val list: ArrayList<ObjLst> = ArrayList()
                list.add(mModel)

                if(list.size > 0){
                    val intent = Intent(this, ChangeClaimsStatusActivity::class.java)
                    intent.putExtra("mListSelected", list as Serializable)
                    // Request code 102; onActivityResult reacts to the result code only.
                    startActivityForResult(intent, 102, animBundleBTU())
                }
            }
        }

        // Set Names For Claimed Details
        findViewById<TextView>(R.id.txtLeaveID).text = "Claim No. #${mModel.claimNo}"
        findViewById<TextView>(R.id.txtLeaveType).text = "${mModel.claimDate}"
        findViewById<TextView>(R.id.txtDay).text = "${mModel.claimType}"
        findViewById<TextView>(R.id.txtAmt).text = "${mModel.claimAmount}"
        findViewById<TextView>(R.id.txtDistance).text = "${mModel.distanceClaimed} Kms"
        findViewById<TextView>(R.id.txtUserName).text = "${mModel.empName} (${mModel.empErpID})"
        findViewById<TextView>(R.id.txtUserPosition).text = mModel.designation

        // When the mobile is null, the layout's default text stays. The "+91 -" prefix is fixed
        // here, unlike the country code used in bindUserDetails.
        if(mModel.empMobile != null){
            findViewById<TextView>(R.id.txtUserNum).text = "+91 - ${mModel.empMobile}"
        }


        // Fills the claim's own punch data right away; the day-summary views fill in later, when
        // its response arrives.
        bindData()

        // Get Day Summary And Location Logs
        getDaySummary()
    }


    /**
     * Each of the four punch fields is applied only when it is non-null and non-empty; otherwise
     * the layout default remains. Images load asynchronously through Glide.
     */
    fun bindData() {
        if(mModel.punchInTime != null && !mModel.punchInTime.equals("", ignoreCase = true)){
            findViewById<TextView>(R.id.txtPunchInTime).text = mModel.punchInTime
        }

        if(mModel.punchOutTime != null && !mModel.punchOutTime.equals("", ignoreCase = true)){
            findViewById<TextView>(R.id.punchOutTime).text = mModel.punchOutTime
        }

        if(mModel.punchInImage != null && !mModel.punchInImage.equals("", ignoreCase = true)){
            Glide.with(this).load(mModel.punchInImage).into(findViewById<ImageView>(R.id.imgPunchIn))
        }

        if(mModel.punchOutImage != null && !mModel.punchOutImage.equals("", ignoreCase = true)){
            Glide.with(this).load(mModel.punchOutImage).into(findViewById<ImageView>(R.id.imgPunchOut))
        }
    }

    /**
     * Only resultCode is checked, so result 102 from any child (status change, timeline or edit)
     * passes 102 to this screen's caller and closes it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if(resultCode == 102){
            setResult(102)
            finish()
        }
    }

    /**
     * Overwrites the name, position and number with the signed-in user's own record, not the
     * claim's employee.
     */
    private fun bindUserDetails() {
        mUDModel.mUserDetailDB!!.observe(this, {
            userDbb = it
            
            // name
            findViewById<TextView>(R.id.txtUserName).text = "${it.user.userName} (${it.user.empPartyACTBSr})"

            // Desg
            findViewById<TextView>(R.id.txtUserPosition).text = it.user.empGroupName

            if(it.user.mobile != null){
                findViewById<TextView>(R.id.txtUserNum).text = "+${it.user.countryCode} - ${it.user.mobile}"
            }

            // Profile picture order: the stored preference first, then the record's profilePic,
            // then the bundled dummy drawable, all cropped to a circle.
            if(!AppPreference.getProfilePic(this).isBlank()){
                //set Profile Image
                Glide.with(this).load(AppPreference.getProfilePic(this)).circleCrop().into(findViewById<ImageView>(R.id.imgProfilePic))
            }else if(!it.user.profilePic.isBlank()){
                Glide.with(this).load(it.user.profilePic).circleCrop().into(findViewById<ImageView>(R.id.imgProfilePic))
            }else{
                Glide.with(this).load(R.drawable.ic_user_dummy).circleCrop().into(findViewById<ImageView>(R.id.imgProfilePic))
            }
        })
    }

    /**
     * Each emission of the user record starts a day-summary request for the claim date and the
     * employee's ERP id, using that record's token.
     */
    private fun getDaySummary() {
        mUDModel.mUserDetailDB!!.observe(this, { userDb ->
            userDbb = userDb
            mAuthToken = userDbb.token

            val mDaySummary = mViewModel.getDaySummary(userDbb.token,
                mModel.claimDate, mModel.empErpID, true)

            mDaySummary?.observe(this, {
                if(!it.hasErrors){
                    // Each summary field is written only when present, so missing values keep the
                    // layout text.
                    if(it.response.punchInTime != null){
                        findViewById<TextView>(R.id.txtInTime).text = it.response.punchInTime
                    }
                    if(it.response.punchOutTime != null){
                        findViewById<TextView>(R.id.txtOutTime).text = it.response.punchOutTime
                    }
                    if(it.response.attendanceStatus != null){
                        findViewById<TextView>(R.id.txtStatus).text = it.response.attendanceStatus
                    }
                    if(it.response.distance != null && !it.response.distance.equals("", ignoreCase = true)){
                        // For example, a distance "12.5" becomes Utils.removeDot("12.5") followed
                        // by " Kms".
                        findViewById<TextView>(R.id.txtTravelled).text = "${Utils.removeDot(it.response.distance)} Kms"
                    }
                    // Total duty time is shown only when it is non-null and non-empty.
                    if (it.response.totalDutyTime != null && !it.response.totalDutyTime.equals(
                            "",
                            ignoreCase = true
                        )
                    ) {

                        findViewById<TextView>(R.id.txtTotalHours).text = "${it.response.totalDutyTime}"
                    }
                    // Location logs are requested only when totalDeviceUsed is non-empty;
                    // otherwise the dots grid keeps its layout state.
                    if (it.response.totalDeviceUsed != null &&
                        !it.response.totalDeviceUsed.equals(
                            "",
                            ignoreCase = true
                        )
                    ) {
                        getLocationLogs(mModel.empErpID, mModel.claimDate)
                    }
                }
            })
        })
    }

    /**
     * If userDbb is not set yet, this waits for the next user record, stores it and calls itself.
     * The second call then takes the initialized branch. The request asks for page "1" with up to
     * "1000" entries.
     */
    internal fun getLocationLogs(mErpID: String, mDate: String) {
        if(this::userDbb.isInitialized){
            AppLog.printLog("Yes Initialized")
            val mDaySummary = mViewModel.getLocationLogs(userDbb.token, mDate, "1", "1000", mErpID, false)
            mDaySummary?.observe(this, {
                if(!it.hasErrors){
                    if (it.response.objLst != null) {
                        AppLog.printLog("LogsSize", it.response.objLst.size)
                        val logsSize = it.response.objLst.size
                    }

                    // When the graph is null or empty, the whole dots section is hidden and no
                    // local count is read.
                    if (it.response.objLogTypeGraph != null && it.response.objLogTypeGraph.size > 0) {
                        val data = ArrayList<DotsView>()
                        for(graph in it.response.objLogTypeGraph) {
                            // Null graph fields become empty strings, and a null count becomes
                            // "0", so DotsView always gets text.
                            val rowNumber = if(graph.rowNumber != null) graph.rowNumber else ""
                            val type = if(graph.type != null) graph.type else ""
                            val typeValue = if(graph.typeValue != null) graph.typeValue else ""
                            var count = if(graph.count != null) graph.count else "0"

                            // An "Order Amt" row shows its amount instead of its count. For
                            // example, count "3" with amount "1500" gives DotsView("Order Amt",
                            // "1500"); with a null amount it stays "3".
                            if(typeValue.equals("Order Amt", ignoreCase = true) && graph.amount != null){
                                count = graph.amount
                            }
                            data.add(DotsView(typeValue, count))
                        }

                        // Local Added Rejected Pending Logs Count
                        val rejectedCount = getPendingUploadedLogsByDate(mDate, "2", mSqLite.getErpId())
                        data.add(DotsView("Rejected Log", rejectedCount))

                        setDotsList(data)
                    } else {
                        findViewById<LinearLayout>(R.id.lytDotsView).visibility = View.GONE
                    }

                }else{
                    showToast(it.errors)
                }
            })
        }else{
            mUDModel.mUserDetailDB!!.observe(this, { userDb ->
                userDbb = userDb
                getLocationLogs(mErpID, mDate)
            })
        }
    }

    /**
     * Returns column 0 of the last row read. For example, rows "4" then "7" give "7". A null or
     * empty cursor gives "0". A failing row read stops the loop and keeps the value read so far,
     * and any other exception returns that same value.
     */
    private fun getPendingUploadedLogsByDate(date: String, uploaded: String, userId: String): String {
        var count = "0"
        try {
            val mCursor = mSqLite.getPendingUploadedLogsByDate(date, uploaded, userId)
            if (mCursor != null && mCursor.moveToFirst()) {
                do {
                    try {
                        count = mCursor.getString(0)
                    } catch (e: Exception) {
                        break
                    }
                } while (mCursor.moveToNext())
                mCursor.close()
                return count
            } else {
                mCursor?.close()
                return "0"
            }
        } catch (e: Exception) {
            return count
        }
    }

    // Calling And Chat Settings
    fun clickCall(view: View) {
        if(Utils.isSimSupport(this)){
            if(Utils.checkCallPhone(this)){
                val mIntent = Intent(Intent.ACTION_CALL)
                mIntent.data = Uri.parse("tel:${mModel.empMobile ?: ""}")
                startActivityForResult(mIntent, 199)
            }
            else Utils.requestForCall(this, 1231)
        }else{
            showToast("You don't have SIM Card in your device.")
        }
    }

    fun clickWhatsapp(view: View) {
        try {
            val intent_ = Intent(Intent.ACTION_MAIN)
            intent_.component = ComponentName("com.whatsapp", "com.whatsapp.Conversation")
            intent_.action = Intent.ACTION_SEND
            intent_.type = "text/plain"
            intent_.putExtra(Intent.EXTRA_TEXT, "")
            if(mModel.empMobile.length > 0){
                intent_.putExtra("jid", "91${mModel.empMobile}@s.whatsapp.net")
            }
            else{
                intent_.putExtra("jid", "${mModel.empMobile}@s.whatsapp.net")
            }

            intent_.setPackage("com.whatsapp")
            startActivity(intent_)
        } catch (e: Exception) {
        }
    }

    // Timeline And Edit Settings
    fun clickViewTimeline(view: View) {
        // Passes the same type and claim on, with request 102, so a 102 result from the timeline
        // also closes this screen.
        val intent = Intent(this,ClaimedTimelineActivity::class.java)
        intent.type = mType
        intent.putExtra("mModel", mModel as Serializable)
        startActivityForResult(intent, 102)
    }

    fun clickEdit(view: View) {
        // Edit follows the same contract as the timeline: the type and claim are forwarded, and
        // request 102 returns through onActivityResult.
        val intent = Intent(this,EditTAActivity::class.java)
        intent.type = mType
        intent.putExtra("mModel", mModel as Serializable)
        startActivityForResult(intent, 102)
    }


    // Get Adapter And Attendance Log
    private fun setDotsList(mDotsList: ArrayList<DotsView>) {
        // Shows the tiles in two columns. The adapter's click lambda is empty, so tapping a tile
        // has no effect.
        findViewById<RecyclerView>(R.id.rvDotsView).layoutManager = GridLayoutManager(this, 2)
        val mAdapter = DotsViewsAdapter(mDotsList) {}
        findViewById<RecyclerView>(R.id.rvDotsView).adapter = mAdapter
    }


}
