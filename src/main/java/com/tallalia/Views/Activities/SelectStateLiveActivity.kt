/*
 * Lets the user pick a state of one country from a searchable list and hands the choice back to
 * the caller as the activity result. The country id arrives as the "mCountrySr" extra. When the
 * view model's user details emit, the state list is requested, and each error-free response
 * refills two lists: mHoldList keeps the full response and mList holds what the adapter shows.
 * Typing filters mList out of mHoldList. Tapping a row returns "done" with the state's name and
 * sr, while both cancel paths return "cancel".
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

import com.tallalia.Adapter.StateLiveAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.ViewModel.AddEditAddressViewModel
import com.tallalia.Views.Base.BaseActivity
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import kotlinx.android.synthetic.main.activity_select_state_live.*

class SelectStateLiveActivity : BaseActivity() {
    var mCountrySr: String = ""
    // Holds the full state list from the latest successful response and is never filtered, so each
    // search starts from it.
    private lateinit var mList: ArrayList<ApiResponseModels.StateListResponse.Response.LstState>
    private lateinit var mHoldList: ArrayList<ApiResponseModels.StateListResponse.Response.LstState>
    lateinit var mAdapter: StateLiveAdapter
    lateinit var mViewModel: AddEditAddressViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_state_live)
        imgBack.setOnClickListener {
            val dataIntent = Intent()
            dataIntent.putExtra("Status", "cancel")
            setResult(101, dataIntent)
            finish()
            initActivityTransaction(bottomToUp)
        }
        txtPageTitle.text = getString(R.string.select_state)
        // The !! throws if the caller did not supply "mCountrySr".
        mCountrySr = intent.getStringExtra("mCountrySr")!!
        mHoldList = arrayListOf()
        mList = arrayListOf()
        // The adapter must exist before the response observer below runs, because that observer
        // calls mAdapter.addList.
        setRecycleView()
        mViewModel = ViewModelProviders.of(this).get(AddEditAddressViewModel::class.java)
        mViewModel.init(this)
        // Load the states of the selected country once the user details are available
        mViewModel.mUserDetailDB!!.observe(this, Observer { detail ->
            mViewModel.initStateList(
                detail.user.userID,
                Utils.getToken(detail.token),
                "1",
                "300",
                mCountrySr
            )?.observe(this@SelectStateLiveActivity, Observer { response ->
                AppLog.printLog(response)
                // On an error response both lists keep their previous contents.
                if (!response.hasErrors) {
                    mList.clear()
                    mHoldList.clear()
                    mList.addAll(response.response.lstState)
                    mHoldList.addAll(response.response.lstState)
                    mAdapter.addList(mList)
                    if (mList.size > 0)
                        txtEmptyView.visibility = View.GONE
                    else
                        txtEmptyView.visibility = View.VISIBLE
                }
            })
        })
        // This runs before any response arrives, so the lists are still empty and the empty view
        // starts out visible.
        if (mList.size > 0)
            txtEmptyView.visibility = View.GONE
        else
            txtEmptyView.visibility = View.VISIBLE
        // Search State
        editSearchState.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(mEdit: Editable?) {
                // search operation on each text change
                if (editSearchState.text.toString().isEmpty()) {

                    // An empty query restores every state from mHoldList.
                    mList.clear()
                    mList.addAll(mHoldList)
                    mAdapter.addList(mList)
                    if (mList.size > 0)
                        txtEmptyView.visibility = View.GONE
                    else
                        txtEmptyView.visibility = View.VISIBLE
                } else
                    searchCountry(editSearchState.text.toString().toLowerCase(), txtEmptyView)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                //called before text changed
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //called on text change
            }
        })

    }

    // Matches by case-insensitive prefix, so "ka" keeps "Kansas" but not "Alaska".
    private fun searchCountry(input: String, txtView: TextView) {
        mList.clear()

        for (item in mHoldList)
            // Throws if any state in the response has a null name.
            if (item.stateName!!.toLowerCase().startsWith(input)) {
                mList.add(item)
            }
        mAdapter.addList(mList)
        if (mList.size > 0)
            txtView.visibility = View.GONE
        else
            txtView.visibility = View.VISIBLE
    }

    private fun setRecycleView() {
        rvState.layoutManager = LinearLayoutManager(this)
        // The tapped position is read from mList, the current filtered list. The result is written
        // into the activity's own launching intent, so its extras, including "mCountrySr", are
        // returned along with the choice.
        mAdapter = StateLiveAdapter(arrayListOf()) { position ->
            intent.putExtra("Status", "done")
            intent.putExtra("mStateName", mList[position].stateName)
            intent.putExtra("mStateSr", mList[position].sr)
            setResult(101, intent)
            finish()
            initActivityTransaction(bottomToUp)
        }
        rvState.adapter = mAdapter
    }

    override fun onBackPressed() {
        val dataIntent = Intent()
        dataIntent.putExtra("Status", "cancel")
        // Back returns code 100 while the back icon returns 101, so the caller can tell the two
        // apart only by code. Both carry "cancel".
        setResult(100, dataIntent)
        super.onBackPressed()
        finish()
        initActivityTransaction(bottomToUp)
    }
}
