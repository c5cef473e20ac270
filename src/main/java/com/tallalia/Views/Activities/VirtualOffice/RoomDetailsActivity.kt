/*
 * Shows one virtual office room: shift times and the room name come from the launching intent and
 * are printed, then the room's attendance members load page by page into a list. The stored user
 * record from one view model supplies the token and party value for each paged request made
 * through the attendance view model. Page one builds the adapter and later pages append to it. A
 * scroll listener asks for the next page at the bottom, gated by isLoading, which only a
 * successful response sets back to true.
 */
package com.tallalia.Views.Activities.VirtualOffice

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tallalia.Adapter.RoomMembersListAdapter
import com.tallalia.ApiClient.ApiResponseModels.RoomAttendanceMemberResponse
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.AttendanceViewModel
import com.tallalia.ViewModel.SplashViewModel
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticImageView

class RoomDetailsActivity : BaseActivity() {

    lateinit var mRoomData: RoomAttendanceMemberResponse.Response
    var virtualOfficeName = ""
    var isCheckInOutImg = ""
    var earlyCheckOut = ""
    var lateCheckIn = ""
    var shiftEnds = ""
    var shiftStarts = ""
    /**
     * mItemLimit is the page size sent with each request, and mIndex is the page number, starting
     * at 1.
     */
    var mItemLimit = 50
    var mIndex = 1
    var mSearchTxt = ""
    var virtualOfficeSr = ""
    var isAdmin = ""
    var showAllMember = ""
    /**
     * Holds the size of the last non-empty page; paging continues only while it is at least 49, so
     * a full page of 50 allows another request and a page of 30 does not.
     */
    var mItemSizeIndex: Int = 0
    /**
     * True once a successful response has arrived; the scroll listener clears it before
     * requesting, so repeated bottom hits trigger one request.
     */
    var isLoading = false

    lateinit var mViewModel: AttendanceViewModel
    lateinit var mUDModel: SplashViewModel
    lateinit var mAdapter: RoomMembersListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_room_details)

        findViewById<ElasticImageView>(R.id.imgBack).setOnClickListener { finish() }

        // Each extra is forced non-null with !!, so starting this screen without any of these keys
        // throws here.
        isAdmin = intent.getStringExtra("isAdmin")!!
        virtualOfficeSr = intent.getStringExtra("virtualOfficeSr")!!
        isCheckInOutImg = intent.getStringExtra("isCheckInOutImg")!!
        earlyCheckOut = intent.getStringExtra("earlyCheckOut")!!
        lateCheckIn = intent.getStringExtra("lateCheckIn")!!
        shiftEnds = intent.getStringExtra("shiftEnds")!!
        shiftStarts = intent.getStringExtra("shiftStarts")!!
        virtualOfficeName = intent.getStringExtra("virtualOfficeName")!!
        showAllMember = intent.getStringExtra("showAllMember")!!
        findViewById<AppCompatTextView>(R.id.txtPageTitle).text = virtualOfficeName

        mUDModel = ViewModelProvider.AndroidViewModelFactory(application).create(SplashViewModel::class.java)
        mUDModel.initSplash(this)
        mViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(AttendanceViewModel::class.java)
        mViewModel.init(this)

        mRoomData = intent.getSerializableExtra("mData") as RoomAttendanceMemberResponse.Response

        bindUI()

        // The bottom is reached when the last child's bottom equals height plus scroll offset; for
        // example, a bottom of 2000 with height 800 and scrollY 1200 gives a diff of 0.
        findViewById<NestedScrollView>(R.id.nstdScrollview).viewTreeObserver.addOnScrollChangedListener {

            // if diff is zero, then the bottom has been reached
            val diff =
                findViewById<NestedScrollView>(R.id.nstdScrollview).getChildAt(findViewById<NestedScrollView>(R.id.nstdScrollview).childCount - 1).bottom -
                        (findViewById<NestedScrollView>(R.id.nstdScrollview).height + findViewById<NestedScrollView>(R.id.nstdScrollview).scrollY)

            if (diff == 0) {
                AppLog.printLog("ItemSize", mItemSizeIndex)
                if (mItemSizeIndex >= 49) {
                    if (isLoading) {
                        isLoading = false
                        // The page number is advanced before the call so the request asks for the
                        // next page.
                        mIndex++
                        getRoomAttendanceList(false)
                        AppLog.printLog("CallNextIndex1")
                    }
                }
            }
        }

    }

    private fun bindUI() {

        findViewById<TextView>(R.id.txtStartTime).text = shiftStarts
        findViewById<TextView>(R.id.txtLateStartTime).text = lateCheckIn

        findViewById<TextView>(R.id.txtEndTime).text = shiftEnds
        findViewById<TextView>(R.id.txtEarlyEndTime).text = earlyCheckOut

        getRoomAttendanceList(true)

    }

    private fun getRoomAttendanceList(showLoader: Boolean) {
        // Earlier observers of the user record are removed first, so a previous registration
        // cannot fire again and send a duplicate request.
        mUDModel.mUserDetailDB!!.removeObservers(this)
        mUDModel.mUserDetailDB!!.observe(this, Observer {
            // Today's date is sent in dd-MMM-yyyy form together with the current page, limit,
            // search text, room serial, admin flag and the user's party value.
            val mData = mViewModel.getRoomAttendanceList(
                Utils.getToken(it.token),
                mIndex.toString(),
                mItemLimit.toString(),
                "0",
                Utils.getCurrentDate("dd-MMM-yyyy"),
                "0",
                "0",
                "0",
                "0",
                "0",
                "0",
                mSearchTxt,
                virtualOfficeSr,
                isAdmin,
                it.user.empPartyACTBSr,
                showAllMember, showLoader
            )
            mData?.observe(this, Observer {
                if (!it.hasErrors) {
                    // Set on any successful response, even one with an empty list.
                    isLoading = true

                    findViewById<TextView>(R.id.txtTotalParts).text = "${it.response.totalRecords} participants"
                    if (it.response.objLst != null && it.response.objLst.size > 0) {
                        mItemSizeIndex = it.response.objLst.size

                        // Page one replaces the list with a new adapter; later pages append to
                        // mAdapter, which must already exist from page one.
                        if (mIndex == 1) {
                            setTeamMembersList(it.response.objLst)
                        } else {
                            mAdapter.addList(it.response.objLst)
                        }

                    }

                } else {
                    showToast(it.errors)
                }
            })
        })
    }

    /**
     * Builds a fresh linear layout manager and adapter over the given list; the item callback
     * passed to the adapter does nothing.
     */
    fun setTeamMembersList(mList: ArrayList<RoomAttendanceMemberResponse.Response.ObjLst>) {
        findViewById<RecyclerView>(R.id.rvTeamMembers).layoutManager = LinearLayoutManager(this)
        mAdapter = RoomMembersListAdapter(mList) {

        }
        findViewById<RecyclerView>(R.id.rvTeamMembers).adapter = mAdapter
    }

}
