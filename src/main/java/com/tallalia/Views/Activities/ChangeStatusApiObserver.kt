package com.tallalia.Views.Activities

import androidx.lifecycle.Observer

import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils

class ChangeStatusApiObserver(
        private val activity: DealUserProfileActivity,
        private val dealValue: String,
        private val probability: String,
        private val remark: String,
        private val probabilityAmt: String,
        private val wonDate: String,
        private val pos: Int
) : Observer<ApiResponseModels.ResponsePassword> {
    /**
     * The value and probability update is sent first; the stage change runs only after it
     * succeeds.
     */
    override fun onChanged(user: ApiResponseModels.ResponsePassword) {
        val observer = activity.mViewModel.initUpdateValue(
                Utils.getToken(user.token),
                user.user.userID,
                activity.sr,
                dealValue,
                probability
        )
        // A null observer from initUpdateValue means neither the value update nor the stage change
        // happens.
        observer?.observe(activity, Observer {
            if (!it.hasErrors) {
                activity.updateDealStage(user, probability, remark, dealValue, probabilityAmt, wonDate, pos)
                AppLog.printLog("Value", it)
            } else {
                // On failure the stage is left unchanged and the returned errors are shown.
                activity.showToast(it.errors)
            }
        })
    }
}
