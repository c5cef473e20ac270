/*
 * Shows a service-history menu with a back button and a fixed title, and three handlers that each
 * open ComplaintsListActivity with a different "type" extra. Each handler takes a View, the
 * signature Android requires for click handlers set by android:onClick in a layout.
 */
package com.tallalia.Views.Activities.ServiceHistory

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.tallalia.R
import com.tallalia.Views.Activities.Complaint.ComplaintsListActivity
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticImageView

class HistoryCategoryActivity : BaseActivity() {


    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_category)

        val imgBack = findViewById<ElasticImageView>(R.id.imgBack)
        // Finishing removes this screen, so the user returns to whatever activity launched it.
        imgBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        val txtPageTitle = findViewById<AppCompatTextView>(R.id.txtPageTitle)
        txtPageTitle.text = "Service History"

    }

    /**
     * Both extras are Strings, count is always "0", and only the type value differs between the
     * three handlers.
     */
    fun clickClosed(view: View) {
        startActivity(Intent(this, ComplaintsListActivity::class.java).
        putExtra("count", "0").
        putExtra("type", "Closed"))
    }

    fun clickCancelled(view: View) {
        startActivity(Intent(this, ComplaintsListActivity::class.java).
        putExtra("count", "0").
        putExtra("type", "Cancelled"))
    }

    fun clickClosedWithFeedback(view: View) {
        startActivity(Intent(this, ComplaintsListActivity::class.java).
        putExtra("count", "0").
        putExtra("type", "ClosedWithFeedback"))
    }
}
