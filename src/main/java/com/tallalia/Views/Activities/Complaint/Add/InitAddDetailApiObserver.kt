/*
 * Holds the form values for a new account and, when a token response arrives, submits them to the
 * view model's addMerchantDetails together with user details from that response. If the returned
 * LiveData is not null, it is observed by InitAddDetailApiResultObserver, which reads the activity
 * back from this observer and may go on to register a product.
 */
package com.tallalia.Views.Activities.Complaint.Add

import androidx.lifecycle.Observer
import com.google.android.material.textfield.TextInputEditText
import com.tallalia.ApiClient.ApiResponseModels.PincodeDataResponse
import com.tallalia.ApiClient.ApiResponseModels.ResponsePassword
import com.tallalia.R

class InitAddDetailApiObserver(
    val activity: AddAccountForComplaintActivity,
    val mPinModel: PincodeDataResponse.Response?,
    val objAreaPlanner: ArrayList<*>,
    val contactMobileCode: String,
    val contactMobile: String,
    val mLat: String,
    val mLong: String,
    val mAccuracy: String,
    val groupName: String,
    val groupTBSr: String,
    val groupType: String,
    val businessName: String,
    val addressLin1: String,
    val addressLin2: String,
    val aliasName: String,
    val contactGender: String,
    val partyLandmark: String,
    val contactName: String,
    val contactEmail: String,
    val contactDesignation: String,
    val contactDOB: String,
    val contactDOA: String,
    val deliveryRouteSr: String,
    val sr: String,
    val pincodeAllocationAreaTBSr: String
) : Observer<ResponsePassword> {
    override fun onChanged(password: ResponsePassword) {
        // The txtHoBo text is read and trimmed at submit time, not at construction, and is passed
        // in two positions; password.user.empPartyACTBSr fills several positions. The fixed
        // "Lead", "0" and empty-string arguments fill the positions that no form value supplies.
        activity.mViewModel.addMerchantDetails(
            password.token, mPinModel, objAreaPlanner,
            contactMobileCode, contactMobile,
            mLat, mLong, mAccuracy, groupName, groupTBSr, groupType,
            businessName, addressLin1,
            addressLin2, aliasName, contactGender,
            partyLandmark, contactName, contactEmail,
            contactDesignation, contactDOB,
            contactDOA, password.user.empPartyACTBSr,
            deliveryRouteSr, sr, "0", "0",
            pincodeAllocationAreaTBSr, "", "",
            password.user.empPartyACTBSr.toString() + "", "Lead", activity.findViewById<TextInputEditText>(
                R.id.txtHoBo
            ).text.toString().trim(), password.user.userName.toString() + "", "", password.user.empPartyACTBSr, password.user.userName,
            password.user.empPartyACTBSr, password.user.empGroupName, "",
            "", "", "", "0", activity.findViewById<TextInputEditText>(
                R.id.txtHoBo
            ).text.toString().trim(), activity.branchPartyAcTBSr, activity.mDistance, activity.addreesLable
        )
            ?.observe(activity,
                InitAddDetailApiResultObserver(
                    this
                )
            )
    }
}
