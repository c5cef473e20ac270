/*
 * Forwards the activity's pincode model through one property named get and holds no value of its
 * own.
 */
package com.tallalia.Views.Activities.Complaint.Add

import com.tallalia.ApiClient.ApiResponseModels.PincodeDataResponse

// Reads and writes the activity's pincode model
class InitLocationClickPincodeModelAccessor3(
    private val activity: AddAccountForComplaintActivity
) {
    /**
     * Each read returns the activity's current model, and each write replaces it there.
     */
    var get: PincodeDataResponse.Response
        get() = activity.mPincodeModel
        set(value) {
            activity.mPincodeModel = value
        }
}
