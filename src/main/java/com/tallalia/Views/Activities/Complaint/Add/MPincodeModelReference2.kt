/*
 * Wraps one activity instance as the receiver of a mutable property reference, so code holding it
 * as a KMutableProperty0 reads and writes that instance's mPincodeModel through get and set.
 */
package com.tallalia.Views.Activities.Complaint.Add

import com.tallalia.ApiClient.ApiResponseModels
import kotlin.jvm.internal.MutablePropertyReference0Impl

// Bound reference to the activity's mPincodeModel property
internal class MPincodeModelReference2(activity: AddAccountForAreaPlanerComplaintActivity) :
    MutablePropertyReference0Impl(
        activity,
        AddAccountForAreaPlanerComplaintActivity::class.java,
        "mPincodeModel",
        "getMPincodeModel()Lcom/tallalia/ApiClient/ApiResponseModels\$PincodeDataResponse\$Response;",
        0
    ) {
    /**
     * Casts the stored receiver back to the activity on each call and reads the field then, so the
     * value is never a snapshot.
     */
    override fun get(): Any? {
        return (receiver as AddAccountForAreaPlanerComplaintActivity).mPincodeModel
    }

    /**
     * The cast fails for any value that is not a Response; a null value also throws, because the
     * cast target is non-nullable.
     */
    override fun set(value: Any?) {
        (receiver as AddAccountForAreaPlanerComplaintActivity).mPincodeModel =
            value as ApiResponseModels.PincodeDataResponse.Response
    }
}
