/*
 * Takes the planner-details reply that PincodeSearchObserver requested and writes it into the
 * activity and into the shared AreaPlannerData and CountryPlannerData lists. On success it stores
 * a pincode model on the activity and shows the pincode name. It then fills list entries by
 * matching each entry's sr against allocationSr in the reply's parent lists and, when editing,
 * prefills from the saved address. Next it refreshes the rvLocationArea adapter and applies
 * allocations to entries whose isDisable is "2". Later blocks overwrite earlier ones for the same
 * entry, so the order of the blocks decides which value an entry keeps. On error it clears the
 * activity's adapter values and shows the reply's errors.
 */
package com.quamenix.rewards.Views.Activities.AddAddress

import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.SyncClass.AreaPlannerData
import com.tallalia.SyncClass.CountryPlannerData
import com.tallalia.Utils.AppLog

internal class PincodeDetailsObserver(
        private val parent: PincodeSearchObserver
) : Observer<ApiResponseModels.PlannerDetailsReposne> {

        /**
         * Everything is reached through parent.activity, so this relies on the activity's fields
         * such as type, itsFirstTime and mAddressObjList already holding the values for this
         * screen when the reply arrives.
         */
        override fun onChanged(reposne: ApiResponseModels.PlannerDetailsReposne) {

            // The whole reply is serialised to JSON only so it can be logged; nothing else reads
            // this string.
            var response = Gson().toJson(reposne)
            AppLog.printLog("Response",response)

            if(!reposne.hasErrors){
                // The model is built positionally: pincode name and sr, then country name and sr,
                // then state name and sr, with the other slots given fixed values. Concatenating
                // with the empty string turns each field into a String.
                parent.activity.mPincodeModel = ApiResponseModels.PincodeDataResponse.Response("" + reposne.response.pinCodeName,
                    "" + reposne.response.sr,
                    "0",
                    "" + reposne.response.countryName,
                    "" + reposne.response.countrySr,
                    "",
                    "0",
                    "" + reposne.response.stateName,
                    "" + reposne.response.stateSr,
                    "0"
                )

                val txtCountry = parent.activity.findViewById<TextView>(R.id.txtCountry)
                txtCountry.text = reposne.response.pinCodeName

                AppLog.printLog("CountryResultttt",(reposne.response.objCountryPlanner.objParentLst))

                // Each CountryPlannerData entry takes areaSr, areaName and erpId from the first
                // area-planner parent whose allocationSr equals the entry's sr. For example, an
                // entry with sr 4 and parents with allocationSr 2, 4, 4 copies the second parent
                // and stops. An entry with no match keeps its previous values.
                if(reposne.response.objAreaPlanner.objParentLst.size>0) {
                    for (i in 0 until CountryPlannerData.getCount()) {
                        for (j in 0 until reposne.response.objAreaPlanner.objParentLst.size) {
                            if(CountryPlannerData.getArrayItem(i).sr == (reposne.response.objAreaPlanner.objParentLst.get(j)).allocationSr){
                                CountryPlannerData.getArrayItem(i).textValueSr = (reposne.response.objAreaPlanner.objParentLst.get(j)).areaSr
                                CountryPlannerData.getArrayItem(i).textValue = (reposne.response.objAreaPlanner.objParentLst.get(j)).areaName
                                CountryPlannerData.getArrayItem(i).erpId = (reposne.response.objAreaPlanner.objParentLst.get(j)).erpId
                                break;
                            }
                        }
                    }
                }

                // The !! throws if getArrayList returns null; the list is only logged.
                var mList = CountryPlannerData.getArrayList()!!
                AppLog.printLog("OtherListResult",mList)

                // Country-planner parents fill AreaPlannerData, while area-planner parents fill
                // CountryPlannerData. The pincode check below runs only when this parent list is
                // non-empty; the pincode entry is filled first, so an entry matching both ends up
                // with the parent's values.
                if(reposne.response.objCountryPlanner.objParentLst.size>0) {
                    // There is no break here, so every AreaPlannerData entry whose sr equals the
                    // reply's sr gets the pincode name, and both its textValueSr and erpId get the
                    // reply's sr.
                    for (j in 0 until AreaPlannerData.getCount()) {
                        if(AreaPlannerData.getArrayItem(j).sr == reposne.response.sr){
                            AreaPlannerData.getArrayItem(j).textValue = reposne.response.pinCodeName
                            AreaPlannerData.getArrayItem(j).textValueSr = reposne.response.sr
                            AreaPlannerData.getArrayItem(j).erpId = reposne.response.sr
                        }
                    }
                    for (i in 0 until reposne.response.objCountryPlanner.objParentLst.size) {
                        for (j in 0 until AreaPlannerData.getCount()) {

                            if(AreaPlannerData.getArrayItem(j).sr == (reposne.response.objCountryPlanner.objParentLst.get(i)).allocationSr ){
                                AreaPlannerData.getArrayItem(j).textValueSr = (reposne.response.objCountryPlanner.objParentLst.get(i)).areaSr
                                AreaPlannerData.getArrayItem(j).textValue = (reposne.response.objCountryPlanner.objParentLst.get(i)).areaName
                                AreaPlannerData.getArrayItem(j).erpId = (reposne.response.objCountryPlanner.objParentLst.get(i)).erpId
                                // This break leaves the inner loop once this parent has matched an
                                // entry.
                                break;
                            }
                        }
                    }
                }


                // The edit prefill runs only when type is "Edit" and itsFirstTime is true. Because
                // it comes after the reply's parent values, the saved address wins for any entry
                // it touches.
                if(parent.activity.type.equals("Edit")){
                    if (parent.activity.itsFirstTime) {

                        AppLog.printLog("ForEdit",parent.activity.mAddressObjList)
                        // The null check comes before the !! reads below, and an address with no
                        // pincode entries skips the whole prefill, including mobile, contact name
                        // and country code.
                        if(parent.activity.mAddressObjList!=null && parent.activity.mAddressObjList!!.objPincodeAddress.size>0){
                            parent.activity.findViewById<TextInputEditText>(R.id.edtMobileNumber).setText(
                                parent.activity.mAddressObjList!!.contactMobile
                            )
                            parent.activity.findViewById<TextInputEditText>(R.id.editContactPerson).setText(
                                parent.activity.mAddressObjList!!.contactName
                            )

                            val selCountry = parent.activity.findViewById<TextView>(R.id.txtCountryCode1)
                            selCountry.text = parent.activity.mAddressObjList!!.contactCountryCode

                            // Only saved addresses with addressType "1" are applied. Each one goes
                            // to every AreaPlannerData entry whose trimmed allocationLevel equals
                            // its own, with no break, and erpId takes areaSr. If two such
                            // addresses share a level, the later one overwrites the earlier.
                            for(i in 0 until parent.activity.mAddressObjList!!.objPincodeAddress.size){
                                if(parent.activity.mAddressObjList!!.objPincodeAddress[i].addressType.equals("1")) {
                                    for (j in 0 until AreaPlannerData.getCount()) {
                                        if (AreaPlannerData.getArrayItem(j).allocationLevel.trim()
                                                .toString().equals(
                                                    parent.activity.mAddressObjList!!.objPincodeAddress[i].allocationLevel.trim()
                                                        .toString()
                                                )
                                        ) {
                                            AreaPlannerData.getArrayItem(j).textValueSr =
                                                parent.activity.mAddressObjList!!.objPincodeAddress[i].areaSr
                                            AreaPlannerData.getArrayItem(j).textValue =
                                                parent.activity.mAddressObjList!!.objPincodeAddress[i].areaName
                                            AreaPlannerData.getArrayItem(j).erpId =
                                                parent.activity.mAddressObjList!!.objPincodeAddress[i].areaSr
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The list is refreshed only once initLocationView has given it its adapter.
                parent.activity.findViewById<RecyclerView>(R.id.rvLocationArea).adapter?.notifyDataSetChanged()

                // Only AreaPlannerData entries whose isDisable is "2" are filled here, each from
                // the first country-planner allocation with a matching allocationSr. This runs
                // after the edit prefill and after the adapter refresh above, so it overwrites
                // prefilled values for those entries.
                if(reposne.response.objCountryPlanner.objAllocations.size>0) {
                    for (i in 0 until AreaPlannerData.getCount()) {
                        if(AreaPlannerData.getArrayItem(i).isDisable.equals("2")) {
                            for (j in 0 until reposne.response.objCountryPlanner.objAllocations.size) {
                                if(AreaPlannerData.getArrayItem(i).sr == (reposne.response.objCountryPlanner.objAllocations.get(j)).allocationSr){
                                        AreaPlannerData.getArrayItem(i).textValue = (reposne.response.objCountryPlanner.objAllocations.get(j)).areaName
                                        AreaPlannerData.getArrayItem(i).textValueSr = (reposne.response.objCountryPlanner.objAllocations.get(j)).areaSr
                                        AreaPlannerData.getArrayItem(i).erpId = (reposne.response.objCountryPlanner.objAllocations.get(j)).erpId
                                        break
                                }
                            }
                        }
                    }
                }

                // This mirrors the block above for CountryPlannerData, using the area-planner
                // allocations. The pairing is the same cross pairing that the parent lists use.
                if(reposne.response.objAreaPlanner.objAllocations.size>0) {
                    for (i in 0 until CountryPlannerData.getCount()) {
                        if(CountryPlannerData.getArrayItem(i).isDisable.equals("2")) {
                            for (j in 0 until reposne.response.objAreaPlanner.objAllocations.size) {


                                if(CountryPlannerData.getArrayItem(i).sr == (reposne.response.objAreaPlanner.objAllocations.get(j)).allocationSr){

                                    CountryPlannerData.getArrayItem(i).textValue = (reposne.response.objAreaPlanner.objAllocations.get(j)).areaName
                                    CountryPlannerData.getArrayItem(i).textValueSr = (reposne.response.objAreaPlanner.objAllocations.get(j)).areaSr
                                    CountryPlannerData.getArrayItem(i).erpId = (reposne.response.objAreaPlanner.objAllocations.get(j)).erpId
                                    break
                                }
                            }

                        }
                    }
                }

                // The !! throws if getArrayList returns null; the list is only logged.
                var mList1 = AreaPlannerData.getArrayList()!!
                AppLog.printLog("HJGDSHJGSHD",mList1)


            }else{
                // When hasErrors is set, none of the matching above runs. The activity clears its
                // adapter values first, and then receives the reply's errors through
                // showSuccessPopup.
                parent.activity.clearAdapterValues()
                parent.activity.showSuccessPopup(reposne.errors)
            }
        }


}
