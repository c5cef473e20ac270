/*
 * Wraps an AttendanceHomeActivity so that its mRoomData response can be fetched with get and
 * replaced with set, each call going straight to that activity's property.
 */
package com.tallalia.Views.Activities.VirtualOffice

internal class ToolbarRoomDataRef2(property: AttendanceHomeActivity) : kotlin.jvm.internal.MutablePropertyReference0Impl(property, AttendanceHomeActivity::class.java, "mRoomData", "getMRoomData()Lcom/tallalia/ApiClient/ApiResponseModels\$RoomAttendanceMemberResponse\$Response;", 0) {
    override fun get(): Any? = (receiver as AttendanceHomeActivity).mRoomData
    /**
     * Assigning null or any other type fails this cast and throws.
     */
    override fun set(value: Any?) {
        (receiver as AttendanceHomeActivity).mRoomData = value as com.tallalia.ApiClient.ApiResponseModels.RoomAttendanceMemberResponse.Response
    }
}
