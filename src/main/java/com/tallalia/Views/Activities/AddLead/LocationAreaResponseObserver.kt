/*
 * Handles the location area response by logging it as JSON, then storing its list in the activity
 * and rebuilding the view; a response with hasErrors set changes nothing.
 */
package com.tallalia.Views.Activities.AddLead

import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Utils.AppLog

class LocationAreaResponseObserver(private val observer: LocationAreaSearchObserver) : Observer<ApiResponseModels.GetAllLocationAreaResponse>{
    override fun onChanged(t: ApiResponseModels.GetAllLocationAreaResponse?) {
        AppLog.printLog("Response", Gson().toJson(t))
        if (!t!!.hasErrors) {
            observer.activity.mData = t.response.objLst
            observer.activity.setList()
        }
    }
}
