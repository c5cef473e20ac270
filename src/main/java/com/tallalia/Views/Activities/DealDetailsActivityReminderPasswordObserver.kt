/*
 * Sends one reminder to the server once the user record is available. It copies every field of the
 * given item and adds the user's token, ID and employee account number. The index and total go
 * along with it so that the update observer can tell when the last item of a batch has been saved.
 */
package com.tallalia.Views.Activities

import androidx.lifecycle.Observer

import com.tallalia.ApiClient.ApiResponseModels.AllReminderResponse.Response.ObjLst
import com.tallalia.ApiClient.ApiResponseModels.ResponsePassword
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.ReminderViewModel

class DealDetailsActivityReminderPasswordObserver(
    val activity: DealDetailsActivity,
    val viewModel: ReminderViewModel,
    private val model: ObjLst,
    val showLoader: Boolean,
    val index: Int,
    val total: Int
) :
    Observer<ResponsePassword> {
    override fun onChanged(it: ResponsePassword?) {
        // The token goes through Utils.getToken before it is sent, and showLoader is passed
        // through unchanged.
        viewModel.addUpdateReminder(
            Utils.getToken(it!!.token),
            it.user.userID,
            model.dealID,
            it.user.empPartyACTBSr,
            model.reminderType,
            model.reminderDate,
            model.reminderTime,
            model.remarks,
            model.dealTBType,
            model.partyACName,
            model.dealValue,
            model.leadSource,
            model.stageRating,
            model.dealProbability,
            model.mobile,
            model.mobileCountry,
            model.assignedToName,
            model._id,
            model.address,
            model.stageName,
            showLoader
        )
            ?.observe(activity,
                DealDetailsActivityReminderUpdateObserver(
                    this
                )
            )
    }

}
