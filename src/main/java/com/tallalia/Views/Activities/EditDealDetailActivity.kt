/*
 * Lets the user edit a deal's value, probability, expected closure date and lead source, starting
 * from strings passed in the launching Intent and sending the changes through
 * OpenDealDetailViewModel. onCreate reads the extras and fills the fields, then waits for the
 * stored user record before asking for the lead source list, whose row clicks set the chosen lead
 * source. On update, getValue copies the screen back into the fields and they are validated. Then
 * the closure update runs, and from its result the value update runs; only a successful value
 * update returns code 102 and closes the screen.
 */
package com.tallalia.Views.Activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.tallalia.Adapter.LeadSourceListAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.OpenDealDetailViewModel
import com.tallalia.Views.Base.BaseActivity
import kotlinx.android.synthetic.main.activity_edit_deal_detail.*

import java.util.ArrayList

class EditDealDetailActivity : BaseActivity() {

    lateinit var mViewModel: OpenDealDetailViewModel
    /**
     * These strings hold the deal. The Intent fills them, getValue and the lead source click
     * change them, and the two update calls send them.
     */
    var dealProbability = ""
    var dealValue = ""
    var LeadSourceTBSr = ""
    var LeadSourceName = ""
    var expectedClosure = ""
    var personSr = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_deal_detail)

        imgBack.setOnClickListener { finish() }
        txtPageTitle.text = "Update Value & Closure"

        // Each extra is asserted non-null, so a launch missing any of these six keys crashes here.
        LeadSourceName = intent.getStringExtra("LeadSourceName")!!
        dealProbability = intent.getStringExtra("dealProbability")!!
        dealValue = intent.getStringExtra("dealValue")!!
        LeadSourceTBSr = intent.getStringExtra("LeadSourceTBSr")!!
        expectedClosure = intent.getStringExtra("expectedClosure")!!
        personSr = intent.getStringExtra("personSr")!!


        mViewModel = ViewModelProviders.of(this@EditDealDetailActivity).get(OpenDealDetailViewModel::class.java)
        mViewModel.init(this)

        // The lead source request needs the user id and token, so it starts only when the user
        // record emits, and it starts again on each later emission.
        mViewModel.mUserDetailDB?.observe(this@EditDealDetailActivity, Observer {
            mViewModel.initLeadSourceList(
                "1", "100", it.user!!.userID!!,
                "", Utils.getToken(it.token!!)!!
            )?.observe(this@EditDealDetailActivity, Observer {
                if (!it.hasErrors) {
                    // A null or empty list leaves the list view without an adapter.
                    if (it.response!!.objLst != null && it.response!!.objLst!!.size > 0) {
                        initLeadSourceListView(it.response!!.objLst!!)
                    }
                } else {
                    showToast(it.errors)
                }
            })
        })

        bindUI()


    }

    fun initLeadSourceListView(mList: ArrayList<ApiResponseModels.LeadSourceResponse.Response.ObjLst>) {
        rvLeadSourceList.layoutManager = LinearLayoutManager(this@EditDealDetailActivity)
        // The callback gets the clicked position, stores that row's sr and shows its name, then
        // hides the list.
        val adapter = LeadSourceListAdapter(mList) {
            LeadSourceTBSr = "${mList[it].sr}"
            txtLeadSourceName.text = "${mList[it].leadSource}"
            disableRecycleView()
        }
        rvLeadSourceList.adapter = adapter
    }

    private fun disableRecycleView() {
        // The list is hidden 400 ms after the call rather than at once.
        Handler().postDelayed({
            rvLeadSourceList.visibility = View.GONE
            this.animateView(rvLeadSourceList, slideBottom)
        }, 400)
    }

    private fun bindUI() {
        edtDealValue.setText(Utils.removeDotNonComma(dealValue))
        edtProbability.setText(Utils.removeDotNonComma(dealProbability))
        // A blank closure date is not converted, so the text view keeps its layout text.
        if (!expectedClosure.isBlank()) {
            txtClosureDate.text =
                Utils.convertDateFormat("dd-MMM-yyyy", "dd MMM yyyy", expectedClosure)
        }
        txtLeadSourceName.text = "$LeadSourceName"
    }


    private fun getValue() {
        dealProbability = "${edtProbability.text}"
        dealValue = "${edtDealValue.text}"
        // This turns the shown "dd MMM yyyy" text back into the "dd-MMM-yyyy" form that bindUI
        // read from the Intent.
        expectedClosure =
            "${Utils.convertDateFormat("dd MMM yyyy", "dd-MMM-yyyy", txtClosureDate.text.toString())}"

    }


    fun clickUpdateDeal(view: View) {
        initCallUpdateApi()
    }


    /**
     * The picked date is written into txtClosureDate in "dd MMM yyyy" form, which getValue later
     * converts.
     */
    fun clickToClosureDate(view: View) {
        Utils.getDatePicker(
            this@EditDealDetailActivity,
            "dd-MM-yyyy", "dd MMM yyyy", txtClosureDate
        )
    }

    fun clickLeadSource(view: View) {
        // If the list is gone it is shown and slid up; otherwise it is hidden after a delay.
        if (rvLeadSourceList.visibility == View.GONE) {
            rvLeadSourceList.visibility = View.VISIBLE
            this.animateView(rvLeadSourceList, slideUp)
        } else {
            disableRecycleView()
        }
    }

    private fun initCallUpdateApi() {
        getValue()
        when {
            // The checks run in order and only the first one that fails shows its message. For
            // example, "150" passes the two empty checks and fails the range check, while text
            // that is not a number makes toInt throw.
            dealProbability.equals("", true) -> {
                showToast("Please Deal Probability")
            }
            dealValue.equals("", true)   -> {
                showToast("Please Deal Amount")
            }
            dealProbability.toInt()>100-> {
                showToast("Provide valid Probability Percentage Between 0 to 100")
            }
            else -> {
                mViewModel =
                    ViewModelProviders.of(this@EditDealDetailActivity).get(OpenDealDetailViewModel::class.java)
                mViewModel.init(this)

                // Each emission of the user record starts a new closure update.
                mViewModel.mUserDetailDB?.observe(this@EditDealDetailActivity, Observer { userDb ->

                    mViewModel.initUpdateClosure(
                        Utils.getToken(userDb.token!!)!!,
                        userDb.user!!.userID!!,
                        personSr,
                        expectedClosure,
                        LeadSourceTBSr
                    )?.observe(this@EditDealDetailActivity, Observer {
                        if (!it.hasErrors) {
                            AppLog.printLog("Closure", it)
                        } else {
                            showToast(it.errors)
                        }

                        // The value update starts inside the closure observer, so it waits for the
                        // closure result but runs even when that result has errors.
                        mViewModel.initUpdateValue(
                            Utils.getToken(userDb.token!!)!!,
                            userDb.user!!.userID!!,
                            personSr,
                            dealValue,
                            dealProbability
                        )?.observe(this@EditDealDetailActivity, Observer {
                            if (!it.hasErrors) {
                                val resultIntent = Intent()
                                resultIntent.putExtra("Status", "done")
                                // Result code 102 with Status "done" tells the caller that the
                                // value update succeeded.
                                setResult(102, resultIntent)
                                finish()

                                AppLog.printLog("Value", it)
                            } else {
                                showToast(it.errors)
                            }
                        })
                    })

                })

            }
        }
    }
}
