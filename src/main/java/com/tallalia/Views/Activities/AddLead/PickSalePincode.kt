/*
 * Lets the user pick a pincode from a paged, searchable server list and returns the choice to the
 * calling activity. onCreate requests page 1. The scroll listener asks for the next page, and the
 * search box restarts from page 1 with a filter. Each request reads the stored user's token and
 * party value, then observes the result: page 1 builds a new adapter, and later pages append to
 * it. mIndex, mSearchTxt, isLoading and mItemSizeIndex are shared by these paths. Tapping a row
 * finishes the activity with result code 109.
 */
package com.tallalia.Views.Activities.AddLead

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.tallalia.Adapter.PickSalePincodeAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.ViewModel.AddMerchantViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity
import kotlinx.android.synthetic.main.activity_pick_pincode.*

class PickSalePincode : BaseActivity() {

    lateinit var mUDModel: UserDetailViewModel
    lateinit var mViewModel: AddMerchantViewModel
    lateinit var mLeadSourceAdapter: PickSalePincodeAdapter


    // One-based page number sent to the server; search resets it to 1 and scrolling increments it.
    var mIndex = 1
    var mItemLimit = 30
    var mSearchTxt = ""
    // Paging gate: set true by each successful response and cleared before a next-page request, so
    // only one such request is in flight.
    var isLoading = false
    // Row count of the last non-empty page; with a limit of 30, a page of 12 rows stops further
    // paging.
    var mItemSizeIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pick_pincode)

        initToolbar()

        mUDModel =
            ViewModelProvider.AndroidViewModelFactory(
                application
            ).create(UserDetailViewModel::class.java)

        mViewModel =
            ViewModelProvider.AndroidViewModelFactory(
                application
            ).create(AddMerchantViewModel::class.java)
        // Must run before the first getPickSalePincode call below.
        mViewModel.init(this)


        // true keeps the progress view hidden for this first load; the flag is also forwarded to
        // getPickSalePincode.
        initBusinessGroupApi(true)

        // Loads the next page once the last row is fully visible
        rvPincode.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val view: View =
                    rvPincode.getChildAt(rvPincode.childCount - 1)
                // Zero when the last attached row's bottom edge lines up exactly with the list's
                // visible height plus scrollY.
                val diff: Int = view.bottom - (rvPincode.height + rvPincode.scrollY)
                if (diff == 0) {
                    // Requires a near-full previous page (29 or 30 rows) and no pending next-page
                    // request.
                    if (mItemSizeIndex >= 29 && isLoading) {
                        isLoading = false
                        mIndex++
                        initBusinessGroupApi(false)
                    }
                }
            }
        })

    }

    private fun initToolbar() {
        txtPageTitle.text = "Pincode"
        rytMainHL.setBackgroundColor(resources.getColor(R.color.colorPrimaryDark))
        imgBackFinish.setOnClickListener {
            finish()
            initActivityTransaction(fadeInOut)
        }

        imgOpenSearchView.setOnClickListener {
            lytSearchView.visibility = View.VISIBLE
            animateView(lytSearchView, fadeIn)
            edtSearchText.requestFocus()
            showKeyboard()
            // The main view stays hidden while search is open.
            lytMainView.visibility = View.GONE
        }


        imgCloseSearchView.setOnClickListener {
            lytSearchView.visibility = View.GONE
            lytMainView.visibility = View.VISIBLE
            hideKeyboard()
            animateView(lytMainView, fadeIn)
            // Clearing the text fires the watcher, which reloads the unfiltered page 1.
            edtSearchText.setText("")
        }

        edtSearchText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Both branches reset to page 1, so a changed query replaces the list instead of
                // appending.
                if (edtSearchText.text.toString().isEmpty()) {
                    mIndex = 1
                    mSearchTxt = ""
                    initBusinessGroupApi(false)
                } else {
                    mIndex = 1
                    mSearchTxt = edtSearchText.text.toString().trim()
                    initBusinessGroupApi(false)
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })
    }


    // Nests the page request inside an observer of the stored user details, since the token and
    // empPartyACTBSr come from that record.
    private fun initBusinessGroupApi(mLoad: Boolean) {

        if (!mLoad) {
            progressShow.visibility = View.VISIBLE
        }

        mUDModel.mUserDetailDB!!.observe(this, Observer { responsePassword ->
            mViewModel.getPickSalePincode(
                responsePassword.token,
                mIndex.toString(),
                mItemLimit.toString(),
                mSearchTxt,
                responsePassword.user!!.empPartyACTBSr, mLoad
            )?.observe(this@PickSalePincode, Observer {

                val gson = Gson()
                val json = gson.toJson(it)
                AppLog.printLog("Response", json)

                progressShow.visibility = View.GONE
                if (!it.hasErrors) {
                    // Reopens the paging gate even when the returned page is empty.
                    isLoading = true

                    if (it.response.objLst != null && it.response.objLst.size > 0) {
                        mItemSizeIndex = it.response.objLst.size
                        // Page 1 builds a fresh adapter; later pages call addList, which relies on
                        // a page-1 response having created mLeadSourceAdapter.
                        if (mIndex == 1) {
                            initBusinessGroupListView(it.response.objLst)
                        } else {
                            mLeadSourceAdapter.addList(it.response.objLst)
                        }
                    } else if (mIndex == 1) {
                        rvPincode.visibility = View.GONE
                        txtEmptyView.visibility = View.VISIBLE
                    }

                } else {
                    showToast(it.errors)
                }
            })
        })
    }

    fun initBusinessGroupListView(mList: ArrayList<ApiResponseModels.SalePincodeReposne.Response.ObjLst>) {
        rvPincode.visibility = View.VISIBLE
        txtEmptyView.visibility = View.GONE
        rvPincode.layoutManager = LinearLayoutManager(this)
        // The click callback reads the tapped row from mList, the list this adapter was built
        // with.
        mLeadSourceAdapter = PickSalePincodeAdapter(mList) { pos ->
            val returnIntent = Intent()
            returnIntent.putExtra("Pincode", mList[pos].areaName)
            returnIntent.putExtra("PincodeSr", mList[pos].sr)
            // The caller receives the area name under "Pincode" and its sr under "PincodeSr".
            setResult(109, returnIntent)
            finish()
        }

        rvPincode.adapter = mLeadSourceAdapter
    }

}
