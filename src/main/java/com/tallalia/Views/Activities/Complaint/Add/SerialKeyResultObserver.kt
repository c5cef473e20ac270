/*
 * Applies a serial key lookup to the activity. On success it records the serial number and item sr
 * that AddProductPasswordObserver later sends, and fills the product name and category fields.
 */
package com.tallalia.Views.Activities.Complaint.Add

import androidx.lifecycle.Observer
import com.google.android.material.textfield.TextInputEditText
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R

internal class SerialKeyResultObserver(private val owner: SerialKeyPasswordObserver) : Observer<ApiResponseModels.SerialKeyResponse> {
    override fun onChanged(response: ApiResponseModels.SerialKeyResponse?) {
        if (!response!!.hasErrors){
            // The stored key is the one that was searched, taken from the owner rather than from
            // the response.
            owner.activity.mSerialNo = owner.serialKey
            owner.activity.mItemSr = response.response.sr
            // Filling editProductNameNew affects AddDetailResultObserver, which schedules its
            // delayed follow-up only when that field is not empty.
            owner.activity.findViewById<TextInputEditText>(R.id.editProductNameNew).setText(response.response.itemName)
            owner.activity.findViewById<TextInputEditText>(R.id.editProductCategoryNew).setText(response.response.itemGroupName)
        }else{
            owner.activity.showToast(response.errors)
        }
    }
}
