/*
 * Shows a searchable country list and returns the chosen country to the caller. The view model is
 * initialised before its user-detail LiveData is observed, and each user emission requests the
 * country list with that user's ID and token. Each list result replaces both the displayed list
 * and a held full copy. Typing filters the held copy into the displayed list by name prefix.
 * Picking a row, the back arrow or the back key finishes with result code 100 and a "Status" extra
 * of "done" or "cancel".
 */
package com.tallalia.Views.Activities

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.tallalia.R
import com.tallalia.Adapter.LiveCountriesAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.ViewModel.AddEditAddressViewModel
import com.tallalia.Views.Base.BaseActivity
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import kotlinx.android.synthetic.main.activity_select_country_live_data.*

class SelectCountryLiveDataActivity : BaseActivity() {

    // Rows currently shown; the row-click handler reads from this list by position, so it must
    // match what the adapter holds.
    private lateinit var mList : ArrayList<ApiResponseModels.CountryListResponse.Response.LstCountry>

    // Complete list from the last response; filtering always starts from this copy, so earlier
    // searches never drop entries.
    private lateinit var mHoldList : ArrayList<ApiResponseModels.CountryListResponse.Response.LstCountry>

    lateinit var mAdapter : LiveCountriesAdapter

    lateinit var mViewModel : AddEditAddressViewModel

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_select_country_live_data)

        imgBack.setOnClickListener {

            val mIntent = Intent()
            mIntent.putExtra("Status", "cancel")
            setResult(100, mIntent)
            finish()
            initActivityTransaction(bottomToUp)

        }

        txtPageTitle.text = getString(R.string.select_country)
        mHoldList = arrayListOf()
        mList = arrayListOf()

        // Runs before any observer or text watcher is attached, because all of them call
        // mAdapter.addList.
        setRecycleView()

        mViewModel = ViewModelProviders.of(this).get(AddEditAddressViewModel::class.java)
        mViewModel.init(this)

        mViewModel.mUserDetailDB!!.observe(this,
            Observer<ApiResponseModels.ResponsePassword> { mData ->

                val mCallback = mViewModel.initCountryList(mData.user.userID, Utils.getToken(mData.token), "1", "300")

                // Fill both the visible list and the unfiltered copy used for searching
                mCallback?.observe(this,
                    Observer<ApiResponseModels.CountryListResponse> { mData ->
                        AppLog.printLog(mData)
                        mList.clear()
                        mHoldList.clear()
                        mList.addAll(mData.response.lstCountry)
                        mHoldList.addAll(mData.response.lstCountry)
                        mAdapter.addList(mList)
                    })

            })


        editSearchCountry.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // An empty query restores the full list and hides the empty view.
                if (editSearchCountry.text.toString().isEmpty()){
                    mList.clear()
                    mList.addAll(mHoldList)
                    mAdapter.addList(mList)
                    txtEmptyView.visibility = View.GONE
                }

                else{
                    searchCountry(editSearchCountry.text.toString().toLowerCase(), txtEmptyView)
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })


    }

    // Keeps countries whose lowercased name starts with the query; for example "in" keeps "India"
    // but not "Benin". The empty view appears only when nothing matches.
    private fun searchCountry(input: String, txtView : TextView) {
        mList.clear()
        for (country in mHoldList){
            if (country.countryName!!.toLowerCase().startsWith(input)){
                mList.add(country)
            }
        }
        mAdapter.addList(mList)
        if(mList.size >0)
        {
            txtView.visibility = View.GONE
        }
        else{
            txtView.visibility = View.VISIBLE
        }
    }

    fun setRecycleView(){
        rvCountries.layoutManager =LinearLayoutManager(this)
        // Extras go onto the activity's own launch intent, and the position indexes mList, so it
        // refers to the filtered list. A country therefore returns the name and sr that are shown
        // at that position.
        mAdapter = LiveCountriesAdapter(arrayListOf(), {pos ->
            intent.putExtra("Status", "done")
            intent.putExtra("mCountryName", mList[pos].countryName)
            intent.putExtra("mCountrySr", mList[pos].sr)
            setResult(100, intent)
            finish()
            initActivityTransaction(bottomToUp)
        } )
        rvCountries.adapter = mAdapter


    }

    // Sets the same cancel result as the back arrow, and does so before super.onBackPressed so
    // that the caller receives it.
    override fun onBackPressed() {
        val mIntent = Intent()
        mIntent.putExtra("Status", "cancel")
        setResult(100, mIntent)
        super.onBackPressed()
        finish()
        initActivityTransaction(bottomToUp)
    }
}
