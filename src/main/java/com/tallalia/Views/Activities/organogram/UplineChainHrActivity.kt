/*
 * Shows the signed-in user's HR upline chain as a vertical list. onCreate wires the back button
 * and header, builds the view models, then getHROrganogramUpLine watches the stored user details
 * and, for every emission, requests the upline with that user's token. A result with items goes to
 * setList, which swaps the empty view for the RecyclerView. An empty or null result shows the
 * empty view and an alert, and an error result shows a toast.
 */
package com.tallalia.Views.Activities.organogram

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.tallalia.Adapter.UpLineChainListAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.ViewModel.AddMerchantViewModel
import com.tallalia.ViewModel.OrganogrameViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity
import kotlinx.android.synthetic.main.activity_upline_chain_hr.*

class UplineChainHrActivity : BaseActivity() {

    lateinit var mViewModel: AddMerchantViewModel
    lateinit var mUserDbVM: UserDetailViewModel
    lateinit var viewModelOrgano: OrganogrameViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upline_chain_hr)

        imgBack.setOnClickListener {
            finish()
        }

        txtPageTitle.text = "Up Line Team"
        txtRightView.text = "v1.81"

        mViewModel = ViewModelProvider.AndroidViewModelFactory(application)
            .create(AddMerchantViewModel::class.java)

        mViewModel.init(this)
        // Must run before getHROrganogramUpLine, which reads both view models assigned here;
        // calling that method first would throw on the uninitialized lateinit fields.
        bindVM()
        view.visibility = View.GONE
        getHROrganogramUpLine()
    }

    private fun bindVM() {
        mUserDbVM =
            ViewModelProvider.AndroidViewModelFactory(application).create(
                UserDetailViewModel::class.java
            )

        viewModelOrgano =
            ViewModelProvider.AndroidViewModelFactory(application).create(
                OrganogrameViewModel::class.java
            )

        mUserDbVM.init(this)
        viewModelOrgano.init(this)
    }

    private fun getHROrganogramUpLine() {
        // The !! throws if init left the user-detail LiveData null. The inner observe is
        // registered again on each user-detail emission, so each emission starts its own upline
        // request.
        mUserDbVM.mUserDetailDB!!.observe(this, Observer {
            viewModelOrgano.getHrOrganogramUpLine(it.token, true)?.observe(this, Observer {
                if (!it.hasErrors) {
                    val objLst = it.response.objLst
                    // A null list and an empty list both take the empty branch.
                    if (objLst != null && objLst.size > 0) {
                        setList(objLst)
                    } else {
                        rvUpline.visibility = View.GONE
                        txtEmptyView.visibility = View.VISIBLE
                        showAlertDialog("Alert", "Your Hr Upline is incomplete. Please contact your Hr.",1)
                    }
                } else {
                    showToast(it.errors)
                }
            })

        })
    }

    private fun setList(mList:ArrayList<ApiResponseModels.OrganogramResponse.Response.ObjLst>){
        txtEmptyView.visibility = View.GONE
        rvUpline.visibility = View.VISIBLE
        rvUpline.layoutManager = LinearLayoutManager(this)
        val adapter = UpLineChainListAdapter(mList, itemClick = {
        })
        rvUpline.adapter = adapter
    }
}
