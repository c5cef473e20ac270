/*
 * Country-code picker. It asks LoginViewModel to load the list, observes allCountry, and hands
 * each emitted list to the view model. The view model binds the list to the RecyclerView together
 * with the search box and the empty-state text. Both the toolbar back button and system back
 * return result code 100 with Status "cancel" and then apply the bottomToUp transition.
 */
package com.tallalia.Views.Activities

import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.tallalia.R
import com.tallalia.Room.CountrycodeTB
import com.tallalia.Utils.AppLog
import com.tallalia.ViewModel.LoginViewModel
import com.tallalia.Views.Base.BaseActivity

import kotlinx.android.synthetic.main.activity_select_country.*

class SelectCountryActivity : BaseActivity() {

    lateinit var mViewModel: LoginViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_country)

        imgBack.setOnClickListener {
            val intent = Intent()
            intent.putExtra("Status","cancel")
            // The result must be set before finish so the caller receives code 100 and "cancel" on
            // dismissal.
            setResult(100,intent)
            finish()
            initActivityTransaction(bottomToUp)
        }

        txtPageTitle.text = getString(R.string.select_country)

        mViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        // This must run before allCountry is read. If allCountry is still null, the safe call
        // skips observe and no list is ever shown.
        mViewModel.initLoadList(this)

        mViewModel.allCountry?.observe(this@SelectCountryActivity, Observer { list ->
            AppLog.printLog(list!!.size)
            // The list is copied into a new ArrayList, so the view model receives a list separate
            // from the one LiveData emitted.
            val listTemptemp = ArrayList<CountrycodeTB>()
            listTemptemp.addAll(list)
            AppLog.printLog(listTemptemp.size)
            mViewModel.setRecycleViewWithoutDialog(rvCountries,editSearchCountry,txtEmptyView, listTemptemp)
        })

    }

    // setResult comes before super.onBackPressed because the super call finishes the activity.
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("Status","cancel")
        setResult(100,intent)
        super.onBackPressed()
        finish()
        initActivityTransaction(bottomToUp)
    }
}
