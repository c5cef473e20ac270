/*
 * Keeps one process-wide list of pincode planner allocations behind synchronized accessors, so
 * every caller sees the same list. The list starts empty. addArrayList stores the caller's list
 * object itself, so later reads and removals work on that same object.
 */
package com.tallalia.SyncClass

import com.tallalia.ApiClient.ApiResponseModels

object AreaPlannerData {

    var mArrayList: ArrayList<ApiResponseModels.GetPincodePlannerResponse.Response.Allocations>? = null

    init {
        if (mArrayList == null) {
            mArrayList = ArrayList<ApiResponseModels.GetPincodePlannerResponse.Response.Allocations>()
        }
    }

    @Synchronized
    fun getCount(): Int {
        return mArrayList!!.size
    }

    @Synchronized
    fun addArrayList(modelList: ArrayList<ApiResponseModels.GetPincodePlannerResponse.Response.Allocations>) {
        mArrayList = modelList
    }

    @Synchronized
    fun getArrayList(): ArrayList<ApiResponseModels.GetPincodePlannerResponse.Response.Allocations>? {
        return mArrayList
    }

    @Synchronized
    fun getArrayItem(position: Int): ApiResponseModels.GetPincodePlannerResponse.Response.Allocations {
        return mArrayList!![position]
    }

    @Synchronized
    fun clearListItem(index: Int) {
        mArrayList!!.removeAt(index)
    }

    @Synchronized
    fun clearArrayList() {
        // Removing the list's own contents from itself empties it in place, leaving the reference
        // non-null.
        mArrayList!!.removeAll(mArrayList!!)
    }
}
