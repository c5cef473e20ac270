/*
 * Singleton click listener whose onClick ignores every click.
 */
package com.tallalia.Views.Activities.Complaint.Add

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(view: View) {
    }
}
