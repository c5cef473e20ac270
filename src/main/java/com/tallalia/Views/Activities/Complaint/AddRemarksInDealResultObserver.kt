/*
 * Handles the reply to a posted timeline entry: the send image becomes usable again whatever the
 * outcome, and only a reply without errors clears the typed message and reloads the timeline from
 * page one.
 */
package com.tallalia.Views.Activities.Complaint

import android.widget.EditText
import android.widget.ImageView

import androidx.lifecycle.Observer

import com.tallalia.ApiClient.ApiResponseModels.CommonResponseModel
import com.tallalia.R
import com.tallalia.Utils.AppLog

class AddRemarksInDealResultObserver(private val parent: AddRemarksInDealObserver):
    Observer<CommonResponseModel> {

    override fun onChanged(result: CommonResponseModel) {
        AppLog.printLog(result)
        // This runs before the error check, so a failed post still lets the user send again.
        parent.activity.findViewById<ImageView>(R.id.imgSend).isEnabled = true
        parent.activity.findViewById<ImageView>(R.id.imgSend).isClickable = true
        parent.activity.findViewById<ImageView>(R.id.imgSend).alpha = 1f
        if (!result!!.hasErrors) {
            parent.activity.findViewById<EditText>(R.id.edtMessage).text.clear()
            parent.activity.mIndex = 1
            parent.activity.getComplaintTimeLine(false)
        }
    }
}
