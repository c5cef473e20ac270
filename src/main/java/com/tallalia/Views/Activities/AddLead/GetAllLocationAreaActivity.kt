/*
 * Shows a list of location areas for the user to pick from, and returns the chosen one to the
 * screen that opened it. onCreate reads the launch extras and creates the view models. It then
 * observes the stored user details through LocationAreaSearchObserver, which requests the areas.
 * LocationAreaResponseObserver then fills mData and calls setList. Tapping a row sends back the
 * area name and sr with result code 115 and closes the screen.
 */
package com.tallalia.Views.Activities.AddLead

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.tallalia.Adapter.GetAllLocationAreaAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.ViewModel.GetAllLocationAreaViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity
import kotlinx.android.synthetic.main.activity_get_all_location_area.*

class GetAllLocationAreaActivity : BaseActivity() {
    lateinit var mUDModel: UserDetailViewModel
    lateinit var mViewModel: GetAllLocationAreaViewModel
    // Stays empty until LocationAreaResponseObserver replaces it with the server's list.
    lateinit var mData: ArrayList<ApiResponseModels.GetAllLocationAreaResponse.Response.LocationList>
    lateinit var mAdapter: GetAllLocationAreaAdapter
    var allocationAreaTB: String = ""
    var posValue: String = ""
    var allocationTBSr: String = ""
    var postTitle: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_get_all_location_area)
        imgBack.setOnClickListener {
            finish()
        }
        // Each extra is required: the !! throws when both the primary key and its fallback key are
        // missing.
        allocationAreaTB = (intent.getStringExtra("allocationAreaTB") ?: intent.getStringExtra("searchUnderAreaId"))!!
        posValue = intent.getStringExtra("posValue")!!
        allocationTBSr = (intent.getStringExtra("allocationTBSr") ?: intent.getStringExtra("sale_route_template_id"))!!
        postTitle = intent.getStringExtra("postTitle")!!
        mData = ArrayList()

        mUDModel = ViewModelProvider.AndroidViewModelFactory(application).create(UserDetailViewModel::class.java)
        mViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(GetAllLocationAreaViewModel::class.java)
        mViewModel.init(this)
        initLocationAreaSearch()
        txtPageTitle.text = postTitle
    }


    private fun initLocationAreaSearch() {
        // The location areas are requested once the stored user details are available
        mUDModel.mUserDetailDB!!.observe(this, LocationAreaSearchObserver(this))
    }

    // Builds a new adapter on every call, so a second response replaces the list rather than
    // adding to it.
    fun setList() {
        rvlocationlist.visibility = View.VISIBLE
        rvlocationlist.layoutManager = LinearLayoutManager(this)
        mAdapter = GetAllLocationAreaAdapter(mData) { position ->
            val selectedFTBDataIntent = Intent()
            selectedFTBDataIntent.putExtra("posValue", posValue)
            // The click lambda reads mData at tap time, so it always matches the list the adapter
            // was built with.
            selectedFTBDataIntent.putExtra("SelectValue", mData.get(position).areaName)
            selectedFTBDataIntent.putExtra("SelectValueSr", mData.get(position).sr)
            // posValue is sent back unchanged from the launching intent, alongside the selection.
            setResult(115, selectedFTBDataIntent)
            finish()
        }
        rvlocationlist.adapter = mAdapter
    }
}
