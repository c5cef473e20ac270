/*
 * Binds one AttendanceHomeActivity and exposes its mDialog property as a reference that other code
 * can read and replace.
 */
package com.tallalia.Views.Activities.VirtualOffice

internal class DialogRef1(property: AttendanceHomeActivity) : kotlin.jvm.internal.MutablePropertyReference0Impl(property, AttendanceHomeActivity::class.java, "mDialog", "getMDialog()Landroid/app/Dialog;", 0) {
    override fun get(): Any? = (receiver as AttendanceHomeActivity).mDialog
    /**
     * Passing null or a non-Dialog value makes the cast throw.
     */
    override fun set(value: Any?) {
        (receiver as AttendanceHomeActivity).mDialog = value as android.app.Dialog
    }
}
