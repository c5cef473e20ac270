/*
 * Lets the user pick one city, society or block from a server-loaded list and returns the choice
 * to the caller as an activity result. onCreate reads the typeStatus and parentSr extras and calls
 * initToolbar, which maps typeStatus to a request type and wires the back and search controls.
 * initListApi then waits for the stored user, calls the list API with the user's token, the type
 * and parentSr, and hands the rows to setList. mHoldList keeps the full loaded list, while mList
 * holds what the search currently shows and is rebuilt from mHoldList on each edit. Tapping a row
 * ends the activity with result code 103 and the item's fields as extras.
 */
package com.tallalia.Views.Activities.AddChannelLead

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.tallalia.Adapter.CitySocietyBlockListAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.SelectSocietyCityBlockViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity

import kotlinx.android.synthetic.main.activity_select_city_society_block.*

import java.io.Serializable
import java.util.ArrayList

class SelectCitySocietyBlockActivity : BaseActivity() {
    lateinit var mViewModel: SelectSocietyCityBlockViewModel
    lateinit var mUserDbVM: UserDetailViewModel
    /**
     * Rows currently shown after filtering; searchCountry and the empty-query branch rebuild it
     * from mHoldList on every edit.
     */
    lateinit var mList: ArrayList<ApiResponseModels.CitySocietyBlockResponse.Response.ObjLocationLst>
    /**
     * The full unfiltered API list, and the only source the search reads.
     */
    lateinit var mHoldList: ArrayList<ApiResponseModels.CitySocietyBlockResponse.Response.ObjLocationLst>
    lateinit var mAdapter: CitySocietyBlockListAdapter
    /**
     * Set by initToolbar from typeStatus, and left empty when typeStatus matches none of City,
     * Society or Block.
     */
    var type = ""
    var typeStatus = ""
    /**
     * Forwarded unchanged to the list API; onCreate replaces the default "0" with the intent's
     * value.
     */
    var parentSr = "0"
    //--city type-1   Block type-3    Society type-5
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_city_society_block)
        // Both extras are required, because a missing one makes !! throw before any view is set
        // up.
        typeStatus=intent.getStringExtra("typeStatus")!!
        parentSr=intent.getStringExtra("parentSr")!!
        // Must run before initListApi, since it sets type, which the request reads.
        initToolbar()
        mList=ArrayList()
        mHoldList=ArrayList()
        // Created directly by the factory rather than obtained through a ViewModelProvider, so
        // each onCreate gets fresh instances that are not kept across configuration changes.
        mUserDbVM= ViewModelProvider.AndroidViewModelFactory(application).create(UserDetailViewModel::class.java)
        mViewModel= ViewModelProvider.AndroidViewModelFactory(application).create(SelectSocietyCityBlockViewModel::class.java)
        mViewModel.init(this)
        initListApi()
    }

    private fun initToolbar() {
        // Matching ignores case, so "city" and "CITY" both give type 1.
        if(typeStatus.equals("City",true)){
            type="1"
            txtPageTitle.text = "Select Your City"
            txtEmptyView.text = "No City(s) found"
        }else if(typeStatus.equals("Society",true)){
            txtPageTitle.text = "Select Your Society"
            txtEmptyView.text = "No Society(s) found"
            type="5"
        }else if(typeStatus.equals("Block",true)){
            txtPageTitle.text = "Select Your Block"
            txtEmptyView.text = "No Block(s) found"
            type="3"
        }

        rytMainHL.setBackgroundColor(resources.getColor(R.color.colorPrimaryDark))
        imgBackFinish.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
                initActivityTransaction(BaseActivity.fadeInOut)
            }

        });
        imgOpenSearchView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                lytSearchView.setVisibility(View.VISIBLE)
                animateView(lytSearchView, BaseActivity.fadeIn)
                edtSearchText.requestFocus()
                showKeyboard()
                lytMainView.setVisibility(View.GONE)
            }
        })

        imgCloseSearchView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                lytSearchView.setVisibility(View.GONE)
                lytMainView.setVisibility(View.VISIBLE)
                hideKeyboard()
                animateView(lytMainView,BaseActivity.fadeIn)
                edtSearchText.setText("")
            }

        })
        edtSearchText.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // An empty query restores the full list from mHoldList instead of filtering.
                if(edtSearchText.text.toString().length==0){
                    mList.clear()
                    mList.addAll(mHoldList)
                    // the adapter only exists once a non-empty list was loaded
                    if (::mAdapter.isInitialized) {
                        mAdapter.addList(mList)
                    }
                }else {
                    // The query is lowercased here because searchCountry compares it against
                    // lowercased area names.
                    searchCountry(edtSearchText.text.toString().toLowerCase(), txtEmptyView)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }
    private fun showNoInternet() {
        if (Utils.isConnected(this)) {
            lytNetworkConnected.visibility = View.VISIBLE
        } else {
            lytNetworkConnected.visibility = View.GONE
        }
    }
    private fun initListApi(){
        showNoInternet()
        // Each value the stored-user LiveData emits starts a new API call and adds a new observer
        // on its result; !! throws if the user record is null.
        mUserDbVM.mUserDetailDB!!.observe(this, androidx.lifecycle.Observer { user ->
            AppLog.printLog(user)
            mViewModel.getSocietyCityBlockApi(
                user!!.token,
                type,
                "0",
                parentSr,
                ""
            )!!.observe(this@SelectCitySocietyBlockActivity, androidx.lifecycle.Observer { response ->
                AppLog.printLog("Response",response)
                if (!response.hasErrors) {
                    // A non-empty list is appended to both mList and mHoldList, so the two start
                    // identical before any search.
                    if (response.response.objLocationLst != null && response.response.objLocationLst.size > 0) {
                        mList.addAll(response.response.objLocationLst)
                        mHoldList.addAll(response.response.objLocationLst)
                        setList(response.response.objLocationLst)
                    }else{
                        // This handles a null or empty list. A response with hasErrors also shows
                        // the empty view.
                        txtEmptyView.setVisibility(View.VISIBLE)
                        rvCityList.setVisibility(View.GONE)
                    }
                } else {
                    txtEmptyView.setVisibility(View.VISIBLE)
                    rvCityList.setVisibility(View.GONE)
                }

            })
        })
    }
    fun setList(mList:ArrayList<ApiResponseModels.CitySocietyBlockResponse.Response.ObjLocationLst>){
        txtEmptyView.setVisibility(View.GONE)
        rvCityList.setVisibility(View.VISIBLE)
        rvCityList.setLayoutManager(LinearLayoutManager(this))
        // The click callback indexes the list passed in, which is the API response list, by
        // adapter position.
        mAdapter= CitySocietyBlockListAdapter(mList) { itemPosition ->
            AppLog.printLog("DJHSGDHSJDG",typeStatus+" "+mList.get(itemPosition).areaName+" "+mList.get(itemPosition).sr+" "+mList.get(itemPosition).allocationAreaTBSr)
            val intent = Intent()
            intent.putExtra("Status", "Done")
            intent.putExtra("typeStatus", typeStatus)
            intent.putExtra("mItemModel",mList.get(itemPosition) as Serializable)
            intent.putExtra("areaName",mList.get(itemPosition).areaName)
            // The item's sr goes back under the key parentSr and its allocationTBSr under sr, so
            // these keys do not match the field names.
            intent.putExtra("parentSr", mList.get(itemPosition).sr) //Sr
            intent.putExtra("sr", mList.get(itemPosition).allocationTBSr)
            intent.putExtra("allocationAreaTBSr", mList.get(itemPosition).allocationAreaTBSr) //allocationAreaTBSr
            // The result carries code 103 and Status "Done", and finish follows at once, so a tap
            // closes the list.
            setResult(103, intent)
            finish()
        }
       rvCityList.setAdapter(mAdapter)
    }
    /**
     * Keeps items whose lowercased areaName starts with the query; for example "no" keeps "Noida"
     * but not "Greater Noida", because only prefixes match.
     */
    private fun searchCountry(input: String, txtView: TextView){
        mList.clear()
        for(lst in mHoldList){
            if(lst.areaName.toLowerCase().startsWith(input)){
                mList.add(lst)
            }
        }
        // the adapter only exists once a non-empty list was loaded
        if (::mAdapter.isInitialized) {
            mAdapter.addList(mList)
        }
        // The empty view shows whenever nothing matches, whether or not the adapter exists.
        if(mList.size>0){
            txtView.setVisibility(View.GONE)
        }else{
            txtView.setVisibility(View.VISIBLE)
        }
    }
}
