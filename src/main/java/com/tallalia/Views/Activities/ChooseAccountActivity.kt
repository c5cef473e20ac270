/*
 * Account picker screen. The launching intent carries a serialized list of UserList entries, which
 * is logged as JSON and handed to ChooseAccountViewModel together with the RecyclerView and the
 * Next button. Pressing Next delegates navigation to that same view model.
 */
package com.tallalia.Views.Activities

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels.Response.UserList
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.ViewModel.ChooseAccountViewModel
import com.tallalia.Views.Base.BaseActivity
import kotlinx.android.synthetic.main.activity_choose_account.*

class ChooseAccountActivity : BaseActivity() {

    lateinit var mViewModel: ChooseAccountViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_account)

        imgBack.setOnClickListener {
            finish()
        }

        txtPageTitle.text = getString(R.string.choose_account_title)

        // The !! throws if the launching intent has no "BUNDLE" extra. The unchecked cast below
        // also fails if "UserList" is missing or holds another type.
        var bundle = intent.getBundleExtra("BUNDLE")!!
        val userList: ArrayList<UserList> =
                bundle.getSerializable("UserList") as ArrayList<UserList>

        AppLog.printLog("UserList", Gson().toJson(userList))

        mViewModel = ViewModelProviders.of(this).get(ChooseAccountViewModel::class.java)
        // The view model receives this activity through init before initAccountList passes it the
        // views and the list.
        mViewModel.init(this)

        mViewModel.initAccountList(rvAccountList, btnNext, userList)
    }

    // The View argument is ignored, and the next screen is chosen entirely inside the view model.
    fun goNextToPassword(view: View) {
        mViewModel.goNextActivity()
    }
}
