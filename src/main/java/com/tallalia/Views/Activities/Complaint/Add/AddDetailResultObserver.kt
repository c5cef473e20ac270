/*
 * Handles the result of the add-details request. It logs the response as JSON, then confirms the
 * account, schedules a follow-up call, or shows the returned errors.
 */
package com.tallalia.Views.Activities.Complaint.Add

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Observer
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.AppLog

internal class AddDetailResultObserver(private val owner: AddDetailPasswordObserver) : Observer<ApiResponseModels.CommonResponseModel> {
    override fun onChanged(model: ApiResponseModels.CommonResponseModel?) {
        val json = Gson().toJson(model!!)
        AppLog.printLog("Response",json)
        if (!model.hasErrors){
         // An empty product-name field shows the account-added dialog. Otherwise a dialog is shown
         // and getApiResponseNew runs 3000 ms later on the main looper.
         if (owner.activity.findViewById<TextInputEditText>(R.id.editProductNameNew).text.toString()==""){
             owner.activity.addedAccountDialog()
         }else{
             owner.activity.showDialog()
             Handler(Looper.getMainLooper()).postDelayed({
                 owner.activity.getApiResponseNew()
             }, 3000)
         }
        }else{
            owner.activity.showAlert(model.errors)
        }
    }
}
