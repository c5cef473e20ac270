/*
 * Lets the user pick which team expenses to view: the back button closes the screen, and each of
 * the three handlers opens TeamExpensesActivity with a different Status extra. Unlike the other
 * screens here, these launches pass no animation bundle.
 */
package com.tallalia.Views.Activities.Expenses

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.tallalia.R
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticImageView

class TeamExpensesOptionsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_team_expenses_options)

        findViewById<ElasticImageView>(R.id.imgBack).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<AppCompatTextView>(R.id.txtPageTitle).text="Team Expenses"
    }

    fun clickClaimed(view: View) {
        val intent=Intent(this,TeamExpensesActivity::class.java)
        // Status is sent as a String, so the receiver must read it with getStringExtra; claimed,
        // approved and cancelled map to "1", "2" and "3".
        intent.putExtra("Status","1")
        startActivity(intent)
    }

    fun clickApproved(view: View) {
        val intent=Intent(this,TeamExpensesActivity::class.java)
        intent.putExtra("Status","2")
        startActivity(intent)
    }

    fun clickCancelled(view: View) {
        val intent=Intent(this,TeamExpensesActivity::class.java)
        intent.putExtra("Status","3")
        startActivity(intent)
    }
}
