/*
 * Switches the dialog's purpose list between shown and gone on each click. Any state other than
 * VISIBLE, including INVISIBLE, becomes VISIBLE.
 */
package com.tallalia.Views.Activities

import android.app.Dialog
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.tallalia.R

class DropDealToggleListener(
        private val mDialog: Dialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (mDialog.findViewById<RecyclerView>(R.id.rvPurposeList).visibility == View.VISIBLE) {
            mDialog.findViewById<RecyclerView>(R.id.rvPurposeList).visibility = View.GONE
        } else {
            mDialog.findViewById<RecyclerView>(R.id.rvPurposeList).visibility = View.VISIBLE
        }
    }
}
