/*
 * Applies the server's answer to an accept, resolve or cancel call: on success it sets result code
 * 120 and branches on the parent's type, and on failure it shows the server's error text.
 */
package com.tallalia.Views.Activities.Complaint

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.lifecycle.Observer

import com.tallalia.ApiClient.ApiResponseModels.CommonResponseModel
import com.tallalia.R

class AcceptRequestResultObserver(private val parent: AcceptRequestObserver):
    Observer<CommonResponseModel> {

    override fun onChanged(result: CommonResponseModel?) {
        if (!result!!.hasErrors){
            // Result code 120 is set before the type check, so it is set even when the type
            // matches no branch.
            parent.activity.setResult(120)

            // Type 1 keeps the screen open and swaps the accept controls for the chat and footer
            // views, while types 2 and 3 close the dialog and the activity.
            if (parent.type == "1"){
                parent.activity.mModel.obj.status = "1"
                parent.activity.showToast("Accepted Successfully!!")

                parent.activity.findViewById<LinearLayout>(R.id.lytAcceptDropView).visibility = View.GONE

                parent.activity.findViewById<RelativeLayout>(R.id.lytChatView).visibility = View.VISIBLE

                parent.activity.findViewById<LinearLayout>(R.id.lytFooterThree).visibility = View.VISIBLE

                // Setting mIndex to 1 makes the timeline reload rebuild the list from its first
                // page.
                parent.activity.mIndex = 1
                parent.activity.getComplaintTimeLine(false)

            } else if (parent.type == "2"){
                parent.mDialog.dismiss()
                parent.activity.showToast("Complaint Resolved Successfully!!")
                parent.activity.finish()

            } else if (parent.type == "3"){
                parent.mDialog.dismiss()
                parent.activity.showToast("Complaint Canceled Successfully!!")
                parent.activity.finish()
            }

        } else {
            parent.activity.showToast(result.errors)
        }
    }
}
