package com.tallalia.Views.Activities.LeadPlugin

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.R
import com.tallalia.Views.Activities.AddLead.AddLeadStepOneActivity
import com.tallalia.Views.Activities.AddLead.PickBusinessGroupActivity
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticImageView

/**
 * Lead plugin menu. India Mart is the only source offered here.
 */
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

    /**
     * Keep this public with a View parameter to match a layout onClick handler. It opens with the
     * same animation bundle as the other menu screens.
     */
    fun clickIndiaMart(view: View) {
        startActivity(Intent(this,IndiaMartDataActivity::class.java),animBundleFIO())
    }

    /** Add Lead: the business group is picked first, then the wizard starts with it (README: where the wizard opens). */
    fun clickAddLead(view: View) {
        startActivityForResult(Intent(this, PickBusinessGroupActivity::class.java).putExtra("type", "1"), 101, animBundleFIO())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 101 && data != null) {
            startActivityForResult(Intent(this, AddLeadStepOneActivity::class.java).putExtra("viewType", ViewType.Leads.toString())
                .putExtra("AddingFor", "DirectLead").putExtra("GroupNameType", "Direct")
                .putExtra("groupTBSr", data.getStringExtra("mBusinessGroupSr")).putExtra("groupName", data.getStringExtra("mGroupName"))
                .putExtra("groupType", data.getStringExtra("mGroupType")).putExtra("divisionName", AppPreference.getDivisionName(this))
                .putExtra("divisionSr", AppPreference.getDivisionSr(this)), 111, animBundleFIO())
        }
    }
}
