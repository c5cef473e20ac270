/*
 * Handles the planner-area reply for a pin code: it logs the reply as JSON and, when the reply
 * reports no errors, refreshes the shared area list and the activity's location view.
 */
package com.tallalia.Views.Activities.Complaint.Add

import androidx.lifecycle.Observer

import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels.GetPincodePlannerResponse
import com.tallalia.SyncClass.CountryPlannerData
import com.tallalia.Utils.AppLog

internal class PinCodePlannerAreaObserver(private val parent: PinCodePlannerSearchObserver) :
    Observer<GetPincodePlannerResponse> {
    override fun onChanged(response: GetPincodePlannerResponse?) {
        AppLog.printLog("Response", Gson().toJson(response));
        if (!response!!.hasErrors) {
            // Clearing first makes the shared list hold only this reply's areas instead of adding
            // them to earlier ones.
            CountryPlannerData.clearArrayList()
            CountryPlannerData.addArrayList(response!!.response.objAreaPlannerTemplate);
            parent.activity.initLocationView(response!!.response.objCountryPlannerTemplate);
        }
    }
}
