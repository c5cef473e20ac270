/*
 * Shows the expenses menu: the back button closes the screen, the title is set to Expenses, and
 * two handlers open either the user's own expense list or the team expense options, each passing
 * the options from animBundleFIO to startActivity.
 */
package com.tallalia.Views.Activities.Expenses

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.tallalia.R
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticImageView

class ExpensesTabActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_expenses_tab)

        findViewById<ElasticImageView>(R.id.imgBack).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<AppCompatTextView>(R.id.txtPageTitle).text="Expenses"
    }

    /**
     * The view argument is unused; only the tap matters.
     */
    fun clickMyExpenses(view: View) {
        startActivity(Intent(this,MyExpensesListActivity::class.java),animBundleFIO())
    }

    fun clickTeamExpenses(view: View) {
        startActivity(Intent(this,TeamExpensesOptionsActivity::class.java),animBundleFIO())
    }
}
