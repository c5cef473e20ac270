/*
 * Opens the deal options popup anchored on imgOptionMenuBtn and wires its item clicks to
 * ToolbarMenuItemClickListener. A new PopupMenu is built on each click.
 */
package com.tallalia.Views.Activities

import android.view.View
import android.widget.PopupMenu

import com.tallalia.R
import com.skydoves.elasticviews.ElasticImageView

class ToolbarOptionsClickListener(
    val activity : DealDetailsActivity
): View.OnClickListener {
    override fun onClick(v: View?) {
        val menu = PopupMenu(activity, activity.findViewById<ElasticImageView>(R.id.imgOptionMenuBtn))
        val inflater = menu.menuInflater
        // A dealTBType of "2", compared ignoring case, selects the un_open_deal menu; any other
        // value selects open_deal.
        if (activity.dealTBType.equals("2", true)) {
            inflater.inflate(R.menu.un_open_deal, menu.menu)
        } else {
            inflater.inflate(R.menu.open_deal, menu.menu)
        }
        menu.setOnMenuItemClickListener(
            ToolbarMenuItemClickListener(this))

        menu.show()
    }
}
