/*
 * Shows an enquiries screen with a list of placeholder rows grouped under headers and six fixed
 * progress bars colored by stage. All content is built in onCreateView, which leaves setUp empty.
 * The rows come from getList, and each tap opens DealDetailsActivity with a fade transition.
 * updateProgressBar applies a color, a gray track and a 0 to 5 scale before setting each value.
 */
package com.tallalia.Views.Fragments

import android.app.ActivityOptions
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.tallalia.Adapter.EnquiresListAdapter
import com.tallalia.Models.AllModelClass
import com.tallalia.R
import com.tallalia.Views.Activities.DealDetailsActivity
import com.tallalia.Views.Base.BaseFragment

class EnquriesFragment : BaseFragment() {
    override fun setUp(view: View) {
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_enquries, container, false)
        setupRecycleView(view)
        var dealPro = view.findViewById<RoundCornerProgressBar>(R.id.proExpectedWin)
        // Values are on the 0 to 5 scale set in updateProgressBar, so 2.4 fills 48% of the bar.
        updateProgressBar("Green", dealPro, 2.4f)

        dealPro = view.findViewById<RoundCornerProgressBar>(R.id.proProposal)
        updateProgressBar("Green", dealPro, 3.4f)

        dealPro = view.findViewById<RoundCornerProgressBar>(R.id.proMeeting)
        updateProgressBar("Green", dealPro, 2.0f)

        dealPro = view.findViewById<RoundCornerProgressBar>(R.id.proContactMade)
        updateProgressBar("Yellow", dealPro, 1.0f)

        dealPro = view.findViewById<RoundCornerProgressBar>(R.id.proNotContacted)
        updateProgressBar("Red", dealPro, 1.4f)

        dealPro = view.findViewById<RoundCornerProgressBar>(R.id.proNotRated)
        updateProgressBar("Red", dealPro, 1.3f)

        return view
    }

    private fun setupRecycleView(view: View) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.rvEnquriesList)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // The tapped position is ignored, so every row opens the same details screen with no
        // extras.
        val adapter = EnquiresListAdapter(getList()) { pos: Int ->
            val options = ActivityOptions.makeCustomAnimation(
                context, R.anim.fade_in, R.anim.fade_out
            )
            val mIntent = Intent(activity, DealDetailsActivity::class.java)
            startActivity(mIntent, options.toBundle())
        }

        val response =
            view.findViewById<RecyclerView>(R.id.rvEnquriesList)
        response.adapter = adapter
    }

    private fun getList(): ArrayList<AllModelClass.ListItem> {
        val list =
            ArrayList<AllModelClass.ListItem>()
        // Three groups, each a header followed by two items, give nine rows; in each group the
        // items get roll numbers "0" and "1" and names ending in 0 and 1.
        for (i in 0..2) {
            val header = AllModelClass.Header()
            header.header = "17 Feb 2020"
            list.add(header)
            for (j in 0..1) {
                val item = AllModelClass.ContentItem()
                item.rollnumber = j.toString() + ""
                item.name = "Dummy text " + j
                list.add(item)
            }
        }
        return list
    }

    private fun updateProgressBar(
        color: String,
        progressBar: RoundCornerProgressBar,
        value: Float
    ) {
        // Any color string other than these three leaves the bar's current progress color
        // unchanged.
        when (color) {
            "Yellow" -> progressBar.progressColor = Color.parseColor("#F2CF41")
            "Red" -> progressBar.progressColor = Color.parseColor("#F61212")
            "Green" -> progressBar.progressColor = Color.parseColor("#199E1E")
        }

        progressBar.progressBackgroundColor = Color.parseColor("#C3C3C3")
        // Every bar uses the same maximum of 5, so value is read as a share of 5.
        progressBar.max = 5f

        // set progress
        progressBar.progress = value
    }
}
