/*
 * Sends a deal value and probability update once credentials arrive. It then hands the result and
 * the same ResponsePassword to ChangeStatusResultObserver, which reads remark, probabilityAmt,
 * wonDate and pos from this object.
 */
package com.tallalia.Views.Activities

import androidx.lifecycle.Observer

import com.tallalia.ApiClient.ApiResponseModels.ResponsePassword

class ChangeStatusPasswordObserver(
    val activity: DealDetailsActivity,
    val dealValue: String,
    val probability: String,
    val remark: String,
    val probabilityAmt: String,
    val wonDate: String,
    val pos: Int
):Observer<ResponsePassword>{
    override fun onChanged(t: ResponsePassword?) {
        // Unlike the other credential observers here, this one passes the token unchanged rather
        // than through Utils.getToken.
        t?.let { responsePassword ->
            activity.mViewModel.initUpdateValue(responsePassword.token, responsePassword.user.userID,activity.sr,dealValue,probability)?.observe(
                activity,
                ChangeStatusResultObserver(
                    this,responsePassword
                )
            )
        }
    }
}
