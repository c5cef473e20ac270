/*
 * Shows the logged-in user's upline team for the pipeline chosen with a chip. Selecting a chip
 * posts "1" or "2" to chipsRadiusFilter, whose observer calls getOrganogramUpLine. That method
 * waits for the stored user record to get its token, requests the upline for the pipeline, and
 * renders either the list or an empty view with an alert. Observers left from the previous
 * selection are removed first, so an old response cannot redraw over the current one. Each view
 * model is created as a new instance and initialised in bindVM before the first request runs.
 */
package com.tallalia.Views.Activities

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.tallalia.Adapter.UpLineChainListAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.ViewModel.OrganogrameViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticImageView

class UplineChainActivity : BaseActivity() {
    lateinit var mUserDbVM: UserDetailViewModel
    lateinit var viewModelOrgano: OrganogrameViewModel
    /**
     * Holds the selected pipeline ID, either "1" or "2".
     */
    var chipsRadiusFilter: MutableLiveData<String> = MutableLiveData()
    /**
     * Keeps the last response LiveData so its observers can be detached when the pipeline changes.
     */
    private var mUpLineResponse: LiveData<*>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upline_chain)
        findViewById<ElasticImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
        findViewById<AppCompatTextView>(R.id.txtPageTitle).text = "Up Line Team"
        findViewById<TextView>(R.id.txtRightView).text = "v1.81"
        setupChips()
        bindVM()
    }

    private fun bindVM() {
        // AndroidViewModelFactory.create builds a fresh instance that is not stored in the
        // activity's ViewModelStore, so it is not kept across configuration changes.
        mUserDbVM = ViewModelProvider
            .AndroidViewModelFactory(application)
            .create(UserDetailViewModel::class.java)

        viewModelOrgano =
            ViewModelProvider.AndroidViewModelFactory(application).create(
                OrganogrameViewModel::class.java
            )

        mUserDbVM.init(this)
        viewModelOrgano.init(this)
    }

    private fun setupChips() {
        // postValue delivers on the main looper after onCreate returns, and the observer only
        // fires once the activity is started, so bindVM has already initialised both view models.
        chipsRadiusFilter.postValue("1")
        chipsRadiusFilter.observe(this, Observer {
            getOrganogramUpLine(it)
        })
        // Switch the pipeline by the selected chip
        findViewById<ChipGroup>(R.id.chipGroup).setOnCheckedChangeListener { group, checkedId ->
            val chip = group.findViewById<Chip>(checkedId)
            if (chip != null) {
                // Matching is done on the chip's display text; any other label leaves the pipeline
                // unchanged, and a null chip happens when the selection is cleared.
                when (chip.text) {
                    "GPay Revisits" -> {
                        chipsRadiusFilter.postValue("1")
                    }
                    "GPay Onboarding" -> {
                        chipsRadiusFilter.postValue("2")
                    }
                }
            } else {
                AppLog.printLog("setOnClickListener: --")
            }
        }
    }

    private fun getOrganogramUpLine(pipelineID: String) {
        // Without this, each pipeline switch would stack another user-record observer, and every
        // later record emission would fire requests for old pipelines too.
        mUserDbVM.mUserDetailDB!!.removeObservers(this)
        mUserDbVM.mUserDetailDB!!.observe(this, Observer<ApiResponseModels.ResponsePassword> {
            val response =
                viewModelOrgano.getOrganogramUpLine(
                    it.token,
                    pipelineID,
                    true
                )
            mUpLineResponse?.removeObservers(this)
            mUpLineResponse = response
            response?.observe(this, Observer<ApiResponseModels.OrganogramResponse> { organogramResponse ->
                if (!organogramResponse.hasErrors!!) {
                    if (organogramResponse.response.objLst != null && organogramResponse.response.objLst.size > 0) {
                        setList(organogramResponse.response.objLst)
                    } else {
                        findViewById<RecyclerView>(R.id.rvUpline).visibility = View.GONE
                        findViewById<TextView>(R.id.txtEmptyView).visibility = View.VISIBLE
                        showAlertDialog(
                            "Alert",
                            "Your Upline is incomplete. Please contact your Hr.", 1
                        )
                    }
                } else {
                    showToast(
                        organogramResponse.errors
                    )
                }
            })
        })
    }

    internal fun setList(mList: ArrayList<ApiResponseModels.OrganogramResponse.Response.ObjLst>) {
        // Each call hides the empty view, shows the list and attaches a new layout manager and
        // adapter, replacing the earlier data entirely.
        findViewById<RecyclerView>(R.id.rvUpline).also { view ->
            findViewById<TextView>(R.id.txtEmptyView).visibility = View.GONE
            view.visibility = View.VISIBLE
            view.layoutManager = LinearLayoutManager(this)
            view.adapter = UpLineChainListAdapter(mList) { mModels ->
            }
        }
    }
}
