/*
 * Loads the employees assigned to the signed-in user's party and lets the user pick one, handing
 * the choice back to the calling screen. onCreate sets up the toolbar and both view models, then
 * getAssignMerchantList observes the stored user detail and requests the list with its token and
 * empPartyACTBSr. The response observer does one of three things: it builds the RecyclerView
 * through initBusinessGroupListView, appends to the existing adapter, or shows the empty message.
 * Tapping a row finishes the activity with result code 104.
 */
package com.tallalia.Views.Activities.AddLead

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.tallalia.Adapter.AssignEmployeeListAdapter
import com.tallalia.ApiClient.ApiResponseModels.AssignEmployeeResponse
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.ViewModel.AddMerchantViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticImageView

import java.util.ArrayList

class PickEmployeeActivity : BaseActivity() {
    var isLoading = false
    var mItemLimit = 30
    var mItemSizeIndex = 0
    /**
     * Paging state: an mIndex of 1 means the first page, which creates mAdapter, while any other
     * value appends to mAdapter, so mAdapter must already exist by then.
     */
    var mIndex = 1
    var mSearchTxt = ""

    lateinit var mViewModel: AddMerchantViewModel
    lateinit var mUDModel: UserDetailViewModel

    lateinit var mAdapter : AssignEmployeeListAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pick_employee)
        initToolbar()

        mUDModel = ViewModelProvider.AndroidViewModelFactory(this.application).create(UserDetailViewModel::class.java)
        mViewModel = ViewModelProvider.AndroidViewModelFactory(this.application).create(AddMerchantViewModel::class.java)
        mViewModel.init(this@PickEmployeeActivity)

        // Passing true keeps this activity's own progress bar hidden, and the same flag is handed
        // on to the view model's request.
        getAssignMerchantList(true)

        val mTxtEmptyMsg = findViewById<TextView>(R.id.txtEmptyView)
        // Only the text is set here; the message becomes visible only when the first page comes
        // back empty.
        mTxtEmptyMsg.text = "No Employee(s) found"
    }

    private fun initToolbar() {

        val mTxtTitle = findViewById<AppCompatTextView>(R.id.txtPageTitle)
        mTxtTitle.text = "Select Employee"

        val mBackImg = findViewById<ElasticImageView>(R.id.imgBack)
        mBackImg.setOnClickListener {
            this@PickEmployeeActivity.finish()
            this@PickEmployeeActivity.initActivityTransaction(BaseActivity.fadeInOut)
        }
    }

    private fun getAssignMerchantList(showLoader : Boolean) {
        // The inline progress bar is shown only when showLoader is false, and every response hides
        // it again.
        if (!showLoader) {
            val progressbar = findViewById<ProgressBar>(R.id.progressShow)
            progressbar.visibility = View.VISIBLE
        }

        // Each emission of the user detail LiveData starts a new request and registers another
        // response observer, both bound to this activity's lifecycle.
        mUDModel.mUserDetailDB!!.observe(this, Observer { mUdb->
            mViewModel.getAssignMerchantList(
                mUdb.token,
                mUdb.user!!.empPartyACTBSr,
                showLoader
            )?.observe(this@PickEmployeeActivity,
                Observer<AssignEmployeeResponse> { mAssignEmpRes ->

                    AppLog.printLog("Response", Gson().toJson(mAssignEmpRes))

                    val progressbar = findViewById<ProgressBar>(R.id.progressShow)
                    progressbar.visibility = View.GONE
                    if (!mAssignEmpRes.hasErrors) {
                        // isLoading becomes true on any response without errors, whether or not it
                        // has items.
                        isLoading = true
                        if (mAssignEmpRes.response.objLst != null && mAssignEmpRes.response.objLst.size > 0) {
                            // mItemSizeIndex keeps the size of the latest non-empty page; for
                            // example, a page of 30 items stores 30.
                            mItemSizeIndex = mAssignEmpRes.response.objLst.size
                            if (mIndex == 1) {
                                initBusinessGroupListView(mAssignEmpRes.response.objLst)
                            } else {
                                mAdapter.addList(mAssignEmpRes.response.objLst)
                            }
                        } else {
                            // An empty result swaps in the empty message only on the first page,
                            // so on later pages the list already shown stays.
                            if (mIndex == 1) {
                                val mRvOptions = findViewById<RecyclerView>(R.id.rvBusinessGroup)
                                mRvOptions.visibility = View.GONE

                                val mTxtEmptyMsg = findViewById<TextView>(R.id.txtEmptyView)
                                mTxtEmptyMsg.visibility = View.VISIBLE
                            }
                        }
                    } else {
                        showToast(mAssignEmpRes.errors)
                    }
                })
        })
    }

    fun initBusinessGroupListView(mList: ArrayList<AssignEmployeeResponse.Response.ObjLst>) {
        var mRvOptions = findViewById<RecyclerView>(R.id.rvBusinessGroup)
        mRvOptions.layoutManager = LinearLayoutManager(this@PickEmployeeActivity)

        // The click callback returns the tapped item's erpID and empName under mEmpId and
        // mEmpName, together with status "Done" and result code 104, then closes the screen.
        mAdapter = AssignEmployeeListAdapter(mList) { item ->
            val intent = Intent();
            intent.putExtra("status", "Done");
            intent.putExtra("mEmpId", item.erpID);
            intent.putExtra("mEmpName", item.empName);
            setResult(104, intent);
            finish();
        }

        mRvOptions = findViewById(R.id.rvBusinessGroup)
        mRvOptions.adapter = mAdapter
    }
}
