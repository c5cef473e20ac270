package com.tallalia.Views.Activities.Complaint.Add

import androidx.lifecycle.Observer

import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels.PincodeDataResponse
import com.tallalia.ApiClient.ApiResponseModels.PlannerDetailsReposne
import com.tallalia.SyncClass.AreaPlannerData
import com.tallalia.SyncClass.CountryPlannerData
import com.tallalia.Utils.AppLog

/**
 * Writes a pincode lookup into the shared AreaPlannerData and CountryPlannerData rows in place.
 * Rows are matched by sr, so the order of the passes below decides which value a row keeps.
 */
internal class PinCodeSearchResponseObserver(private val parent: PinCodeSearchObserver) :
    Observer<PlannerDetailsReposne?> {
    override fun onChanged(reposne: PlannerDetailsReposne?) {
        AppLog.printLog("Response", Gson().toJson(reposne));
        if (!reposne!!.hasErrors) {
            // Concatenating with "" turns each field into a String. A null field becomes the text
            // "null".
            val data = PincodeDataResponse.Response(
                "" + reposne!!.response.pinCodeName, "" + reposne!!.response.sr,
                "0", "" + reposne!!.response.countryName, "" + reposne!!.response.countrySr,
                "", "0", "" + reposne!!.response.stateName,
                "" + reposne!!.response.stateSr, "0"
            )
            parent.activity.mPincodeModel = (data);

            AppLog.printLog(
                "CountryResultttt",
                reposne!!.response.objCountryPlanner.objParentLst
            )
            // objAreaPlanner entries fill CountryPlannerData rows. The break only leaves the inner
            // loop, so for each row the first entry whose allocationSr equals the row's sr wins.
            if (reposne!!.response.objAreaPlanner.objParentLst.size > 0) {
                for (j in 0 until CountryPlannerData.getCount()) {
                    for (i in 0 until reposne!!.response.objAreaPlanner.objParentLst.size) {
                        if (CountryPlannerData.getArrayItem(j).sr.equals(
                                reposne!!.response.objAreaPlanner.objParentLst.get(
                                    i
                                ).allocationSr
                            )
                        ) {
                            CountryPlannerData.getArrayItem(j).textValueSr =
                                reposne!!.response.objAreaPlanner.objParentLst.get(i).areaSr
                            CountryPlannerData.getArrayItem(j).textValue =
                                reposne!!.response.objAreaPlanner.objParentLst.get(i).areaName
                            CountryPlannerData.getArrayItem(j).erpId =
                                reposne!!.response.objAreaPlanner.objParentLst.get(i).erpId
                            break
                        }
                    }
                }
            }
            AppLog.printLog("OtherListResult", CountryPlannerData.getArrayList()!!)


            // objCountryPlanner entries fill AreaPlannerData rows. The pincode fill below only
            // runs while this list is non-empty.
            if (reposne!!.response.objCountryPlanner.objParentLst.size > 0) {
                for (j in 0 until AreaPlannerData.getCount()) {
                    if (AreaPlannerData.getArrayItem(j).sr.equals(reposne!!.response.sr)) {

                        // A row whose sr equals the response sr gets the pincode name, and
                        // that sr as both textValueSr and erpId.
                        AreaPlannerData.getArrayItem(j).textValue =
                            reposne!!.response.pinCodeName

                        AreaPlannerData.getArrayItem(j).textValueSr = reposne!!.response.sr
                        AreaPlannerData.getArrayItem(j).erpId = reposne!!.response.sr
                    }
                }
                for (i in 0 until reposne!!.response.objCountryPlanner.objParentLst.size) {
                    for (j in 0 until AreaPlannerData.getCount()) {
                        if (AreaPlannerData.getArrayItem(j).sr.equals(
                                reposne!!.response.objCountryPlanner.objParentLst.get(
                                    i
                                ).allocationSr
                            )
                        ) {
                            // These values are written after the pincode fill, so a row matching
                            // both conditions keeps the allocation values.
                            AreaPlannerData.getArrayItem(j).textValueSr =
                                reposne!!.response.objCountryPlanner.objParentLst.get(i).areaSr
                            AreaPlannerData.getArrayItem(j).textValue =
                                reposne!!.response.objCountryPlanner.objParentLst.get(i).areaName
                            AreaPlannerData.getArrayItem(j).erpId =
                                reposne!!.response.objCountryPlanner.objParentLst.get(i).erpId
                            break
                        }
                    }
                }
            }

            // Rows changed by the allocation passes below are written after this notification.
            parent.activity.mAdapter.notifyDataSetChanged();
            if (reposne!!.response.objCountryPlanner.objAllocations.size > 0) {
                for (j in 0 until AreaPlannerData.getCount()) {
                    // Only rows with isDisable "2" take allocation values, and those overwrite
                    // anything set above. For example, a row with sr "7" and an allocation with
                    // allocationSr "7" takes that allocation's areaName, areaSr and erpId.
                    if (AreaPlannerData.getArrayItem(j).isDisable.equals("2")) {
                        for (i in 0 until reposne!!.response.objCountryPlanner.objAllocations.size) {
                            if (AreaPlannerData.getArrayItem(j).sr.equals(
                                    reposne!!.response.objCountryPlanner.objAllocations.get(
                                        i
                                    ).allocationSr
                                )
                            ) {
                                AreaPlannerData.getArrayItem(j).textValue =
                                    reposne!!.response.objCountryPlanner.objAllocations.get(
                                        i
                                    ).areaName
                                AreaPlannerData.getArrayItem(j).textValueSr =
                                    reposne!!.response.objCountryPlanner.objAllocations.get(
                                        i
                                    ).areaSr
                                AreaPlannerData.getArrayItem(j).erpId =
                                    reposne!!.response.objCountryPlanner.objAllocations.get(
                                        i
                                    ).erpId
                                break
                            }
                        }
                    }
                }
            }
            if (reposne!!.response.objAreaPlanner.objAllocations.size > 0) {
                for (j in 0 until CountryPlannerData.getCount()) {
                    // This is the same allocation rule for CountryPlannerData, fed from
                    // objAreaPlanner.
                    if (CountryPlannerData.getArrayItem(j).isDisable.equals("2")) {
                        for (i in 0 until reposne!!.response.objAreaPlanner.objAllocations.size) {
                            if (CountryPlannerData.getArrayItem(j).sr.equals(
                                    reposne!!.response.objAreaPlanner.objAllocations.get(
                                        i
                                    ).allocationSr
                                )
                            ) {
                                CountryPlannerData.getArrayItem(j).textValue =
                                    reposne!!.response.objAreaPlanner.objAllocations.get(
                                        i
                                    ).areaName
                                CountryPlannerData.getArrayItem(j).textValueSr =
                                    reposne!!.response.objAreaPlanner.objAllocations.get(
                                        i
                                    ).areaSr
                                CountryPlannerData.getArrayItem(j).erpId =
                                    reposne!!.response.objAreaPlanner.objAllocations.get(
                                        i
                                    ).erpId
                                break
                            }
                        }
                    }
                }
            }


            AppLog.printLog("HJGDSHJGSHD", AreaPlannerData.getArrayList()!!)
        } else {
            // On errors the planner rows are left untouched. Only the adapter values are cleared
            // before the errors are shown.
            parent.activity.clearAdapterValues();
            parent.activity.showSuccessPopup(reposne!!.errors)
        }

    }
}
