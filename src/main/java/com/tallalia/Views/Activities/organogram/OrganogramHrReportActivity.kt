/*
 * Shows the HR organogram menu: a back button, a fixed title and right-hand label, and two tiles
 * that open the upline and downline chain screens. Nothing is loaded or kept in state here; each
 * tile just starts its target activity.
 */
package com.tallalia.Views.Activities.organogram

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.tallalia.R
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticImageView
import com.skydoves.elasticviews.ElasticLayout

class OrganogramHrReportActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_organogram_report)

        val imgBack = findViewById<ElasticImageView>(R.id.imgBack)
        imgBack.setOnClickListener(View.OnClickListener { finish() })
        val txtPageTitle = findViewById<AppCompatTextView>(R.id.txtPageTitle)
        txtPageTitle.text = "Organogram HR"

        val txtRightView = findViewById<TextView>(R.id.txtRightView)
        txtRightView.text = "v1.81"

        // Each tile starts its chain screen with the options bundle from animBundleFIO(). This
        // screen is not finished, so pressing back returns here.
        val clickUpline = findViewById<ElasticLayout>(R.id.clickUpline)
        clickUpline.setOnClickListener {
            val intent = Intent(this@OrganogramHrReportActivity, UplineChainHrActivity::class.java)
            startActivity(intent, animBundleFIO())
        }

        val clickDownline = findViewById<ElasticLayout>(R.id.clickDownline)
        clickDownline.setOnClickListener {
            val intent = Intent(this@OrganogramHrReportActivity, DownChainHRActivity::class.java)
            startActivity(intent, animBundleFIO())
        }
    }
}
