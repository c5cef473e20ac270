/*
 * Each edit of two or more characters calls getItemList. getItemList observes the stored user
 * record again and, once a non-empty token arrives, asks
 * ComplaintViewModel.getItemListNewWithoutPartSr for page 1 with up to 50 items. mLatestQuery
 * holds the newest search text, and replies for any other text are dropped, so a slow reply cannot
 * overwrite newer results. A non-empty result replaces the list's adapter through setList, and an
 * empty one hides the list.
 */
package com.tallalia.Views.Activities.Complaint

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.tallalia.Adapter.SearchProductListForAddComplaintAdapter
import com.tallalia.ApiClient.ApiResponseModels.ResponsePassword
import com.tallalia.ApiClient.ApiResponseModels.SearchProductWithoutPartSr
import com.tallalia.R
import com.tallalia.ViewModel.ComplaintViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity
import kotlinx.android.synthetic.main.activity_search_product.*
import java.io.Serializable

/**
 * Searches the item master (no party needed, for a customer being created) and returns the
 * tapped item as "mModel" under result code 120.
 */
class SearchProductWithoutPartSrActivity : BaseActivity() {
    lateinit var mViewModel: ComplaintViewModel
    lateinit var mUserDbVM: UserDetailViewModel
    /**
     * Set to "" when the input drops below two characters. No request uses an empty value, so any
     * reply still outstanding is then discarded.
     */
    private var mLatestQuery = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_product)
        imgBack.setOnClickListener {
            finish()
        }
        mUserDbVM = ViewModelProvider.AndroidViewModelFactory(application).create(
            UserDetailViewModel::class.java)
        mViewModel =
            ViewModelProvider.AndroidViewModelFactory(application).create(
                ComplaintViewModel::class.java
            )
        mViewModel.init(this)

        edtSearchItem.requestFocus()

        edtSearchItem.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {
                // Searches from two characters on; shorter input hides the list.
                if (edtSearchItem.text.toString().trim().length > 1)
                    getItemList(edtSearchItem.text.toString().trim())
                else {
                    mLatestQuery = ""
                    rvSearchList.visibility = View.GONE
                }
            }
        })
    }

    private fun getItemList(value: String) {
        mLatestQuery = value
        // Earlier observers are removed before a new one is added. Without this, every past
        // keystroke's observer would fire its own request when the user record is delivered.
        mUserDbVM.mUserDetailDB!!.removeObservers(this)
        mUserDbVM.mUserDetailDB!!.observe(this, Observer { responsePassword: ResponsePassword ->
            val token = responsePassword.token
            // With a null or empty token no request is made, and the list stays as it was.
            if (token != null && !token.equals("", ignoreCase = true)) {
                // Always asks for page "1" with size "50", so at most the first 50 matches are
                // shown and there is no paging.
                mViewModel.getItemListNewWithoutPartSr(
                    token, "",
                    "1", "50", value, responsePassword.user.userID, false
                )?.observe(this, Observer { res: SearchProductWithoutPartSr ->
                    if (value != mLatestQuery) return@Observer
                    if (!res.hasErrors) {
                        if (res.response.objLst.size > 0)
                            setList(res.response.objLst)
                        else {
                            rvSearchList.visibility = View.GONE
                        }
                    } else {
                        // On errors the list is left as it was.
                        showToast(res.errors)
                    }
                })
            }
        })
    }

    /**
     * Builds a new adapter on each result. A tap returns mList[pos] from this same list, and the
     * cast requires ObjLst to be Serializable.
     */
    fun setList(mList: ArrayList<SearchProductWithoutPartSr.Response.ObjLst>) {
        rvSearchList.visibility = View.VISIBLE
        rvSearchList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvSearchList.adapter = SearchProductListForAddComplaintAdapter(mList) { pos: Int ->
            val intent = Intent()
            intent.putExtra("mModel", mList[pos] as Serializable)
            setResult(120, intent)
            this.finish()
        }
    }
}
