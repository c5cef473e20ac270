/*
 * Entry screen for lead plugins: it opens the India Mart list, runs the add-lead flow, and opens
 * the edit-lead or assigned-area screens for a party found by mobile number. Add Lead picks a
 * business group first, and its result starts AddLeadStepOneActivity with the group's details and
 * the saved division. Edit Lead and Assigned Area both go through findParty, which looks the
 * number up, fetches the first match's location details and only then calls the passed lambda to
 * open the target screen.
 */
package com.tallalia.Views.Activities.LeadPlugin

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.R
import com.tallalia.ViewModel.AddMerchantViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Activities.AddChannelLead.EditChannelLeadActivity
import com.tallalia.Views.Activities.AddChannelLead.PartyAssignedAreaActivity
import com.tallalia.Views.Activities.AddLead.AddLeadStepOneActivity
import com.tallalia.Views.Activities.AddLead.PickBusinessGroupActivity
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticImageView

class LeadPluginActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lead_plugin)

        findViewById<ElasticImageView>(R.id.imgBack).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<AppCompatTextView>(R.id.txtPageTitle).text="Lead Plugin"
    }

    fun clickIndiaMart(view: View) {
        startActivity(Intent(this,IndiaMartDataActivity::class.java),animBundleFIO())
    }

    /** Add Lead: the business group is picked first, then the wizard starts with it (README: where the wizard opens). */
    fun clickAddLead(view: View) {
        startActivityForResult(Intent(this, PickBusinessGroupActivity::class.java).putExtra("type", "2"), 101, animBundleFIO())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Branches on the result code, not the request code: the picker has to finish with code
        // 101 and non-null data for the wizard to open.
        if (resultCode == 101 && data != null) {
            // A direct consumer's group is a direct lead (step three); a channel group's lead goes through its sale route (AddChannelDetailActivity).
            val direct = data.getStringExtra("isDirectConsumer") == "true"
            startActivityForResult(Intent(this, AddLeadStepOneActivity::class.java).putExtra("viewType", ViewType.Leads.toString())
                .putExtra("AddingFor", if (direct) "DirectLead" else "ChannelLead").putExtra("GroupNameType", if (direct) "Direct" else "InDirect")
                .putExtra("groupTBSr", data.getStringExtra("mBusinessGroupSr")).putExtra("groupName", data.getStringExtra("mGroupName"))
                .putExtra("groupType", data.getStringExtra("mGroupType")).putExtra("divisionName", AppPreference.getDivisionName(this))
                .putExtra("divisionSr", AppPreference.getDivisionSr(this)), 111, animBundleFIO())
        }
    }

    /** Edit Lead and Assigned Area open for the party with the mobile number typed here (README: where they open). */
    fun clickEditLead(view: View) = findParty { party, location ->
        startActivity(Intent(this, EditChannelLeadActivity::class.java).putExtra("viewType", viewTypeOf(party))
            .putExtra("mLeadModel", party).putExtra("mLeadLocationModel", location), animBundleFIO())
    }

    /**
     * Same lookup as Edit Lead, but only the location's societyAllocationTBSr is passed on, as
     * allocationTbSr.
     */
    fun clickAssignedArea(view: View) = findParty { party, location ->
        startActivity(Intent(this, PartyAssignedAreaActivity::class.java).putExtra("viewType", viewTypeOf(party))
            .putExtra("mModel", party).putExtra("allocationTbSr", location.societyAllocationTBSr), animBundleFIO())
    }

    /** The lead status gives the view type as the lead details dialog reads it: "1" onboarded, "2" dropped, else a lead. */
    private fun viewTypeOf(party: ApiResponseModels.MerchantListResponse.Response.ObjLst) =
        when (party.leadStatus) { "1" -> ViewType.OnBoarded; "2" -> ViewType.DropLead; else -> ViewType.Leads }.toString()

    /**
     * The lookup runs once per tap: fresh view models come from the application factory, and the
     * typed number is trimmed and sent with the fixed country code "91" and the user's
     * empPartyACTBSr.
     */
    private fun findParty(open: (ApiResponseModels.MerchantListResponse.Response.ObjLst, ApiResponseModels.LeadLocationReponse.Response) -> Unit) {
        val mobile = findViewById<EditText>(R.id.edtPartyMobile).text.toString().trim()
        val mViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(AddMerchantViewModel::class.java)
        mViewModel.init(this)
        // mUserDetailDB is asserted non-null, so a null value throws here.
        val userLive = ViewModelProvider.AndroidViewModelFactory(application).create(UserDetailViewModel::class.java).mUserDetailDB!!
        userLive.observe(this) { user ->
            userLive.removeObservers(this)
            // When several parties share the number, only the first match is used, both for the
            // detail request by its partySr and as the party handed to open; an empty match list
            // shows a toast instead.
            mViewModel.checkMobNumberForAddLead(user.token, "91", mobile, user.user.empPartyACTBSr)?.observe(this) { found ->
                if (found.hasErrors) showToast(found.errors)
                else if (found.response.objLst.isEmpty()) showToast("No party with this mobile number")
                else mViewModel.getMerchantListDetail(true, user.token, "0", found.response.objLst[0].partySr)?.observe(this) { detail ->
                    if (detail.hasErrors) showToast(detail.errors) else open(found.response.objLst[0], detail.response)
                }
            }
        }
    }
}
