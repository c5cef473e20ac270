/*
 * Wraps mPincodeModel of one AddAddressPlannerActivity as a settable reference. get reads the
 * activity's field directly, and set writes to that field. The name and getter descriptor given to
 * the superclass identify the property.
 */
package com.quamenix.rewards.Views.Activities.AddAddress

import com.tallalia.ApiClient.ApiResponseModels
import kotlin.jvm.internal.MutablePropertyReference0Impl

class PincodeModelReference3(activity: AddAddressPlannerActivity) : MutablePropertyReference0Impl(activity, AddAddressPlannerActivity::class.java, "mPincodeModel", "getMPincodeModel()Lcom/tallalia/ApiClient/ApiResponseModels\$PincodeDataResponse\$Response;", 0) {

    public override fun get(): Any? {
        return (receiver as AddAddressPlannerActivity).mPincodeModel
    }

    /**
     * Because of the as cast, a null or foreign value throws before anything is assigned.
     */
    public override fun set(value: Any?) {
        (receiver as AddAddressPlannerActivity).mPincodeModel = value as ApiResponseModels.PincodeDataResponse.Response
    }

}
