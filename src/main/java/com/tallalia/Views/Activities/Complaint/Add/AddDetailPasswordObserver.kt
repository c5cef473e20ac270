/*
 * Collects every value of a new account form and waits for a ResponsePassword. When one arrives,
 * it sends those values, plus the response's token and user data, to addMerchantDetails on the
 * activity's view model. It then hands the returned LiveData to AddDetailResultObserver. The
 * activity is the lifecycle owner for both observations, so they end when it is destroyed.
 */
package com.tallalia.Views.Activities.Complaint.Add

import androidx.lifecycle.Observer
import com.google.android.material.textfield.TextInputEditText
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R

internal class AddDetailPasswordObserver(
    val activity : AddAccountForAreaPlanerComplaintActivity,
    val mPinModel : ApiResponseModels.PincodeDataResponse.Response,
    val objAreaPlanner : ArrayList<ApiResponseModels.ObjAreaPlannerForLocationNew>,
    val contactMobileCode : String,
    val contactMobile : String,
    val mLat : String,
    val mLong : String,
    val mAccuracy : String,
    val groupName : String,
    val groupTBSr : String,
    val groupType : String,
    val businessName : String,
    val addressLin1 : String,
    val addressLin2 : String,
    val AliasName : String,
    val contactGender : String,
    val partyLandmark : String,
    val contactName : String,
    val contactEmail : String,
    val contactDesignation : String,
    val contactDOB : String,
    val contactDOA : String,
    val deliveryRouteSr : String,
    val sr : String,
    val pincodeAllocationAreaTBSr : String
) : Observer<ApiResponseModels.ResponsePassword> {
    override fun onChanged(responsePassword: ApiResponseModels.ResponsePassword?) {
        // The call is positional, so every literal "0", "" and "Lead" filler must stay in the slot
        // addMerchantDetails expects. The same goes for the assign-to id and name, refID, the
        // dealer-name text, mDistance and addreesLable. empPartyACTBSr from the response user is
        // passed twice. If the call returns null, the ?. skips observing.
        activity.mViewModel.addMerchantDetails(
          responsePassword!!.token,
          mPinModel, objAreaPlanner, contactMobileCode, contactMobile,
          mLat, mLong, mAccuracy, groupName, groupTBSr,
          groupType, businessName, addressLin1, addressLin2,
          AliasName, contactGender, partyLandmark, contactName,
          contactEmail, contactDesignation, contactDOB,
          contactDOA, responsePassword.user.empPartyACTBSr,deliveryRouteSr,sr, "0",
          "0", pincodeAllocationAreaTBSr,"","",
          ""+activity.mAssignToId,"Lead","",""+activity.mAssignToName,
          "",activity.refID,activity.findViewById<TextInputEditText>(R.id.txtDealerName).text.toString(),responsePassword.user.empPartyACTBSr,responsePassword.user.empGroupName,
          "","","","","0","","0",activity.mDistance,activity.addreesLable)?.observe(activity,
            AddDetailResultObserver(this)
        )
    }
}
