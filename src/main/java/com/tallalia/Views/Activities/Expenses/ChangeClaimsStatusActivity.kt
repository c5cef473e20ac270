/*
 * Lets the user pick a new status for a batch of expense claims handed in through the intent, then
 * submits the change. onCreate copies the selected claims into mList and shows two fixed status
 * options. Tapping an option stores its name and id in mReason and mReasonId. clickSubmit joins
 * the claim ids into a comma-separated string and opens a confirmation dialog. Confirming reads
 * the stored user details once and sends the bulk update through MyExpensesViewModel; on success
 * the activity sets result 102 and finishes.
 */
package com.tallalia.Views.Activities.Expenses

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.tallalia.Adapter.FiltersListItemAdapter
import com.tallalia.ApiClient.ApiResponseModels.CustomModel
import com.tallalia.ApiClient.ApiResponseModels.MyExpensesResponse
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.MyExpensesViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticImageView

class ChangeClaimsStatusActivity : BaseActivity() {
    /**
     * Both fields stay empty until a status row is tapped, and clickSubmit refuses to continue
     * while mReasonId is empty.
     */
    var mReason = ""
    var mReasonId = ""
    lateinit var mViewModel: MyExpensesViewModel
    lateinit var mUDModel: UserDetailViewModel
    lateinit var mDRAdapter: FiltersListItemAdapter
    lateinit var mList: ArrayList<MyExpensesResponse.Response.ObjLst>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_claims_status)

        findViewById<ElasticImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }

        findViewById<AppCompatTextView>(R.id.txtPageTitle).apply {
            text = "Change Status"
        }
        mUDModel = ViewModelProvider.AndroidViewModelFactory(this.application)
            .create(UserDetailViewModel::class.java)
        mViewModel = ViewModelProvider.AndroidViewModelFactory(this.application)
            .create(MyExpensesViewModel::class.java)
        mViewModel.init(this)

        mList = ArrayList()
        // The caller must supply "mListSelected" as an ArrayList of ObjLst; the cast to a non-null
        // type throws if the extra is missing.
        val mListSelected = intent.getSerializableExtra("mListSelected") as ArrayList<MyExpensesResponse.Response.ObjLst>
        mList.addAll(mListSelected)

        AppLog.printLog("SelectedItemSize", mList.size)

        // The claim count is passed as the substring to highlight, so for 3 claims the "3" is
        // coloured #F44336.
        findViewById<TextView>(R.id.txtTitle).text =
            Utils.getStringHighlighter("Change status for ${mList.size} selected employee claims", mList.size.toString(), "#F44336")


        // The ids "1" and "2" are what gets sent as the status value in the update request.
        val mStatusList = ArrayList<CustomModel>()
        mStatusList.add(CustomModel("Approved", "1", false))
        mStatusList.add(CustomModel("Cancel", "2", false))

        setList(mStatusList)

    }

    private fun setList(menuList: ArrayList<CustomModel>) {
        findViewById<RecyclerView>(R.id.rvStatusName)
            .apply {

                layoutManager = LinearLayoutManager(this@ChangeClaimsStatusActivity)

                // The callback receives the tapped position, and each tap overwrites the previous
                // choice, so the last tap wins.
                mDRAdapter = FiltersListItemAdapter(menuList) {
                    mReason = menuList[it].mItemName
                    mReasonId = menuList[it].itemId
                }
                adapter = mDRAdapter
            }
    }

    fun clickSubmit(view: View) {
        // mDRAdapter is assigned in onCreate, so this guard only ignores clicks that arrive before
        // the list is built.
        if (::mDRAdapter.isInitialized) {
            if (!mReasonId.equals("", true)) {
                var srs = ""
                // Every id is followed by a comma, so ids a and b build "a,b,", and
                // Utils.removeLastComma then strips the trailing comma.
                for (model in mList) {
                    srs = "$srs${model._id},"
                }
                srs = Utils.removeLastComma(srs)
                AppLog.printLog(srs)
                alertView("Change Status to $mReason", srs)
            } else showToast("Please select option")
        }
    }

    private fun alertView(title: String, srs: String) {
        val dialog = Utils.MyCustomDialog(
            this,
            R.layout.dialog_alert_status_change_view
        )
        dialog.apply {
            show()
            dialog.findViewById<TextView>(R.id.txtTitle)
                .apply {
                    text = title
                }
            dialog.findViewById<TextView>(R.id.txtMessage)
                .apply {
                    text = Utils.getStringHighlighter("Selected ${mList.size} employee claims will be notified and can be notified.", mList.size.toString(), "#F44336")
                }
            dialog.findViewById<TextView>(R.id.btnCancel)
                .setOnClickListener { dialog.dismiss() }
            dialog.findViewById<TextView>(R.id.btnSubmitAlert)
                .setOnClickListener {
                    dialog.dismiss()
                    getUpdateTeamBulkClaim(srs)
                }
        }

    }

    private fun getUpdateTeamBulkClaim(srs: String) {
        // Removing the observer inside its first callback sends the request once per confirmation,
        // even if the user details emit again later.
        mUDModel.mUserDetailDB!!.observe(this) {
            mUDModel.mUserDetailDB!!.removeObservers(this)
            // The map is only logged; the same values are passed separately to the view model call
            // below.
            val mRequestMap = HashMap<String, String>()

            mRequestMap["userID"] = it.user.userID
            mRequestMap["status"] = mReasonId
            mRequestMap["srs"] = srs
            mRequestMap["remarks"] = findViewById<AppCompatEditText>(R.id.edtRemarks).text.toString()
                .trim()

            AppLog.printLog("RequestMap", Gson().toJson(mRequestMap))

            val mExpenseStatusChangeResponse = mViewModel.getUpdateTeamBulkClaim(
                it.token,
                it.user.userID,
                mReasonId,
                srs,
                findViewById<AppCompatEditText>(R.id.edtRemarks).text.toString().trim(),
                true
            )
            // If the view model returns null, no response is observed and the activity stays open.
            mExpenseStatusChangeResponse?.observe(this) {
                try {
                    if (!it.hasErrors) {
                        showToast(it.response.toString())
                        // Result code 102 tells the calling screen that the status change went
                        // through.
                        setResult(102)
                        finish()
                    } else {
                        showToast(it.errors)
                    }
                } catch (e: Exception) {
                    showToast("Something went wrong")
                }
            }
        }
    }
}
