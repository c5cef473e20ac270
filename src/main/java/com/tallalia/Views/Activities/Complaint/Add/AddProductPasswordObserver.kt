/*
 * Registers a product once a ResponsePassword arrives. It uses the party and address sr values it
 * holds, plus the activity's item sr, serial number, image URL and trimmed purchase date. The
 * result goes to AddProductResultObserver.
 */
package com.tallalia.Views.Activities.Complaint.Add

import androidx.lifecycle.Observer
import com.google.android.material.textfield.TextInputEditText
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R

internal class AddProductPasswordObserver(val activity : AddAccountForAreaPlanerComplaintActivity,val partySr : String,val addSr : String) : Observer<ApiResponseModels.ResponsePassword> {
    override fun onChanged(responsePassword: ApiResponseModels.ResponsePassword?) {
        // An empty token, compared ignoring case, skips the request, so nothing is observed and no
        // dialog follows.
        if (!responsePassword!!.token.equals("",true)){
            // mItemSr and mSerialNo are filled by SerialKeyResultObserver after a successful
            // serial lookup.
            val registerProduct = activity.mViewModel.getRegisterProduct(
              responsePassword.token,responsePassword.user.empPartyACTBSr,
              partySr,addSr,activity.mItemSr,activity.mSerialNo,
              activity.findViewById<TextInputEditText>(R.id.editPurchaseDateNew).text.toString().trim(),activity.mImgUrl)!!
            registerProduct.observe(activity,
                AddProductResultObserver(
                    this
                )
            )
        }
    }
}
