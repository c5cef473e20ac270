/*
 * Handles the dealer mobile-number search result that MobileSearchPasswordObserver requested. On a
 * match it writes the dealer's id and details into that observer's activity; otherwise it shows a
 * toast.
 */
package com.tallalia.Views.Activities.Complaint.Add

import androidx.lifecycle.Observer
import com.google.android.material.textfield.TextInputEditText
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R

internal class MobileSearchResultObserver : Observer<ApiResponseModels.SearchDealerMobileNumberResponse> {
    val parent:MobileSearchPasswordObserver;
     constructor(parent:MobileSearchPasswordObserver){
         this.parent = parent;
     }

    override fun onChanged(response: ApiResponseModels.SearchDealerMobileNumberResponse) {
        if (!response.hasErrors) {
// An empty sr counts as no dealer for this number, even when the call reported no errors.
if (response.response.sr.length > 0) {
    parent.activity.refID = response.response.sr

    // Prefixing "" turns a null name into the text "null" instead of throwing.
    parent.activity.findViewById<TextInputEditText>(R.id.txtDealerName)
            .setText("" + response.response.partyAcName)
    parent.activity.findViewById<TextInputEditText>(R.id.txtdealerAddress)
            .setText("" + response.response.partyAddress)
    parent.activity.findViewById<TextInputEditText>(R.id.txtdealerGroup)
            .setText( "" + response.response.groupName)
} else {
    parent.activity.showToast("Enter Correct Mobile Number")
}
} else {
    parent.activity.showToast(response.errors)
}
    }
}
