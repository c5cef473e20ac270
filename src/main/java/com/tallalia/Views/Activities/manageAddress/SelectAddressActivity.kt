/*
 * Shows a party's saved addresses as a radio list and hands the chosen one back to the calling
 * screen. On creation it reads the "addressSr" and "partySr" extras, creates both view models and
 * loads the list. Loading waits for the stored user record to supply a token before it requests
 * the addresses. Tapping an entry finishes with result code 131, while the add button opens the
 * add-address flow, and a 111 result coming back reloads the list.
 */
package com.tallalia.Views.Activities.manageAddress

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.tallalia.Adapter.MyAddressRadioListAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.MyAccountViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity
import kotlinx.android.synthetic.main.activity_select_address.*
import java.io.Serializable

class SelectAddressActivity : BaseActivity() {

    lateinit var mViewModel: MyAccountViewModel
    lateinit var mUserDbVM: UserDetailViewModel
    lateinit var itemModel: ApiResponseModels.LocationLogsResponse.Response.ObjLst
    /**
     * Set to true once a non-empty list has loaded; it decides whether the add flow is opened as
     * "ADD_NEW" or "ADD".
     */
    var addressHave = false
    var partySr = ""
    var addressSr = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_address)


        imgBack.setOnClickListener {
            finish()
        }

        txtPageTitle.text = "Choose Address"

        // The !! throws if either extra is missing, so callers must pass both "addressSr" and
        // "partySr".
        addressSr = intent.getStringExtra("addressSr")!!
        partySr = intent.getStringExtra("partySr")!!

        mUserDbVM = ViewModelProvider.AndroidViewModelFactory(application)
            .create(UserDetailViewModel::class.java)
        mViewModel = ViewModelProvider.AndroidViewModelFactory(application)
            .create(MyAccountViewModel::class.java)

        mViewModel.init(this)

        getAddressList()
    }

    private fun getAddressList() {
        if (Utils.isConnected(this)) {
            // Load the stored user's token first, then fetch the addresses of the party with it
            mUserDbVM.mUserDetailDB!!.observe(this, Observer {
                // Each emission of the user record starts a fresh request with its token and
                // attaches a new observer to that request's result.
                mViewModel.getAddressList(it!!.token, partySr)!!
                    .observe(this, Observer {
                        if (!it.hasErrors) {
                            // A null list and an empty list both lead to the no-address view.
                            if (it.response.objLst != null && it.response.objLst.size > 0) {
                                addressHave = true
                                setAddressList(it.response.objLst)
                                viewNoAddressFound.visibility = View.GONE
                                rvMyAddressList.visibility = View.VISIBLE
                                btnAddAddress.text =
                                    "Add New Address"
                            } else {
                                viewNoAddressFound.visibility = View.VISIBLE
                                rvMyAddressList.visibility = View.GONE
                                btnAddAddress.text = "Add Address"
                            }

                        } else {
                            // On a server error only the toast appears, and the list views keep
                            // their current visibility.
                            this.showToast(it.errors)
                        }
                    })

            })


        } else {
            showToast(getString(R.string.internet_not_connect))
        }
    }

    fun setAddressList(mList: List<ApiResponseModels.GetAdreessListResponse.Response.ObjLst>) {
        rvMyAddressList.layoutManager = LinearLayoutManager(this)
        // The adapter reports a tapped position; that item is cast to Serializable so it can ride
        // in the result Intent under "mModel".
        val radioListAdapter = MyAddressRadioListAdapter(mList) {
            val intent = Intent()
            intent.putExtra("mModel", mList[it] as Serializable)
            setResult(131, intent)
            finish()
        }

        rvMyAddressList.adapter = radioListAdapter

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This checks the result code, not the request code, so any child screen that finishes
        // with 111 triggers a reload.
        if (resultCode == 111) {
            getAddressList()
        }
    }

    fun clickAddAddress(view: View) {
        val intent = Intent(this, AddAddressStepOneActivity::class.java)
        if (addressHave) {
            intent.type = "ADD_NEW"
            intent.putExtra("mHasAddress", "yes")
        } else {
            intent.type = "ADD"
            intent.putExtra("mHasAddress", "no")
        }

        intent.putExtra("partySr", "" + partySr)
        // Request code 111; the options bundle comes from the base activity's animBundleFIO.
        startActivityForResult(intent, 111, animBundleFIO())

    }
}
