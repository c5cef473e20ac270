/*
 * Switches the purpose list inside the dialog between shown and hidden on each click.
 */
package com.tallalia.Views.Activities

import android.app.Dialog
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.tallalia.R

class DealDetailsActivityDropDealToggleListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Any state other than VISIBLE, including INVISIBLE, counts as hidden and is switched to
        // VISIBLE.
        if (dialog.findViewById<RecyclerView>(R.id.rvPurposeList).visibility == View.VISIBLE)
            dialog.findViewById<RecyclerView>(R.id.rvPurposeList).visibility = View.GONE
        else
            dialog.findViewById<RecyclerView>(R.id.rvPurposeList).visibility = View.VISIBLE
    }

}
