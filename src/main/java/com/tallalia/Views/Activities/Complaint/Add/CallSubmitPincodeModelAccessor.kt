/*
 * Wraps one AddAccountForComplaintActivity and forwards its pincode model through a single
 * property.
 */
package com.tallalia.Views.Activities.Complaint.Add

import com.tallalia.ApiClient.ApiResponseModels.PincodeDataResponse

// Reads and writes the activity's pincode model
class CallSubmitPincodeModelAccessor (
    private val activity: AddAccountForComplaintActivity
) {
    /**
     * There is no backing field, so each read or write goes straight to the activity's
     * mPincodeModel.
     */
    var get: PincodeDataResponse.Response
        get() = activity.mPincodeModel
        set(value) {
            activity.mPincodeModel = value
        }
}
