/*
 * Lets the user pick an employee and transfer a complaint or a deal to them. onCreate reads the
 * target id from the intent, sets up the complaint and merchant view models, then initEmpApi waits
 * for the stored user credentials and loads the team employee list. That list is kept whole in
 * mEmployeeList, and the search box filters it by prefix into mList, which is pushed into the
 * adapter. Tapping a row opens a dialog for remarks. Confirming it sends either a deal transfer or
 * a complaint transfer, and on success the activity finishes with result code 100.
 */
package com.tallalia.Views.Activities

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tallalia.Adapter.EmployeeListAdapter
import com.tallalia.ApiClient.ApiResponseModels.CustomModel
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.AddMerchantViewModel
import com.tallalia.ViewModel.ComplaintViewModel
import com.tallalia.ViewModel.DealFilterViewModel
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticButton
import com.skydoves.elasticviews.ElasticImageView
import com.skydoves.elasticviews.ElasticLayout

import java.util.Locale

class TransferToActivity : BaseActivity() {

    /**
     * Assigned only after the first successful employee load; the search watcher checks
     * isInitialized before touching it.
     */
    lateinit var mEmployeeAdapter: EmployeeListAdapter
    /**
     * Working copy of the rows currently shown, rebuilt on every search change.
     */
    var mList: ArrayList<CustomModel> = ArrayList()
    /**
     * Full employee list from the server; searching reads it but never clears it.
     */
    var mEmployeeList: ArrayList<CustomModel> = ArrayList()
    lateinit var mViewModel: ComplaintViewModel
    /**
     * Stays "0" only until onCreate replaces it.
     */
    var requestID: String = "0"
    var dealSr: String? = null
    lateinit var mELViewModel: AddMerchantViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transfer_to)
        initToolbar()
        // A complaint passes "requestID"; a deal passes its sr as "dealSr" and goes through the deal transfer.
        dealSr = intent.getStringExtra("dealSr")
        // dealSr wins when present; if neither extra is supplied, the !! throws a
        // NullPointerException.
        requestID = dealSr ?: intent.getStringExtra("requestID")!!
        mViewModel = ViewModelProviders.of(this).get(ComplaintViewModel::class.java)
        mViewModel.init(this)
        mELViewModel = ViewModelProviders.of(this).get(AddMerchantViewModel::class.java)
        mELViewModel.init(this)
        initEmpApi()
    }


    /**
     * Opening search hides the main layout. Closing it clears the search text, which makes the
     * text watcher restore the full list.
     */
    private fun initToolbar() {
        findViewById<ElasticImageView>(R.id.imgBackFinish).setOnClickListener {
            finish()
            initActivityTransaction(fadeInOut)
        }
        findViewById<AppCompatTextView>(R.id.txtPageTitle).text = "Transfer To"
        findViewById<ElasticImageView>(R.id.imgSyncData).visibility = View.GONE
        findViewById<ElasticImageView>(R.id.imgOpenSearchView).setOnClickListener {
            findViewById<LinearLayout>(R.id.lytSearchView).visibility = View.VISIBLE
            animateView(findViewById(R.id.lytSearchView), fadeIn)
            findViewById<EditText>(R.id.edtSearchText).requestFocus()
            showKeyboard()
            findViewById<RelativeLayout>(R.id.lytMainView).visibility = View.GONE
        }
        findViewById<ElasticImageView>(R.id.imgCloseSearchView).setOnClickListener {
            findViewById<LinearLayout>(R.id.lytSearchView).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.lytMainView).visibility = View.VISIBLE
            hideKeyboard()
            animateView(findViewById(R.id.lytMainView), fadeIn)
            findViewById<EditText>(R.id.edtSearchText).setText("")
        }

        val edtSearchText = findViewById<EditText>(R.id.edtSearchText)
        edtSearchText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Text typed before the employee list has loaded cannot be filtered, so only a
                // toast is shown.
                if (this@TransferToActivity::mEmployeeAdapter.isInitialized) {
                    if (findViewById<EditText>(R.id.edtSearchText).text.toString().isEmpty()) {
                        mList.clear()
                        mList.addAll(mEmployeeList)
                        AppLog.printLog("isEmpty", mEmployeeList.size)
                        AppLog.printLog("isEmpty", mList.size)
                        mEmployeeAdapter.addList(mList)
                    } else {
                        searchCountry(findViewById<EditText>(R.id.edtSearchText).text.toString()
                                .lowercase(Locale.getDefault()), findViewById(R.id.txtEmptyView))
                    }
                } else {
                    showToast("data found!")
                }
            }

            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }
        })


    }


    /**
     * Case-insensitive prefix match on the whole row label "empName - erpID". For example, input
     * "em" keeps a row labelled "Emp A - 7", while input "7" does not. The empty-view label is
     * toggled only in the non-empty branch, and a null mItemName throws.
     */
    private fun searchCountry(input: String, txtView: TextView) {
        if (input == "") {
            mList.clear()
            mList.addAll(mEmployeeList)
            mEmployeeAdapter.addList(mList)
        } else {
            mList.clear()
            for (p in mEmployeeList) {
                if (p.mItemName!!.lowercase(Locale.getDefault()).startsWith(input))
                    mList.add(p)
            }
            AppLog.printLog("searchCountry", mEmployeeList.size)
            AppLog.printLog("searchCountry", mList.size)
            mEmployeeAdapter.addList(mList)
            if (mList.size > 0)
                txtView.visibility = View.GONE
            else
                txtView.visibility = View.VISIBLE
        }

    }

    /**
     * The request is nested inside the credentials observer, so every new credentials emission
     * starts another employee request.
     */
    private fun initEmpApi() {
        mViewModel.mUserDetailDB?.observe(this) { loginCredential ->
            mELViewModel.getTeamEmpRights(
                Utils.getToken(loginCredential.token),
                loginCredential.user.empPartyACTBSr,
                "1",
                true
            )?.observe(this) { tm ->
                AppLog.printLog(tm)
                // When the response has errors, nothing is shown and the earlier list state stays.
                if (!tm.hasErrors) {
                    // A second list with the same entries as mEmployeeList is built for the
                    // adapter, so the adapter does not hold the full list itself.
                    val list: ArrayList<CustomModel> = ArrayList()
                    if (tm.response.objLst != null && tm.response.objLst.isNotEmpty()) {
                        findViewById<TextView>(R.id.txtEmptyView).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.rvEmpList).visibility = View.VISIBLE
                        mEmployeeList.clear()
                        list.clear()
                        for (j: Int in 0 until tm.response.objLst.size) {
                            // Each row label is "empName - erpID", and its itemId is erpID, which
                            // later becomes the assignTo value.
                            mEmployeeList.add(
                                CustomModel(
                                    tm.response.objLst[j].empName + " - " + tm.response.objLst[j].erpID,
                                    tm.response.objLst[j].erpID, false
                                )
                            )
                            list.add(
                                CustomModel(
                                    tm.response.objLst[j].empName + " - " + tm.response.objLst[j].erpID,
                                    tm.response.objLst[j].erpID, false
                                )
                            )
                            mList.addAll(mEmployeeList)
                        }
                        initEmpListView(list)
                    } else {
                        findViewById<TextView>(R.id.txtEmptyView).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.rvEmpList).visibility = View.GONE

                    }
                }

            }
        }
    }

    /**
     * The parameter shadows the mList field, so the click lambda looks up itemId in the list
     * passed here. Each call creates a new layout manager and a new adapter.
     */
    fun initEmpListView(mList: ArrayList<CustomModel>) {
        findViewById<RecyclerView>(R.id.rvEmpList).layoutManager = LinearLayoutManager(this)
        mEmployeeAdapter = EmployeeListAdapter(mList) { pos: Int ->
            openTransferDealDialog(
                mList[pos].itemId
            )
        }
        findViewById<RecyclerView>(R.id.rvEmpList).adapter = mEmployeeAdapter
    }

    /**
     * When the search view is open, back closes it through the close button's handler instead of
     * leaving the activity.
     */
    override fun onBackPressed() {
        if (findViewById<LinearLayout>(R.id.lytSearchView).visibility == View.VISIBLE) {
            findViewById<ElasticImageView>(R.id.imgCloseSearchView).performClick()
        } else {
            super.onBackPressed()
        }
    }


    /**
     * The dialog's date starts at today and can be changed through Utils.getPreviousDate, which
     * writes into txtDropDate.
     */
    private fun openTransferDealDialog(assignTo: String) {
        AppLog.printLog("$requestID $assignTo")
        val mDialog = Utils.MyCustomDialog(this, R.layout.dialog_tranfer_deal_view)
        mDialog.show()
        mDialog.setCancelable(true)
        mDialog.findViewById<TextView>(R.id.txtDropDate)
            .text = Utils.getCurrentDate("dd MMM yyyy")
        mDialog.findViewById<ElasticLayout>(R.id.clickToPickDate).setOnClickListener {
            Utils.getPreviousDate(
                this, "dd-MM-yyyy",
                "dd MMM yyyy", mDialog.findViewById(R.id.txtDropDate)
            )
        }
        // The dialog is dismissed first, but its views stay readable, so the remarks are still
        // taken from it inside the credentials observer.
        mDialog.findViewById<ElasticButton>(R.id.btnTransferDeal).setOnClickListener {
            mDialog.dismiss()
            // With dealSr set, a DealFilterViewModel is fetched and initialised on click. Note the
            // argument order: the deal call takes requestID then assignTo, while the complaint
            // call takes assignTo then requestID.
            mViewModel.mUserDetailDB?.observe(this) { loginCredential ->
                val remarks = mDialog.findViewById<AppCompatEditText>(R.id.edtRemarksTransfer).text.toString().trim()
                (if (dealSr != null) ViewModelProviders.of(this).get(DealFilterViewModel::class.java).apply { init(this@TransferToActivity) }
                    .getTransferDeal(Utils.getToken(loginCredential.token), loginCredential.user.userID, requestID, assignTo, remarks)
                else mViewModel.getTransferComplaint(
                    Utils.getToken(loginCredential.token),
                    loginCredential.user.userID, assignTo, requestID, remarks, true
                ))?.observe(this) { tm ->
                    if (!tm.hasErrors) {
                        showToast(tm.response.toString())
                        val intent = Intent()
                        intent.putExtra("Status", "done")
                        // Result code 100 with Status "done" tells the caller that the transfer
                        // went through.
                        setResult(100, intent)
                        finish()
                    } else {
                        showToast(tm.errors)
                    }
                }
            }
        }

        mDialog.findViewById<ElasticImageView>(R.id.imgCloseView).setOnClickListener {
            mDialog.dismiss()
        }

    }

}
