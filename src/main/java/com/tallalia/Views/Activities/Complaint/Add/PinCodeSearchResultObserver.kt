/*
 * Applies a pincode lookup result to the complaint form. It stores a pincode model on the
 * activity, then fills rows of the shared CountryPlannerData and AreaPlannerData lists by matching
 * each row's sr against the pincode, its parent areas and its allocations, and finally refreshes
 * the activity's adapter. The result arrives through the LiveData that
 * PinCodeSearchPasswordObserver requested, and the activity is reached through that parent. The
 * passes run in order, so a row matched by several passes keeps the values written last.
 */
package com.tallalia.Views.Activities.Complaint.Add

import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.SyncClass.AreaPlannerData
import com.tallalia.SyncClass.CountryPlannerData
import com.tallalia.Utils.AppLog

/**
 * parent is used only to reach the activity that owns mPincodeModel, the adapter and the error
 * popup.
 */
internal class PinCodeSearchResultObserver : Observer<ApiResponseModels.PlannerDetailsReposne> {
    val parent:PinCodeSearchPasswordObserver;
    constructor(parent:PinCodeSearchPasswordObserver) {
        this.parent = parent;
    }
    override fun onChanged(response: ApiResponseModels.PlannerDetailsReposne) {
        AppLog.printLog("Response",Gson().toJson(response));
        if (!response.hasErrors) {
            // Only the names and sr values come from the response; the other slots are fixed "0"
            // or "" strings. Prefixing "" turns a null name into "null".
            val _mPincodeModel  = ApiResponseModels.PincodeDataResponse.Response(
                "" + response.response.pinCodeName,
                response.response.sr,
                "0",
                "" + response.response.countryName,
                "" + response.response.countrySr,
               "",
                "0",
                "" + response.response.stateName,
                "" + response.response.stateSr,
               "0")
            // This replaces the activity's model on success only; an error result leaves the
            // previous model in place.
            parent.activity.mPincodeModel = _mPincodeModel
            // Fill the country planner fields from the pincode and its parent areas
            if (response.response.objCountryPlanner.objParentLst.size > 0) {
                // The pincode match sits inside the parent-list check, so when objParentLst is
                // empty even the row whose sr equals the pincode sr stays unfilled.
                for (i in 0 until CountryPlannerData.getCount()) {
                    if (CountryPlannerData.getArrayItem(i).sr == response.response.sr) {
                        CountryPlannerData.getArrayItem(i)
                                .textValue = response.response.pinCodeName
                        CountryPlannerData.getArrayItem(i)
                                .textValueSr = response.response.sr
                        CountryPlannerData.getArrayItem(i)
                                .erpId = response.response.sr
                    }
                    // The parent check runs after the pincode check for the same row, so a row
                    // matching both ends up with the parent's area values. Example: a parent
                    // {allocationSr "S", areaSr "12", areaName "North"} sets the row with sr "S"
                    // to textValueSr "12" and textValue "North".
                    for (j in 0 until response.response.objCountryPlanner.objParentLst.size) {
                        if (CountryPlannerData.getArrayItem(i).sr == response.response.objCountryPlanner.objParentLst.get(
                                j
                            ).allocationSr
                        ) {

                            CountryPlannerData.getArrayItem(i)
                                .textValueSr =
                                    response.response.objCountryPlanner.objParentLst.get(
                                        j
                                    ).areaSr
                            CountryPlannerData.getArrayItem(i)
                                .textValue =
                                    response.response.objCountryPlanner.objParentLst.get(
                                        j
                                    ).areaName
                            CountryPlannerData.getArrayItem(i).erpId =
                                response.response.objCountryPlanner.objParentLst.get(j).erpId
                            // The break keeps the first matching parent for this row; later
                            // duplicates with the same allocationSr are ignored.
                            break
                        }
                    }
                }
            }
            // Fill the area planner fields from the pincode and its parent areas
            if (response.response.objAreaPlanner.objParentLst.size > 0) {
                // The area pass uses the same rule, but the pincode rows are filled in a separate
                // loop before any parent matching.
                for (k in 0 until AreaPlannerData.getCount()) {
                    if (AreaPlannerData.getArrayItem(k).sr == response.response.sr) {
                        AreaPlannerData.getArrayItem(k).textValue = response.response.pinCodeName
                        AreaPlannerData.getArrayItem(k).textValueSr = response.response.sr
                        AreaPlannerData.getArrayItem(k).erpId = response.response.sr
                    }
                }
                // Here the outer loop walks parents and the inner loop walks rows, so each parent
                // fills only the first row with its allocationSr.
                for (i in response.response.objAreaPlanner.objParentLst.indices) {
                    for (j in 0 until AreaPlannerData.getCount()) {
                        if (AreaPlannerData.getArrayItem(j).sr  == response.response.objAreaPlanner.objParentLst.get(
                                i
                            ).allocationSr) {
                            AreaPlannerData.getArrayItem(j).textValueSr =
                                response.response.objAreaPlanner.objParentLst.get(
                                    i
                                ).areaSr
                            AreaPlannerData.getArrayItem(j).textValue =
                                response.response.objAreaPlanner.objParentLst.get(
                                    i
                                ).areaName
                           AreaPlannerData.getArrayItem(j).erpId =
                                response.response.objAreaPlanner.objParentLst.get(
                                    i
                                ).erpId
                            // Further rows that share this allocationSr are left unchanged by this
                            // parent.
                            break
                        }
                    }
                }
            }
            // Fill disabled ("2") area planner fields from the allocations
            if (response.response.objAreaPlanner.objAllocations.size > 0) {
                // Only rows flagged isDisable "2" take allocation values, and this pass runs after
                // the parent passes, so it overwrites any parent values on those rows.
                for (i in 0 until AreaPlannerData.getCount()) {
                    if (AreaPlannerData.getArrayItem(i).isDisable == "2") {
                        for (j in 0 until response.response.objAreaPlanner.objAllocations
                            .size) {
                            if (AreaPlannerData.getArrayItem(i).sr == response.response.objAreaPlanner.objAllocations
                                    .get(j)
                                    .allocationSr
                            ) {
                                AreaPlannerData.getArrayItem(i).textValue =
                                    response.response.objAreaPlanner.objAllocations
                                        .get(j)
                                        .areaName
                                AreaPlannerData.getArrayItem(i).textValueSr =
                                    response.response.objAreaPlanner.objAllocations
                                        .get(j)
                                        .areaSr
                                AreaPlannerData.getArrayItem(i).erpId =
                                    response.response.objAreaPlanner.objAllocations
                                        .get(j)
                                        .erpId
                                break
                            }
                        }
                    }
                }
            }
            // Fill disabled ("2") country planner fields from the allocations
            if (response.response.objCountryPlanner.objAllocations.size > 0) {
                // This is the same allocation pass applied to the country rows; it does not depend
                // on the area pass above.
                for (i in 0 until CountryPlannerData.getCount()) {
                    if (CountryPlannerData.getArrayItem(i).isDisable == "2") {
                        for (j in 0 until response.response.objCountryPlanner.objAllocations
                            .size) {
                            if (CountryPlannerData.getArrayItem(i).sr == response.response.objCountryPlanner.objAllocations
                                    .get(j)
                                    .allocationSr
                            ) {
                                CountryPlannerData.getArrayItem(i).textValue =
                                    response.response.objCountryPlanner.objAllocations
                                        .get(j)
                                        .areaName
                                CountryPlannerData.getArrayItem(i).textValueSr =
                                    response.response.objCountryPlanner.objAllocations
                                        .get(j)
                                        .areaSr
                                CountryPlannerData.getArrayItem(i).erpId =
                                    response.response.objCountryPlanner.objAllocations
                                        .get(j)
                                        .erpId
                                break
                            }
                        }
                    }
                }
            }
            // The passes above set fields on items returned by getArrayItem, so the adapter is
            // told to redraw them.
            parent.activity.mAdapter.notifyDataSetChanged()
    }else{
            // On error this observer leaves mPincodeModel and the list items as they were; the
            // activity's clear runs before the popup shows the error text.
            parent.activity.clearAdapterValues()
            parent.activity.showSuccessPopup(response.errors)
        }

        }


    }
