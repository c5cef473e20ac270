/*
 * Gives get and set access to the mAdapter field of one AttendanceHomeActivity, typed as a
 * RoomAttendanceListAdapter, through a single property reference.
 */
package com.tallalia.Views.Activities.VirtualOffice

internal class ToolbarAdapterRef(property: AttendanceHomeActivity) : kotlin.jvm.internal.MutablePropertyReference0Impl(property, AttendanceHomeActivity::class.java, "mAdapter", "getMAdapter()Lcom/tallalia/Adapter/RoomAttendanceListAdapter;", 0) {
    override fun get(): Any? = (receiver as AttendanceHomeActivity).mAdapter
    /**
     * The value must be a RoomAttendanceListAdapter; null or another type throws here.
     */
    override fun set(value: Any?) {
        (receiver as AttendanceHomeActivity).mAdapter = value as com.tallalia.Adapter.RoomAttendanceListAdapter
    }
}
