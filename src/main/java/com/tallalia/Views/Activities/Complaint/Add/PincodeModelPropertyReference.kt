/*
 * Exposes the activity's mPincodeModel as a bound mutable property reference. Code holding the
 * reference can read and write that field through get and set.
 */
package com.tallalia.Views.Activities.Complaint.Add

import com.tallalia.ApiClient.ApiResponseModels
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * The name and JVM getter signature given to the base class identify the property. Both must match
 * mPincodeModel's actual name and type.
 */
internal class PincodeModelPropertyReference(receiver: AddAccountForAreaPlanerComplaintActivity) :
    MutablePropertyReference0Impl(
        receiver,
        AddAccountForAreaPlanerComplaintActivity::class.java,
        "mPincodeModel",
        "getMPincodeModel()Lcom/tallalia/ApiClient/ApiResponseModels\$PincodeDataResponse\$Response;",
        0
    ) {
    override fun get(): Any? {
        return (receiver as AddAccountForAreaPlanerComplaintActivity).mPincodeModel
    }

    /**
     * The value is cast to PincodeDataResponse.Response, so a value of any other type throws
     * ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as AddAccountForAreaPlanerComplaintActivity).mPincodeModel =
            value as ApiResponseModels.PincodeDataResponse.Response
    }
}
