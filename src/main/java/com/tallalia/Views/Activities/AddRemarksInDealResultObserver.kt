/*
 * Handles the outcome of a remark post. It re-enables the send button and, on success, clears the
 * input and reloads the timeline, reaching the activity through its parent observer.
 */
package com.tallalia.Views.Activities

import android.widget.EditText
import android.widget.ImageView

import androidx.lifecycle.Observer

import com.tallalia.ApiClient.ApiResponseModels.CommonResponseModel
import com.tallalia.R
import com.tallalia.Utils.AppLog

class AddRemarksInDealResultObserver(val parent : AddRemarksInDealPasswordObserver) : Observer<CommonResponseModel> {
    override fun onChanged(t: CommonResponseModel?) {
        t?.let {
            AppLog.printLog(it)
            // The send icon is restored for any non-null response, error or not, so the user can
            // send again.
            parent.activity.findViewById<ImageView>(R.id.imgSend).isEnabled = true
            parent.activity.findViewById<ImageView>(R.id.imgSend).isClickable = true
            parent.activity.findViewById<ImageView>(R.id.imgSend).alpha = 1f
            if (!it.hasErrors) {
                val text = parent.activity.findViewById<EditText>(R.id.edtMessage)
                text.text?.clear()
                // mIndex is set to 1 before getDealTimeline(false) runs, so the reload uses that
                // index instead of whatever value mIndex held before.
                parent.activity.mIndex = 1
                parent.activity.getDealTimeline(false)
            }
        }
    }
}
