/*
 * Copies fetched reasons into one of the activity's two reason lists as CustomModel items with the
 * flag false, using the cancel list for type "1" and the reschedule list for any other type.
 */
package com.tallalia.Views.Activities.Complaint

import androidx.lifecycle.Observer

import com.tallalia.ApiClient.ApiResponseModels.CancelRescheduleReason
import com.tallalia.ApiClient.ApiResponseModels.CustomModel

class CancelRescheduleReasonResultObserver(private val parent: CancelRescheduleReasonObserver):
        Observer<CancelRescheduleReason> {

    override fun onChanged(result: CancelRescheduleReason?) {
        if (!result!!.hasErrors) {
            // An error reply or a null or empty list leaves both activity lists untouched, so
            // earlier reasons stay.
            if (result.response.objLst != null && result.response.objLst.size > 0) {
                if (parent.type == "1") {
                    // Clearing first means a repeat fetch replaces the list rather than appending
                    // duplicates.
                    parent.activity.mCancelReasonList.clear()
                    result.response.objLst.forEach { lst ->
                        parent.activity.mCancelReasonList.add(
                            CustomModel(
                                lst.reasonName,
                                lst.reasonSr,
                                false
                            )
                        )
                    }
                } else {
                    parent.activity.mRescheduleReasonList.clear()
                    result.response.objLst.forEach { lst ->
                        parent.activity.mRescheduleReasonList.add(
                            CustomModel(
                                lst.reasonName,
                                lst.reasonSr,
                                false
                            )
                        )
                    }
                }
            }
        }
    }
}
