package com.tallalia.Views.Activities.LeadPlugin

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.tallalia.R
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
}
