/*
 * Sends one locally held reminder, mModel, to the server once the user record arrives, as step
 * index of a batch of total steps. Each reminder field is passed through unchanged, along with the
 * user's token, ID and employee account number. When the step whose index equals total succeeds,
 * it starts the GetAllReminders service to reload reminders if the device is online. Otherwise it
 * shows a no-internet toast.
 */
package com.tallalia.Views.Activities

import android.content.Intent

import androidx.lifecycle.Observer

import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Services.GetAllReminders
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.ReminderViewModel

class ReminderUpdateObserver(
        private val activity: DealUserProfileActivity,
        private val mViewModel: ReminderViewModel,
        private val mModel: ApiResponseModels.AllReminderResponse.Response.ObjLst,
        private val showLoader: Boolean,
        private val index: Int,
        private val total: Int
) : Observer<ApiResponseModels.ResponsePassword> {
    override fun onChanged(user: ApiResponseModels.ResponsePassword) {
        // The argument order follows addUpdateReminder, so the token comes before the user ID
        // here.
        val observer = mViewModel.addUpdateReminder(
                Utils.getToken(user.token),
                user.user.userID,
                mModel.dealID,
                user.user.empPartyACTBSr,
                mModel.reminderType,
                mModel.reminderDate,
                mModel.reminderTime,
                mModel.remarks,
                mModel.dealTBType,
                mModel.partyACName,
                mModel.dealValue,
                mModel.leadSource,
                mModel.stageRating,
                mModel.dealProbability,
                mModel.mobile,
                mModel.mobileCountry,
                mModel.assignedToName,
                mModel._id,
                mModel.address, mModel.stageName,
                showLoader
        )
        observer?.observe(activity, Observer {
            if (!it.hasErrors) {
                AppLog.printLog("Counttt $index/$total")
                // After the last reminder is updated, reload all reminders in the background
                if (index == total) {
                    AppLog.printLog("Called Service $index/$total")
                    if (Utils.isConnected(activity)) {
                        val user = mViewModel.mUserDetailDB
                        user?.observe(activity, Observer {
                            if (it != null) {
                                val intent = Intent(activity, GetAllReminders::class.java)
                                intent.putExtra("authToken", Utils.getToken(it.token))
                                intent.putExtra("userId", it.user.userID)
                                intent.putExtra("accountID", "0")
                                intent.putExtra("employeeID", it.user.empPartyACTBSr)
                                activity.startService(intent)
                                // The observers are removed after the first non-null user, so the
                                // service starts once rather than on every later change to the
                                // stored user.
                                user?.removeObservers(activity)
                            }
                        })
                    } else {
                        activity.showToast(activity.getString(R.string.internet_not_connect))
                    }
                }
            }
        })
    }
}
