/*
 * Shows a paged, searchable list of plants from AddMerchantViewModel.getPlantList and hands the
 * tapped entry back to the caller. onCreate reads the required "billType" extra, sets the title,
 * builds both view models and requests page 1. Scrolling to the bottom and editing the search text
 * then call initBusinessGroupApi again, with mIndex, mSearchTxt, mItemSizeIndex and isLoading as
 * shared paging state. Each request waits for the stored user detail to get its token, then page 1
 * builds a new adapter and later pages append to it.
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
import com.tallalia.Adapter.PlantListAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.ViewModel.AddMerchantViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity

import kotlinx.android.synthetic.main.activity_pick_plant.*

import java.util.ArrayList

class PickPlantActivity : BaseActivity() {

    lateinit var mLeadSourceAdapter: PlantListAdapter
    /**
     * Set true after each successful response and cleared before the next page is requested, so
     * repeated scroll events send only one page request until the reply arrives.
     */
    var isLoading: Boolean = false
    lateinit var mUDModel: UserDetailViewModel
    lateinit var mViewModel: AddMerchantViewModel

    /**
     * Page size sent to the API; the scroll check compares the last page's count with 29, so a
     * full 30-item page allows another request.
     */
    var mItemLimit: Int = 30
    /**
     * Count of the most recent non-empty page; an empty page leaves it unchanged.
     */
    var mItemSizeIndex: Int = 0
    /**
     * Page number sent as the index, starting at 1; every search edit resets it to 1 so the list
     * is rebuilt rather than appended.
     */
    var mIndex = 1
    var mSearchTxt = ""
    var billType = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pick_plant)

        // initToolbar sets "Business Group" as the title, but the billType branch below overwrites
        // it straight away.
        initToolbar()

        // The !! throws if the activity is started without a "billType" string extra; billType is
        // also passed to every plant request.
        billType = intent.getStringExtra("billType")!!
        if (billType.equals("444",ignoreCase = true)) {
            txtPageTitle.setTextSize(13f)
            txtPageTitle.setText("Head Office/Branch Office")
        } else {
            txtPageTitle.setText("Plants")
        }
        mUDModel = ViewModelProvider.AndroidViewModelFactory(application).create(UserDetailViewModel::class.java)
        mViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(AddMerchantViewModel::class.java)
        mViewModel.init(this)

        // With showMessage true the first load does not make progressShow visible; the flag is
        // also forwarded to getPlantList.
        initBusinessGroupApi(true)

        rvBusinessGroup.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Load the next page once the bottom of the last item is reached
                if (rvBusinessGroup.getChildAt(rvBusinessGroup.childCount - 1).bottom - (rvBusinessGroup.height + rvBusinessGroup.scrollY) == 0) {
                    // Example: a 30-item page sets mItemSizeIndex to 30, so reaching the bottom
                    // requests page mIndex+1; a 12-item page leaves it at 12 and scroll paging
                    // stops.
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
        txtPageTitle.setText("Business Group")
        rytMainHL.setBackgroundColor(resources.getColor(R.color.colorPrimaryDark))

        imgBackFinish.setOnClickListener {
            finish()
            initActivityTransaction(fadeInOut)
        }

        imgOpenSearchView.setOnClickListener {
            lytSearchView.setVisibility(View.VISIBLE)
            animateView(lytSearchView, fadeIn)
            edtSearchText.requestFocus()
            showKeyboard()
            lytMainView.setVisibility(View.GONE)
        }

        imgCloseSearchView.setOnClickListener {
            lytSearchView.setVisibility(View.GONE)
            lytMainView.setVisibility(View.VISIBLE)
            hideKeyboard()
            animateView(lytMainView, fadeIn)
            edtSearchText.setText("")
        }

        edtSearchText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // Every text change requests page 1 again, with an empty search for blank text and
                // the trimmed text otherwise.
                if (edtSearchText.text.toString().length == 0) {
                    mIndex = 1
                    mSearchTxt = ""
                    initBusinessGroupApi(false)
                } else {
                    mIndex = 1
                    mSearchTxt = edtSearchText.text.toString().trim()
                    initBusinessGroupApi(false)
                }
            }
        })
    }

    private fun initBusinessGroupApi(showMessage: Boolean) {
        if (!showMessage)
            progressShow.setVisibility(View.VISIBLE)
        // The plant request is made inside the user detail observer so that the token and
        // empPartyACTBSr come from the stored user.
        mUDModel.mUserDetailDB!!.observe(this,
            Observer<ApiResponseModels.ResponsePassword> { mUD ->
                mViewModel.getPlantList(mUD.token, mIndex.toString(), mItemLimit.toString(), mSearchTxt,"6",billType,mUD.user!!.empPartyACTBSr, showMessage)
                    ?.observe(this, Observer { obj ->
                        val jsonInString = Gson().toJson(obj)
                        AppLog.printLog("Response", jsonInString)
                        progressShow.setVisibility(View.GONE)
                        // A successful reply sets isLoading even when it holds no items. An empty
                        // page 1 shows txtEmptyView, and an empty later page leaves the list as it
                        // is.
                        if (!obj.hasErrors) {
                            isLoading = true
                            if (obj.response.objLst != null && obj.response.objLst!!.size > 0) {
                                mItemSizeIndex = obj.response.objLst!!.size
                                if (mIndex == 1) {
                                    initBusinessGroupListView(obj.response.objLst!!)
                                } else {
                                    // mLeadSourceAdapter is lateinit and is set only when a
                                    // non-empty page 1 arrives.
                                    mLeadSourceAdapter.addList(obj.response.objLst!!)
                                }
                            } else if (mIndex == 1) {
                                rvBusinessGroup.setVisibility(View.GONE)
                                txtEmptyView.setVisibility(View.VISIBLE)
                            }
                        } else {
                            showToast(obj.errors)
                        }
                    })
            })
    }

    /**
     * Sets up a new layout manager and adapter. A tap returns status "Done", the row's sr as
     * underBranchErpID and its erpName as underBranchErpName.
     */
    internal fun initBusinessGroupListView(mList: ArrayList<ApiResponseModels.PlantListResponse.Response.ObjLst>) {
        rvBusinessGroup.setVisibility(View.VISIBLE)
        txtEmptyView.setVisibility(View.GONE)
        rvBusinessGroup.layoutManager = LinearLayoutManager(this)
        mLeadSourceAdapter = PlantListAdapter(mList) { position ->
            val returnIntent = Intent()
            returnIntent.putExtra("status", "Done")
            returnIntent.putExtra("underBranchErpID", mList.get(position).sr)
            returnIntent.putExtra("underBranchErpName", mList.get(position).erpName)
            // The result code is 103, not RESULT_OK, so the caller has to check for 103 to read
            // these extras.
            setResult(103, returnIntent)
            finish()
        }
        rvBusinessGroup.adapter = mLeadSourceAdapter
    }
}
