/*
 * Logs the planner response as JSON. Only when the response has no errors does it reload the
 * shared CountryPlannerData list from the area planner templates and pass the country planner
 * template to initLocationView. An error response changes nothing.
 */
package com.quamenix.rewards.Views.Activities.AddAddress

import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.SyncClass.CountryPlannerData
import com.tallalia.Utils.AppLog

class PincodePlannerResponseObserver(private val parent: PincodePlannerPasswordObserver) : Observer<ApiResponseModels.GetPincodePlannerResponse> {

    override fun onChanged(response: ApiResponseModels.GetPincodePlannerResponse) {

        AppLog.printLog("Response", Gson().toJson(response))

        if (!response.hasErrors) {
            // Clearing before adding leaves only this response's templates in the list, not those
            // from an earlier pincode.
            CountryPlannerData.clearArrayList()
            CountryPlannerData.addArrayList(response.response.objAreaPlannerTemplate)
            parent.activity.initLocationView(response.response.objCountryPlannerTemplate)
        }
    }
}
