/*
 * Handles the pincode planner result requested by PinCodePlannerPasswordObserver. It logs the
 * result as JSON, and on success it swaps the shared CountryPlannerData list for the returned
 * country template and passes the area template to the activity to build its location views.
 */
package com.tallalia.Views.Activities.Complaint.Add

import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.SyncClass.CountryPlannerData
import com.tallalia.Utils.AppLog

internal class PinCodePlannerResultObserver : Observer<ApiResponseModels.GetPincodePlannerResponse> {
    val parent: PinCodePlannerPasswordObserver;

    constructor(parent: PinCodePlannerPasswordObserver) {
        this.parent = parent;
    }

    override fun onChanged(response: ApiResponseModels.GetPincodePlannerResponse) {
        AppLog.printLog("Response", Gson().toJson(response));
        if (!response.hasErrors) {
            // Clearing first stops a repeated result from stacking onto the previous template; on
            // errors the old list stays.
            CountryPlannerData.clearArrayList();
            CountryPlannerData.addArrayList(response.response.objCountryPlannerTemplate);
            parent.activity.initLocationView(response.response.objAreaPlannerTemplate);
        }
    }
}
