/*
 * Exposes the activity's mModel as a mutable property reference bound to one activity instance;
 * get reads the field directly and set writes it back after casting to ObjLst, so any other value
 * type throws ClassCastException.
 */
package com.tallalia.Views.Activities.Complaint

import com.tallalia.ApiClient.ApiResponseModels.TrackRequestServiceResponse.Response.ObjLst

import kotlin.jvm.internal.MutablePropertyReference0Impl

class MModelPropertyReference(
    receiver: ComplaintDetailsActivity
) : MutablePropertyReference0Impl(receiver, ComplaintDetailsActivity::class.java, "mModel",
    "getMModel()Lcom/tallalia/ApiClient/ApiResponseModels\$TrackRequestServiceResponse\$Response\$ObjLst;", 0) {

    val activity: ComplaintDetailsActivity = receiver

    override fun get(): Any? {
        return activity.mModel
    }

    override fun set(value: Any?) {
        activity.mModel = value as ObjLst
    }
}
