/*
 * Lets a user pick an area (society, locality or block) from a searchable list and assign it to a
 * party whose identifiers arrive in the launching intent. onCreate reads those identifiers, builds
 * the two view models and loads page 1, and every edit of the search box reloads from page 1. Each
 * load waits for the stored user detail to supply a token, then observes the area list call, which
 * sets the page title from the allocation code and fills or extends the adapter. Tapping a row
 * assigns the area at once, or first asks for confirmation if it already has a party; a successful
 * assignment returns result code 123 and closes.
 */
package com.tallalia.Views.Activities.AddChannelLead

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tallalia.Adapter.PartySocietiesListAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.ViewModel.AreaAssignedViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticImageView

class SocietyAssignToPartyActivity : BaseActivity() {
    lateinit var mUDModel: UserDetailViewModel
    lateinit var mASViewModel: AreaAssignedViewModel
    lateinit var mAdapter: PartySocietiesListAdapter
    var mItemLimit: Int = 30
    var mItemSizeIndex: Int = 0
    /**
     * Page number sent to the list call; a value of 1 means the response replaces the list instead
     * of being appended.
     */
    var mIndex: Int = 1
    var isLoading = false
    var mSearchTxt = ""
    var viewType = ""
    var allocationTbSr = ""
    /**
     * Allocation code from the latest list response ("S", "L" or "B"); it picks the confirmation
     * wording in showAlertPopup.
     */
    var mAllocationCode = ""
    var mGroupTBSr = ""
    var partySr = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_society_assign_to_party)
        initToolbar()

        // The !! makes onCreate throw if the caller leaves out any of these three extras, so every
        // launch must supply them.
        partySr = intent.getStringExtra("partySr")!!
        mGroupTBSr = intent.getStringExtra("mGroupTBSr")!!
        allocationTbSr = intent.getStringExtra("allocationTbSr")!!

        mUDModel = ViewModelProvider.AndroidViewModelFactory(this.application).create(UserDetailViewModel::class.java)
        mASViewModel = ViewModelProvider.AndroidViewModelFactory(this.application).create(AreaAssignedViewModel::class.java)
        // Both view models must exist before initListApi, which reads user detail from mUDModel
        // and calls mASViewModel.
        mASViewModel.init(this)

        // Passing true hands dialog display to the view model and leaves the inline progress bar
        // hidden for the first load.
        initListApi(true)
    }

    // Find All Views & Initialise
    private fun initToolbar() {
        findViewById<FrameLayout>(R.id.rytMainHL).setBackgroundColor(
            resources.getColor(R.color.colorPrimaryDark)
        )

        findViewById<ElasticImageView>(R.id.imgBackFinish).setOnClickListener {
            finish()
            // Runs after finish() so the fade applies to this screen's exit.
            initActivityTransaction(BaseActivity.Companion.fadeInOut)
        }

        /*** Search View ***/
        findViewById<ElasticImageView>(R.id.imgOpenSearchView).setOnClickListener {
            findViewById<LinearLayout>(R.id.lytSearchView).visibility = View.VISIBLE
            animateView(findViewById<LinearLayout>(R.id.lytSearchView), BaseActivity.Companion.fadeIn)
            findViewById<AutoCompleteTextView>(R.id.edtSearchText).requestFocus()
            showKeyboard()
            // The list is hidden while the search bar is open and returns when the bar closes.
            findViewById<RelativeLayout>(R.id.lytMainView).visibility = View.GONE
        }

        findViewById<ElasticImageView>(R.id.imgCloseSearchView).setOnClickListener {
            findViewById<LinearLayout>(R.id.lytSearchView).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.lytMainView).visibility = View.VISIBLE
            hideKeyboard()
            animateView(findViewById<RelativeLayout>(R.id.lytMainView), BaseActivity.Companion.fadeIn)
            // Clearing the text fires afterTextChanged, which reloads the unfiltered list from
            // page 1.
            findViewById<AutoCompleteTextView>(R.id.edtSearchText).setText("")
        }

        findViewById<AutoCompleteTextView>(R.id.edtSearchText).addTextChangedListener(object :
            TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                val searchStr = findViewById<AutoCompleteTextView>(R.id.edtSearchText).text.toString()
                // Both branches reset to page 1; only the stored filter differs. For example,
                // typing "ab " sends "ab", and an empty box sends "".
                if (searchStr.length == 0) {
                    mIndex = 1
                    mSearchTxt = ""
                    initListApi(false)
                } else {
                    mIndex = 1
                    mSearchTxt = findViewById<AutoCompleteTextView>(R.id.edtSearchText).text.toString().trim()
                    initListApi(false)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    /** Assigned Area List Api */
    private fun initListApi(showDialog: Boolean) {
        // Searches pass false, so they show the inline progress bar rather than a dialog.
        if (!showDialog) findViewById<ProgressBar>(R.id.progressShow).visibility = View.VISIBLE
        // Removing earlier observers first stops the user-detail LiveData from collecting one
        // observer per search and firing several list calls at once.
        mUDModel.mUserDetailDB!!.removeObservers(this)
        mUDModel.mUserDetailDB!!.observe(this, {
            // An empty token means no signed-in user detail yet, so no request is made until the
            // LiveData emits one with a token.
            if (!it.token.equals("", true)) {
                // The page size is fixed at "100" and the current search text is sent as the
                // filter.
                val mList = mASViewModel.getAreaAssigned(
                        it.token, mIndex.toString(), "100", "1", mSearchTxt,
                        allocationTbSr, "-1", showDialog
                )!!
                mList.observe(this, apiResponce@ {
                    findViewById<ProgressBar>(R.id.progressShow).visibility = View.GONE

                    if (it.hasErrors || it.response == null) {
                        showToast("Something went wrong. Please try Again...")
                        return@apiResponce
                    }

                    //Change Page Title
                    if (it.response.allocationCode != null) {
                        mAllocationCode = it.response.allocationCode
                        // Any code other than S, L or B leaves the title unchanged.
                        when (it.response.allocationCode) {
                            "S" -> findViewById<AppCompatTextView>(R.id.txtPageTitle).text = "Assign Society"
                            "L" -> findViewById<AppCompatTextView>(R.id.txtPageTitle).text = "Assign Locality"
                            "B" -> findViewById<AppCompatTextView>(R.id.txtPageTitle).text = "Assign Block"
                        }
                    }

                    isLoading = true
                    if (it.response.objAssgnLst == null || it.response.objAssgnLst.size <= 0) {
                        // An empty result shows the empty view only on page 1; an empty later page
                        // leaves the shown rows as they are.
                        if (mIndex == 1) {
                            findViewById<TextView>(R.id.txtEmptyView).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.rvPartySocietyList).visibility = View.GONE
                        }
                    } else {
                        mItemSizeIndex = it.response.objAssgnLst.size
                        if (mIndex == 1) {
                            findViewById<TextView>(R.id.txtEmptyView).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.rvPartySocietyList).visibility = View.VISIBLE
                            // Page 1 builds a new adapter, which also replaces results from an
                            // earlier search; later pages are appended to the existing adapter.
                            setList(it.response.objAssgnLst)
                        }
                        else mAdapter.addList(it.response.objAssgnLst)
                    }
                })
            }
        })
    }

    /** Set Adapter */
    fun setList(mList: ArrayList<ApiResponseModels.AreaAssignedResponse.Response.ObjAssgnLst>) {
        findViewById<RecyclerView>(R.id.rvPartySocietyList).layoutManager = LinearLayoutManager(this)
        mAdapter = PartySocietiesListAdapter(mList) {
            // The lambda gets the tapped position. A party serial that parses above zero means the
            // area already belongs to a party: "12" opens the confirmation, while null or "0"
            // assigns directly.
            if (mList[it].assignToPartyTBSr != null && mList[it].assignToPartyTBSr!!.toInt() > 0) {
                showAlertPopup(this, mList[it])
            } else {
                getAssignSocietyToOnBoarded(partySr, mGroupTBSr, mList[it].allocationAreaTBsr)
            }
        }
        findViewById<RecyclerView>(R.id.rvPartySocietyList).adapter = mAdapter
    }

    /** Show Alert Popup */
    private fun showAlertPopup(context: Context, mModel: ApiResponseModels.AreaAssignedResponse.Response.ObjAssgnLst) {
        val mBuilder = AlertDialog.Builder(context)
        mBuilder.setTitle("Alert")
        // The message follows the code from the latest list response; any other code gives a
        // dialog with a title but no message.
        when (mAllocationCode) {
            "S" -> mBuilder.setMessage("Are you sure to want to assign this society because it's " +
                    "already assigned to ${mModel.assignToPartyName}")
            "L" -> mBuilder.setMessage("Are you sure to want to assign this locality because it's " +
                    "already assigned to ${mModel.assignToPartyName}")
            "B" -> mBuilder.setMessage("Are you sure to want to assign this block because it's " +
                    "already assigned to ${mModel.assignToPartyName}")
        }

        mBuilder.setPositiveButton("YES") { dialog, _ ->
            dialog.dismiss()
            // Confirming sends the same assignment request as an unassigned row.
            getAssignSocietyToOnBoarded(partySr, mGroupTBSr, mModel.allocationAreaTBsr)
        }

        mBuilder.setNegativeButton("NO") { dialog, _ -> dialog.dismiss() }
        mBuilder.show()
    }

    /** Assign Society To OnBoarded */
    private fun getAssignSocietyToOnBoarded(
            assignToPartyTBSr: String, assignGroupTBSr: String, allocationAreaTBsr: String
    ) {
        // Uses the token from the stored user detail; the current activity's partySr is sent as
        // the party the area is assigned to.
        mUDModel.mUserDetailDB!!.observe(this, {
            val mList = mASViewModel.getAssignSocietyToOnBoarded(
                    it.token, assignToPartyTBSr, assignGroupTBSr, allocationAreaTBsr
            )!!
            mList.observe(this, {
                if (!it.hasErrors) {
                    // Result code 123 signals the caller that an assignment succeeded; on failure
                    // the screen stays open and shows the returned errors.
                    setResult(123)
                    finish()
                } else showToast(it.errors)
            })
        })
    }
}
