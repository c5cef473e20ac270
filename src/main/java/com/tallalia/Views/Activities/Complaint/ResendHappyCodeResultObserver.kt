/*
 * Reports a resend-happy-code reply as a toast: a fixed success message when the reply has no
 * errors, otherwise the server's error text.
 */
package com.tallalia.Views.Activities.Complaint

import androidx.lifecycle.Observer

import com.tallalia.ApiClient.ApiResponseModels.CommonResponseModel

class ResendHappyCodeResultObserver(private val parent: ResendHappyCodeObserver):
        Observer<CommonResponseModel> {

    override fun onChanged(result: CommonResponseModel?) {
        if (!result!!.hasErrors) {
            parent.activity.showToast("Happy Code Sent Successfully !!")
        } else {
            parent.activity.showToast(result.errors)
        }
    }
}
