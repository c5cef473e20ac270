/*
 * Shows the answers of one CRM report from history, chosen by the reportId and reportName passed
 * in the launching intent. onCreate reads those extras, sets the title, builds and initialises
 * both view models, then loads once with the loader shown. getCrmReportHistoryDetails waits on the
 * stored user details and passes the token, user ID, parent ID and reportId to the report request.
 * Its question list fills the RecyclerView via setList, while an empty or null list shows the
 * empty view and an error shows a toast.
 */
package com.tallalia.Views.Activities.viewReports

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.tallalia.Adapter.CrmReportAnswerViewAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.ViewModel.VisitReportViewModel
import com.tallalia.Views.Base.BaseActivity
import kotlinx.android.synthetic.main.activity_display_history_details.*

class DisplayHistoryDetailsActivity : BaseActivity() {

    lateinit var mViewModel: VisitReportViewModel
    lateinit var mUDModel:UserDetailViewModel

    var reportId = ""
    var reportName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_display_history_details)

        // Both extras are required: the !! throws and ends onCreate if the launching intent omits
        // either one.
        reportId = intent.getStringExtra("reportId")!!
        reportName = intent.getStringExtra("reportName")!!

        imgBack.setOnClickListener {
            finish()
        }

        txtPageTitle.text = reportName

        mUDModel=ViewModelProvider.AndroidViewModelFactory(application).create(
            UserDetailViewModel::class.java)


        mViewModel = ViewModelProvider.AndroidViewModelFactory(application)
            .create(VisitReportViewModel::class.java)

        mViewModel.init(this)
        mUDModel.init(this)

        getCrmReportHistoryDetails(true)
    }

    private fun getCrmReportHistoryDetails(showLoader:Boolean){
        // If this guard or the safe call on mUserDetailDB fails its check, the load is skipped
        // without any message and the list stays unfilled.
        if(this::mUDModel.isInitialized)
        mUDModel.mUserDetailDB?.observe(this, Observer { responsePassword->
            mViewModel.getCrmReportHistoryDetails(responsePassword.token,responsePassword.user.userID,responsePassword.user.parentID,reportId,showLoader)?.observe(this, Observer {
                if(!it.hasErrors){
                    val mList=it.response.objRep.objQues
                    if (mList != null && mList.size > 0) {
                        setList(mList)
                    } else {
                        txtEmptyView.visibility = View.VISIBLE
                        rvAnswerList.visibility = View.GONE
                    }

                }else{
                    showToast(it.errors)
                }
            })

        })
    }

    fun setList(mList:ArrayList<ApiResponseModels.CrmHistoryDetailsResponse.Response.ObjRep.ObjQue>){
        txtEmptyView.visibility = View.GONE
        rvAnswerList.visibility = View.VISIBLE

        rvAnswerList.layoutManager=LinearLayoutManager(this)
        val adapter=CrmReportAnswerViewAdapter(mList,itemClick = {
        })

        rvAnswerList.adapter=adapter
    }
}
