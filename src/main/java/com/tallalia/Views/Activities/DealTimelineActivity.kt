/*
 * Shows the timeline screen for one deal. onCreate reads the deal values and a party address from
 * the launching intent and fills the header views. It then asks OpenDealDetailViewModel for
 * timeline entries. The stored user's token and id feed initTimeline, and the response observer
 * either hands the list to setupTimelineRecycleView or shows the empty view. init(this) must run
 * before mUserDetailDB is read.
 */
package com.tallalia.Views.Activities

import android.os.Bundle
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.Adapter.TimelineListAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.OpenDealDetailViewModel
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticImageView

class DealTimelineActivity : BaseActivity() {
    lateinit var mViewModel: OpenDealDetailViewModel
    /**
     * Filled from intent extras in onCreate. dealSr is also passed to initTimeline.
     */
    var dealSr:String = ""
    var dealPersonName:String = ""
    var dealRating:String = ""
    var dealStage:String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deal_timeline)

        val imgBack = findViewById<ElasticImageView>(R.id.imgBack)
        imgBack.setOnClickListener {
            finish()
        }

        val txtPageTitle = findViewById<AppCompatTextView>(R.id.txtPageTitle)
        txtPageTitle.setText("Timeline")

        // The !! means the caller must supply all four string extras. A missing one throws a
        // NullPointerException before any view is filled.
        dealSr = intent.getStringExtra("dealSr")!!
        dealPersonName = intent.getStringExtra("dealPersonName")!!
        dealRating = intent.getStringExtra("dealRating")!!
        dealStage = intent.getStringExtra("dealStage")!!

        // The cast is to a non-null type, so the extra must be present and hold an ObjParty.
        val objPartyAddress = intent.getSerializableExtra("dealAddress") as ApiResponseModels.OpenDealDetailResponse.Response.ObjParty

        var addresss = ""

        // Each part is added only if it is not blank, and each part after the first present one is preceded by ", ".
        // For example, an account name "X" and a city "Y" give "X, Y".
        if (!objPartyAddress?.partyAcName.isNullOrBlank())
            addresss+= objPartyAddress?.partyAcName

        if (!objPartyAddress?.partyAddress.isNullOrBlank())
            addresss+= (", ${objPartyAddress?.partyAddress}")

        if (!objPartyAddress?.partyCity.isNullOrBlank())
            addresss+= (", ${objPartyAddress?.partyCity}")

        if (!objPartyAddress?.partyState.isNullOrBlank())
            addresss+= (", ${objPartyAddress?.partyState}")

        if (!objPartyAddress?.partyCountry.isNullOrBlank())
            addresss+= (", ${objPartyAddress?.partyCountry}")

        if (!objPartyAddress?.partyPinCode.isNullOrBlank())
            addresss+= (", ${objPartyAddress?.partyPinCode}")

        // When the account name is blank, the first present part starts the string with ", ", so
        // it is stripped. For example, a blank name, city "Y" and state "Z" give ", Y, Z" and then
        // "Y, Z".
        if (objPartyAddress?.partyAcName.isNullOrBlank())
            addresss = addresss.removePrefix(", ")

        // The address view is hidden only when no part was present.
        if (!addresss.equals("",true)) {
            findViewById<TextView>(R.id.txtAddress).visibility = View.VISIBLE
        }
        else{
            findViewById<TextView>(R.id.txtAddress).visibility = View.GONE
        }

        findViewById<TextView>(R.id.txtAddress).setText(addresss)

        findViewById<TextView>(R.id.txtUserName).setText(dealPersonName)

        findViewById<TextView>(R.id.txtStageName).setText(dealStage)

        // dealRating must parse as a float, such as "3.5", or toFloat throws
        // NumberFormatException.
        findViewById<RatingBar>(R.id.ratingStage).rating = dealRating.toFloat()

        mViewModel = ViewModelProviders.of(this).get(OpenDealDetailViewModel::class.java)
        mViewModel.init(this)

        mViewModel.mUserDetailDB?.let {
            // Each new user value starts another timeline request and registers another response
            // observer, both bound to this activity's lifecycle.
            it.observe(this, Observer { user ->

                val observable = mViewModel.initTimeline(
                        Utils.getToken(user.token),user.user.userID,dealSr,
                    "0,1,6,7",
                    "1",
                    "200",
                    true)

                // If initTimeline returns null, nothing is observed and the list views keep their
                // layout state.
                observable?.let {
                    observable.observe(this, Observer { response->
                        AppLog.printLog(response)

                        // A null or empty objLst shows the empty view instead of the list.
                        if (response.response.objLst != null && response.response.objLst.size > 0){
                            setupTimelineRecycleView(response.response.objLst)
                        }
                        else{
                            findViewById<RecyclerView>(R.id.rvTimelineList).visibility = View.GONE
                            findViewById<TextView>(R.id.txtEmptyView).visibility = View.VISIBLE
                        }

                    })
                }

            })
        }

    }

    /**
     * Shows the list, hides the empty view and puts the entry count in txtStatusCount. Each call
     * sets a new layout manager and a new adapter over mList.
     */
    fun setupTimelineRecycleView(mList: java.util.ArrayList<ApiResponseModels.TimelineApiResponse.Response.ObjLst>) {

        findViewById<RecyclerView>(R.id.rvTimelineList).visibility = View.VISIBLE
        findViewById<TextView>(R.id.txtEmptyView).visibility = View.GONE
        AppLog.printLog("DealSize", mList.size)

        findViewById<TextView>(R.id.txtStatusCount).setText(mList.size.toString())
        findViewById<RecyclerView>(R.id.rvTimelineList).layoutManager = LinearLayoutManager(this)
        // Item clicks are ignored on the timeline
        val adapter = TimelineListAdapter(mList) {
        }
        findViewById<RecyclerView>(R.id.rvTimelineList).adapter = adapter
    }
}
