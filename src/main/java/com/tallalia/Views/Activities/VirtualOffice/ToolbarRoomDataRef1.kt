/*
 * Holds one AttendanceHomeActivity and acts as a reference to its mRoomData property, the room
 * attendance member response, so other code can read it or assign a new one.
 */
package com.tallalia.Views.Activities.VirtualOffice

internal class ToolbarRoomDataRef1(property: AttendanceHomeActivity) : kotlin.jvm.internal.MutablePropertyReference0Impl(property, AttendanceHomeActivity::class.java, "mRoomData", "getMRoomData()Lcom/tallalia/ApiClient/ApiResponseModels\$RoomAttendanceMemberResponse\$Response;", 0) {
    override fun get(): Any? = (receiver as AttendanceHomeActivity).mRoomData
    /**
     * The value must be a non-null Response, or the cast throws.
     */
    override fun set(value: Any?) {
        (receiver as AttendanceHomeActivity).mRoomData = value as com.tallalia.ApiClient.ApiResponseModels.RoomAttendanceMemberResponse.Response
    }
}
