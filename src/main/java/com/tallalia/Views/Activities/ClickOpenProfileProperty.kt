/*
 * A bound mutable reference to DealDetailsActivity.mDealData. get reads the field from the
 * receiver activity, and set writes it back after casting the value to
 * OpenDealDetailResponse.Response.
 */
package com.tallalia.Views.Activities

import com.tallalia.ApiClient.ApiResponseModels

import kotlin.jvm.internal.MutablePropertyReference0Impl

class ClickOpenProfileProperty(activity: DealDetailsActivity) : MutablePropertyReference0Impl(activity, DealDetailsActivity::class.java, "mDealData", "getMDealData()Lcom/tallalia/ApiClient/ApiResponseModels\$OpenDealDetailResponse\$Response;", 0) {
    override fun get(): Any? {
       return (this.receiver as DealDetailsActivity).mDealData
    }

    /**
     * A value of any other type fails the cast with ClassCastException.
     */
    override fun set(value: Any?) {
        (this.receiver as DealDetailsActivity).mDealData = value as ApiResponseModels.OpenDealDetailResponse.Response
    }
}
