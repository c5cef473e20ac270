/*
 * Searches products as the user types and returns the chosen one to the calling screen. Once the
 * trimmed query has at least two characters, it waits for the stored user details (token and user
 * ID). It then requests up to 50 matching items for the party account taken from the launching
 * intent, and shows them in a list. Tapping a row sends that item back with result code 120 under
 * the extra "mModel" and closes the screen.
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
import com.tallalia.Adapter.SearchProductListAdapter
import com.tallalia.ApiClient.ApiResponseModels.GroupItemsResponse
import com.tallalia.ApiClient.ApiResponseModels.ResponsePassword
import com.tallalia.R
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.ViewModel.ComplaintViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity
import kotlinx.android.synthetic.main.activity_search_product.*
import java.io.Serializable

class SearchProductActivity : BaseActivity() {
    lateinit var mAdapter: SearchProductListAdapter
    var mIndex = 1
    var isLoading = false
    lateinit var mViewModel: ComplaintViewModel
    var partyAcTBSr=""
    lateinit var mSqLite:AsSqlLite
    lateinit var mUserDbVM: UserDetailViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_product)
        mSqLite= AsSqlLite(this)
        imgBack.setOnClickListener {
            finish()
        }
        mUserDbVM = ViewModelProvider.AndroidViewModelFactory(application).create(
            UserDetailViewModel::class.java)
        mViewModel =
            ViewModelProvider.AndroidViewModelFactory(application).create(
                ComplaintViewModel::class.java
            )
        mViewModel!!.init(this)

        // The caller must supply this extra; if it is absent, the non-null assertion throws during
        // onCreate.
        partyAcTBSr = intent.getStringExtra("partyAcTBSr")!!

        edtSearchItem.requestFocus()


        edtSearchItem.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {
                // For example, "a" hides the list, while "ab" starts a search.
                if(edtSearchItem.text.toString().trim().length > 1)
                    getItemListNew(edtSearchItem.text.toString().trim())
                else {
                    rvSearchList.visibility=View.GONE
                }
            }
        })



    }
    private fun getItemListNew(value: String) {

        // Old observers are dropped before observing again, so each keystroke leaves only one
        // user-detail observer instead of piling up observers that would rerun earlier queries.
        mUserDbVM.mUserDetailDB!!.removeObservers(this)
        mUserDbVM.mUserDetailDB!!.observe(this, Observer { responsePassword: ResponsePassword ->

            val token = responsePassword.token
            // No request is made while the stored token is null or blank.
            if (token != null && !token.equals("", ignoreCase = true)) {

                // Only the first page of at most 50 items is requested. A reply is used only if
                // the field still holds the query it was made for, so late replies to earlier
                // keystrokes cannot replace newer results.
                mViewModel!!.getItemListNew(
                    token, partyAcTBSr,
                    "1", "50", value, responsePassword.user!!.userID,false
                )!!.observe(this, Observer { res: GroupItemsResponse ->

                    if (value != edtSearchItem.text.toString().trim()) return@Observer
                    if(!res.hasErrors){
                        // A null or empty item list counts as zero, which hides the list.
                        val listCount=res.response.objItemLst?.size ?: 0
                        if (res.response.objItemLst != null && listCount > 0)
                            setList(res.response.objItemLst)
                        else{
                            rvSearchList.visibility=View.GONE
                        }
                    }else{
                        showToast(res.errors)
                    }
                })

            }
        })
    }

    /**
     * Each call builds a new layout manager and adapter for the full list.
     */
    fun setList(mList: ArrayList<GroupItemsResponse.Response.ObjItemLst>) {
        rvSearchList.visibility=View.VISIBLE
        val mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvSearchList.layoutManager = mLayoutManager
        val mAdapter = SearchProductListAdapter(mList, { pos: Int ->

            val intent= Intent()
            // The item must be Serializable to pass through the intent.
            intent.putExtra("mModel", mList.get(pos) as Serializable)
            setResult(120,intent)
            this.finish()
        })
        rvSearchList.adapter = mAdapter
    }
}
