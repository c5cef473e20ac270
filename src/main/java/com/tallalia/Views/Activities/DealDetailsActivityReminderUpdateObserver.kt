/*
 * Reacts to each reminder save result and, after the last item of a batch, starts the
 * GetAllReminders service to reload all reminders. The position comes from the password observer
 * that sent the save. Only when index equals total, for example 3 of 3, does it check the
 * connection and wait for the user record; at 2 of 3 it only logs. A response with errors does
 * nothing.
 */
package com.tallalia.Views.Activities

import android.content.Intent

import androidx.lifecycle.Observer

import com.tallalia.ApiClient.ApiResponseModels.CommonResponseModel
import com.tallalia.ApiClient.ApiResponseModels.ResponsePassword
import com.tallalia.R
import com.tallalia.Services.GetAllReminders
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils

class DealDetailsActivityReminderUpdateObserver(val outer: DealDetailsActivityReminderPasswordObserver) :
    Observer<CommonResponseModel> {
    override fun onChanged(it: CommonResponseModel?) {
        if (!it!!.hasErrors) {
            AppLog.printLog("Counttt ${outer.index}/${outer.total}")
            // after the last reminder is updated, reload all reminders
            if (outer.index == outer.total) {
                AppLog.printLog("Called Service ${outer.index}/${outer.total}")
                // Without a connection a toast is shown and the service is not started.
                if (Utils.isConnected(outer.activity)) {

                    outer.viewModel.mUserDetailDB?.observe(
                        outer.activity,
                        object :
                            Observer<ResponsePassword> {
                            override fun onChanged(it: ResponsePassword?) {
                                // A null record is skipped, and the observer keeps waiting for a
                                // real one.
                                if (it != null) {
                                    val serviceIntent =
                                        Intent(outer.activity, GetAllReminders::class.java)
                                    serviceIntent.putExtra(
                                        "authToken",
                                        Utils.getToken(it.token)
                                    )
                                    serviceIntent.putExtra("userId", it.user.userID)
                                    // The account ID is always sent as "0", along with the token,
                                    // the user ID and the employee account number.
                                    serviceIntent.putExtra("accountID", "0")
                                    serviceIntent.putExtra(
                                        "employeeID",
                                        it.user.empPartyACTBSr
                                    )
                                    outer.activity.startService(serviceIntent)
                                    // Removing itself after starting the service stops later user
                                    // record updates from starting it again.
                                    outer.viewModel.mUserDetailDB?.removeObserver(this)
                                }
                            }

                        })

                } else
                    outer.activity.showToast(outer.activity.getString(R.string.internet_not_connect))
            }
        }

    }

}
