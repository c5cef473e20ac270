/*
 * Lets the user pick an employee from a team list and hands the choice back to the calling screen.
 * Once the stored user detail arrives from ComplaintViewModel, its token and party number feed a
 * team-rights request on AddMerchantViewModel. The result fills mEmployeeList and a RecyclerView
 * adapter. The toolbar search box filters mEmployeeList into mList by name prefix and pushes mList
 * to the adapter, so the adapter must exist before filtering can run. A tap returns the employee
 * id and label with result code 100, and a separate dialog path sends a complaint transfer and
 * returns a done status under the same code.
 */
package com.tallalia.Views.Activities.Complaint.Add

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
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.ApiClient.ApiResponseModels.CustomModel
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.AddMerchantViewModel
import com.tallalia.ViewModel.ComplaintViewModel
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticButton
import com.skydoves.elasticviews.ElasticImageView
import com.skydoves.elasticviews.ElasticLayout
import java.util.Locale

class AssigntCompEmpListActivity : BaseActivity() {

    lateinit var mViewModel: ComplaintViewModel
    lateinit var mELViewModel: AddMerchantViewModel
    lateinit var mEmployeeAdapter: EmployeeListAdapter
    /**
     * Full employee list from the last successful response; the search only reads it, and it is
     * the source restored when the search text is cleared.
     */
    var mEmployeeList: ArrayList<CustomModel> = ArrayList()
    /**
     * Working subset handed to the adapter after each filter pass; it is cleared and refilled
     * rather than replaced.
     */
    var mList: ArrayList<CustomModel> = ArrayList()
    /**
     * Starts as "0" and is sent as the request id of the transfer call in openTransferDealDialog.
     */
    var requestID = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transfer_to)

        initToolbar()
        // Both view models are initialised here before initEmpApi, because that method reads
        // mUserDetailDB from the first and requests the team list from the second.
        mViewModel = ViewModelProviders.of(this).get(ComplaintViewModel::class.java)
        mViewModel.init(this)

        mELViewModel = ViewModelProviders.of(this).get(AddMerchantViewModel::class.java)
        mELViewModel.init(this)

        initEmpApi()
    }

    private fun initToolbar() {
        findViewById<ElasticImageView>(R.id.imgBackFinish).setOnClickListener {
            finish()
            initActivityTransaction(fadeInOut)
        }
        val txtPageTitle = findViewById<AppCompatTextView>(R.id.txtPageTitle)
        txtPageTitle.text = "Employee Name"
        val imgSyncData = findViewById<ElasticImageView>(R.id.imgSyncData)
        imgSyncData.visibility = View.GONE
        // Opening search swaps the main layout for the search bar and focuses the text box so the
        // keyboard lands in it.
        findViewById<ElasticImageView>(R.id.imgOpenSearchView).setOnClickListener {
            val lytSearchView = findViewById<LinearLayout>(R.id.lytSearchView)
            lytSearchView.visibility = View.VISIBLE
            animateView(lytSearchView, fadeIn)
            findViewById<EditText>(R.id.edtSearchText).requestFocus()
            showKeyboard()
            val lytMainView = findViewById<RelativeLayout>(R.id.lytMainView)
            lytMainView.visibility = View.GONE
        }
        findViewById<ElasticImageView>(R.id.imgCloseSearchView)
            .setOnClickListener {
                val lytSearchView = findViewById<LinearLayout>(R.id.lytSearchView)
                lytSearchView.visibility = View.GONE
                val lytMainView = findViewById<RelativeLayout>(R.id.lytMainView)
                lytMainView.visibility = View.VISIBLE
                hideKeyboard()
                val lytMainViewNow = findViewById<RelativeLayout>(R.id.lytMainView)
                animateView(lytMainViewNow, fadeIn)
                // Clearing the text fires the watcher below, which restores the full list into the
                // adapter, so closing search also undoes any filter.
                findViewById<EditText>(R.id.edtSearchText).setText("")
            }

        findViewById<EditText>(R.id.edtSearchText).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // Filtering needs the adapter, which only exists after the employee list has
                // loaded; before that, typing only shows a toast.
                if (this@AssigntCompEmpListActivity::mEmployeeAdapter.isInitialized) {
                    // An empty box copies every entry of mEmployeeList back into mList.
                    if (findViewById<EditText>(R.id.edtSearchText).text.toString().isEmpty()) {
                        mList.clear()
                        mList.addAll(mEmployeeList)
                        AppLog.printLog("isEmpty", mEmployeeList.size)
                        AppLog.printLog("isEmpty", mList.size)
                        mEmployeeAdapter.addList(mList)

                    } else {
                        // The query is lowercased with the default locale to match the lowercased
                        // names compared in searchCountry.
                        val text =
                            findViewById<EditText>(R.id.edtSearchText).text
                                .toString()
                                .lowercase(Locale.getDefault())
                        searchCountry(
                            text,
                            findViewById<TextView>(R.id.txtEmptyView)
                        )
                    }
                } else {
                    showToast("data found!")
                }
            }
        })
    }


    //to search name from List
    private fun searchCountry(text: String, txtView: TextView) {
        // Keeps entries whose lowercased mItemName starts with text; with "om", the label "Omar -
        // E5" is kept but "Sam Omar - E9" is not, because only the start of the label is compared.
        if (text == "")
            run {
                mList.clear()
                mList.addAll(mEmployeeList)
                mEmployeeAdapter.addList(mList)
            }
        else {
            mList.clear()
            for (temp in mEmployeeList) {
                // mItemName is forced non-null, so an entry without a name throws here.
                if (temp.mItemName!!.lowercase(Locale.getDefault()).startsWith(text)
                ) {
                    mList.add(temp)
                }
            }
            AppLog.printLog("searchCountry", mEmployeeList.size)
            AppLog.printLog("searchCountry", mList.size)
            mEmployeeAdapter.addList(mList)
            // The empty-view label shows only when no entry matched, and is left unchanged on the
            // empty-text branch above.
            if (mList.size > 0)
                txtView.visibility = View.GONE
            else
                txtView.visibility = View.VISIBLE
        }
    }


    /**
     * Runs a fresh team-rights request each time the stored user detail emits, passing its token,
     * empPartyACTBSr, the flag "1" and true.
     */
    private fun initEmpApi() {
        mViewModel.mUserDetailDB?.observe(this) { responsePassword ->

            mELViewModel.getTeamEmpRights(
                Utils.getToken(responsePassword.token),
                responsePassword.user.empPartyACTBSr,
                "1",
                true
            )?.observe(this) { response ->

                AppLog.printLog(response)
                // Nothing is shown when the response has errors; a null or empty objLst shows the
                // empty-view label instead of the list.
                if (!response.hasErrors) {
                    val responseData: java.util.ArrayList<CustomModel> = java.util.ArrayList()
                    if (response.response.objLst != null && response.response.objLst.size > 0) {
                        findViewById<TextView>(R.id.txtEmptyView).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.rvEmpList).visibility = View.VISIBLE
                        mEmployeeList.clear()
                        responseData.clear()
                        for (i in 0 until response.response.objLst.size) {
                            // Each row becomes a label of name and ERP id joined by " - ", so
                            // empName "Omar" and erpID "E5" give "Omar - E5", with erpID as the
                            // item id and false as the third argument.
                            mEmployeeList.add(
                                CustomModel(
                                    response.response.objLst[i].empName + " - " + response.response.objLst[i].erpID,
                                    response.response.objLst[i].erpID,
                                    false
                                )
                            )
                            // The same entries go into responseData, a separate list that backs
                            // the adapter while mEmployeeList feeds the search.
                            responseData.add(
                                CustomModel(
                                    response.response.objLst[i].empName + " - " + response.response.objLst[i].erpID,
                                    response.response.objLst[i].erpID,
                                    false
                                )
                            )
                            mList.addAll(mEmployeeList)
                        }

                        // The adapter is built only after a non-empty response, which is what the
                        // isInitialized check in the search watcher waits for.
                        initEmpListView(responseData)
                    } else {
                        findViewById<TextView>(R.id.txtEmptyView).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.rvEmpList).visibility = View.GONE
                    }
                }
            }

        }
    }


    private fun initEmpListView(mList: ArrayList<CustomModel>) {
        findViewById<RecyclerView>(R.id.rvEmpList).layoutManager = LinearLayoutManager(this)
        // The mList parameter shadows the field, so a tap reads the id and name from the list
        // passed in, at the tapped index.
        mEmployeeAdapter = EmployeeListAdapter(mList) { clickedItemIndex ->

            val intent = Intent()
            intent.putExtra("assignToId", mList[clickedItemIndex].itemId)
            intent.putExtra("assignToName", mList[clickedItemIndex].mItemName)
            // Result code 100 with extras assignToId and assignToName carries the pick back to the
            // caller before the screen closes.
            setResult(100, intent)

            finish()

        }
        findViewById<RecyclerView>(R.id.rvEmpList).adapter = mEmployeeAdapter
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back closes an open search first by clicking the close button, which also clears the
        // filter; only otherwise does the screen close.
        if (findViewById<LinearLayout>(R.id.lytSearchView).visibility == View.VISIBLE) {
            findViewById<ElasticImageView>(R.id.imgCloseSearchView).performClick()
        } else {
            super.onBackPressed()
        }
    }

    private fun openTransferDealDialog(assignTo: String) {
        AppLog.printLog("${this.requestID} $assignTo")
        val mDialog = Utils.MyCustomDialog(this, R.layout.dialog_tranfer_deal_view)
        mDialog.show()
        mDialog.setCancelable(true)

        // The dialog starts with today's date in dd MMM yyyy; the picker writes a chosen date into
        // the same label using the dd-MM-yyyy and dd MMM yyyy formats.
        mDialog.findViewById<TextView>(R.id.txtDropDate).text = Utils.getCurrentDate("dd MMM yyyy")
        mDialog.findViewById<ElasticLayout>(R.id.clickToPickDate).setOnClickListener {
            Utils.getPreviousDate(
                this@AssigntCompEmpListActivity,
                "dd-MM-yyyy",
                "dd MMM yyyy",
                mDialog.findViewById(R.id.txtDropDate)
            )
        }
        // Sending reads the user detail again for the token and userID, then posts the transfer
        // with assignTo, requestID and the trimmed remarks.
        mDialog.findViewById<ElasticButton>(R.id.btnTransferDeal).setOnClickListener {
            mDialog.dismiss()
            mViewModel.mUserDetailDB?.observe(this) { responsePassword ->

                mViewModel.getTransferComplaint(
                    Utils.getToken(responsePassword.token),
                    responsePassword.user.userID,
                    assignTo, this.requestID,
                    mDialog.findViewById<AppCompatEditText>(R.id.edtRemarksTransfer).text
                        .toString().trim(),
                    true
                )
                    ?.observe(this) { model ->
                        if (!model.hasErrors) {
                            // On success the screen returns Status "done" under result code 100;
                            // on errors it only shows the error text and stays open.
                            showToast(model.response.toString())

                            val intent = Intent()
                            intent.putExtra("Status", "done")
                            setResult(100, intent)

                            finish()
                        } else {
                            showToast(model.errors)
                        }
                    }
            }
        }
        mDialog.findViewById<ElasticImageView>(R.id.imgCloseView).setOnClickListener {
            mDialog.dismiss()
        }
    }

}
