package com.tallalia.Views.Activities.Complaint.Add

import android.view.View

// Consumes clicks without doing anything.
object ComplaintAddNoOpClickListener : View.OnClickListener {
    /**
     * As an object, one shared instance serves every view.
     */
    override fun onClick(view: View?) {}
}
