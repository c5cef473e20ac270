/*
 * Handles the account-creation result. The response is logged as JSON first. On success, an empty
 * product name field means only the added-account dialog is shown. A filled field shows the
 * activity's dialog and, after 3000 ms on the main looper, calls getApiResponseNew. Errors appear
 * in an alert rather than a toast.
 */
package com.tallalia.Views.Activities.Complaint.Add

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Observer
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels.CommonResponseModel
import com.tallalia.R
import com.tallalia.Utils.AppLog

class InitAddDetailApiResultObserver(
    private val parent: InitAddDetailApiObserver
) : Observer<CommonResponseModel> {
    override fun onChanged(model: CommonResponseModel) {
        AppLog.printLog("Response", Gson().toJson(model))
        if (!model.hasErrors) {
            // The name field is filled only by a successful serial-key lookup, so an empty field
            // means no product is attached to the account.
            if (parent.activity.findViewById<TextInputEditText>(R.id.editProductNameNew).text.toString() == "") {
                parent.activity.addedAccountDialog()
            } else {
                parent.activity.showDialog()
                // Look the new account up again after a short delay, then register the product
                Handler(Looper.getMainLooper()).postDelayed({
                    parent.activity.getApiResponseNew()
                }, 3000)
            }


        } else {
            parent.activity.showAlert(model.errors)
        }
    }
}
