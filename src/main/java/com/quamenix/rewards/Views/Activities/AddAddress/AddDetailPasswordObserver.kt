/*
 * Submits the address form once the password response brings a token. It reads the mobile number,
 * country code and contact person straight from the activity's views. It combines them with the
 * activity's pincode model, label, type and sr fields, and with the coordinates, accuracy and area
 * list passed to the constructor, then calls getAddUpdateAddressMulti. The returned LiveData is
 * observed by AddDetailResponseObserver, which reaches the activity through this observer.
 */
package com.quamenix.rewards.Views.Activities.AddAddress

import android.widget.TextView
import androidx.lifecycle.Observer
import com.google.android.material.textfield.TextInputEditText
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import java.util.ArrayList

class AddDetailPasswordObserver(val activity: AddAddressPlannerActivity, private val sr: String?, private val mLat: String?, private val mLong: String?, private val mAccuracy: String?, private val objAreaPlanner: ArrayList<ApiResponseModels.ObjAreaPlannerForLocationNew>) : Observer<ApiResponseModels.ResponsePassword> {

    override fun onChanged(responsePassword: ApiResponseModels.ResponsePassword) {

        val edtMobileNumber = activity.findViewById<TextInputEditText>(R.id.edtMobileNumber)
        val txtCountryCode1 = activity.findViewById<TextView>(R.id.txtCountryCode1)
        val editContactPerson = activity.findViewById<TextInputEditText>(R.id.editContactPerson)

        // sr, mLat, mLong and mAccuracy are unwrapped with !!, so a null in any of them throws
        // NullPointerException here and no request is made.
        val response = activity.mViewModelProd.getAddUpdateAddressMulti(responsePassword.token, activity.partySr, sr!!,
            activity.mPincodeModel.countrySr, activity.mPincodeModel.country, activity.mPincodeModel.stateSr, activity.mPincodeModel.stateName,
            activity.mPincodeModel.citySr, activity.mPincodeModel.cityName, activity.mPincodeModel.pinCode, "", "", mLat!!,  mLong!! ,
            activity.mPincodeModel.pinCodeSr,  "", mAccuracy!!,
            "${edtMobileNumber.text}", "${txtCountryCode1.text.toString()}", "${editContactPerson.text}", "", "${activity.mAddressLabel}",
            activity.mAddressType, objAreaPlanner, activity.mAddressSr)

        // If the view model returns null, nothing is observed and the activity gets no result.
        if (response != null) {
            response.observe(activity, AddDetailResponseObserver(this))
        }

    }

}
