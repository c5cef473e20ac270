/*
 * Applies a serial-key lookup result to the activity: on success it stores the serial key and item
 * serial and fills the product name and category fields; errors show a toast.
 */
package com.tallalia.Views.Activities.Complaint.Add

import androidx.lifecycle.Observer
import com.google.android.material.textfield.TextInputEditText
import com.tallalia.ApiClient.ApiResponseModels.SerialKeyResponse
import com.tallalia.R

class GetProductSerialKeyResultObserver(
    private val parent: GetProductSerialKeyObserver
) : Observer<SerialKeyResponse> {
    override fun onChanged(response: SerialKeyResponse) {
        if (!response.hasErrors) {
            // mSerialNo and mItemSr set here are the values CallAddProductObserver later sends
            // when the product is registered.
            parent.activity.mSerialNo = parent.serialKey
            parent.activity.mItemSr = response.response.sr
            // InitAddDetailApiResultObserver only goes on to register a product when this name
            // field is not empty.
            parent.activity.findViewById<TextInputEditText>(R.id.editProductNameNew)
                .setText(response.response.itemName)
            parent.activity.findViewById<TextInputEditText>(R.id.editProductCategoryNew)
                .setText(response.response.itemGroupName)


        } else {
            parent.activity.showToast(response.errors)
        }
    }
}
