/*
 * Fetches India Mart records for the signed-in user and lists them, and syncs a record when the
 * user taps its row. onCreate sets up the view model and calls getIndiaMartList, which waits on
 * the stored user details for the token and user ID, calls the list API and passes a non-empty
 * result to setList. A row tap calls getSyncIndiaMart with that row's sr, which shows the API's
 * reply and then reloads the list without the loader.
 */
package com.tallalia.Views.Activities.LeadPlugin

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.Adapter.IndiaMartListAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.LeadPluginViewModel
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticImageView

class IndiaMartDataActivity : BaseActivity() {

    /**
     * Assigned in onCreate; getIndiaMartList and getSyncIndiaMart read its user details, so init
     * must run before either is called.
     */
    lateinit var mViewModel :LeadPluginViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_india_mart_data)

        findViewById<ElasticImageView>(R.id.imgBack).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<AppCompatTextView>(R.id.txtPageTitle).text="India Mart"

        mViewModel = ViewModelProviders.of(this).get(LeadPluginViewModel::class.java)
        mViewModel.init(this)

        getIndiaMartList(true)
    }


    fun getIndiaMartList(showLoader : Boolean) {
        mViewModel.mUserDetailDB?.observe(this, Observer { responsePassword ->
            mViewModel.getIndiaMartDataApi(Utils.getToken(responsePassword.token),responsePassword.user.userID,
                showLoader)?.observe(this, Observer {response ->
                if (!response.hasErrors) {
                    // A null or empty list keeps whatever adapter was set before, so rows from an
                    // earlier load stay on screen.
                    if(response.response.objLst != null && response.response.objLst.size>0){
                        setList(response.response.objLst)
                    }
                } else {
                    showToast(response!!.errors)
                }
            })
        })
    }

    fun setList(mList : ArrayList<ApiResponseModels.IndiaMartListResposne.Response.ObjLst>){
        findViewById<RecyclerView>(R.id.rvIndiaMartList).layoutManager = LinearLayoutManager(this)
        // The callback gets the tapped position, which indexes mList, so positions must match the
        // list given here.
        val adapter = IndiaMartListAdapter(mList) {
            getSyncIndiaMart(mList[it].sr)
        }
        findViewById<RecyclerView>(R.id.rvIndiaMartList).adapter=adapter
    }

    private fun getSyncIndiaMart(sr : String) {
        mViewModel.mUserDetailDB?.observe(this, Observer { responsePassword ->
            mViewModel.getSyncIndiaMart(Utils.getToken(responsePassword.token),responsePassword.user.userID,sr,
                true)?.observe(this, Observer {response ->
                if (!response.hasErrors) {
                    showAlert(response?.response.toString())

                    // Passing false skips the loader on this refresh.
                    getIndiaMartList(false)
                } else {
                    showAlert(response!!.errors)
                }
            })
        })
    }
}
