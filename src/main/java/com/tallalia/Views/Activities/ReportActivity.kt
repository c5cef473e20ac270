/*
 * Report hub screen linking to deal and attendance lists. Won deals and dropped deals both open
 * OpenDealsActivity and differ only in the "dealTBType" extra ("3" or "2"). Attendance opens
 * MyAttendanceListActivity. The click handlers take a View because that is the signature Android
 * needs for XML onClick handlers.
 */
package com.tallalia.Views.Activities

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.tallalia.R
import com.tallalia.Views.Activities.VirtualOffice.MyAttendanceListActivity
import com.tallalia.Views.Base.BaseActivity

import kotlinx.android.synthetic.main.activity_report.*

class ReportActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)
        imgBack.setOnClickListener {
            finish()
            // The transition runs after finish so that it animates this screen's exit.
            initActivityTransaction(fadeInOut)
        }
        txtPageTitle.text = getString(R.string.nav_report)
    }

    fun clickWonDeal(view: View){
        // The fade bundle is built inline here, while clickMyAttendance gets an equivalent one
        // from animBundleFIO.
        var anim = ActivityOptions.makeCustomAnimation(this, R.anim.fade_in, R.anim.fade_out)
        val intent = Intent(this, OpenDealsActivity::class.java)
        intent.putExtra("dealTBType","3")
        startActivity(intent, anim.toBundle())
    }

    fun clickDropDeal(view: View){
        var anim = ActivityOptions.makeCustomAnimation(this, R.anim.fade_in, R.anim.fade_out)
        val intent = Intent(this, OpenDealsActivity::class.java)
        intent.putExtra("dealTBType","2")
        startActivity(intent, anim.toBundle())
    }

    fun clickMyAttendance(view: View){
        startActivity(Intent(this, MyAttendanceListActivity::class.java), animBundleFIO())
    }
}
