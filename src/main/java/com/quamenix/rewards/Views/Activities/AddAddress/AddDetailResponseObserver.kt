/*
 * Handles the result of saving the address. The whole response is logged as JSON. On success it
 * shows the trimmed message and closes the activity; on failure it shows only the errors and the
 * screen stays open.
 */
package com.quamenix.rewards.Views.Activities.AddAddress

import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Utils.AppLog

class AddDetailResponseObserver(private val parent: AddDetailPasswordObserver) : Observer<ApiResponseModels.CommonResponseModel> {

    override fun onChanged(model: ApiResponseModels.CommonResponseModel) {

        AppLog.printLog("Response", Gson().toJson(model))

        if (!model.hasErrors) {
            parent.activity.showToast("${model.response}".trim())
            // The caller sees result code 111 when the save succeeded.
            parent.activity.setResult(111)
            parent.activity.finish()
        } else {
            parent.activity.showToast(model.errors)
        }
    }
}
