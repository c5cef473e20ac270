/*
 * Reads and writes the mDialog property of the AttendanceHomeActivity it was built with, through
 * the property-reference get and set calls.
 */
package com.tallalia.Views.Activities.VirtualOffice

internal class DialogRef2(property: AttendanceHomeActivity) : kotlin.jvm.internal.MutablePropertyReference0Impl(property, AttendanceHomeActivity::class.java, "mDialog", "getMDialog()Landroid/app/Dialog;", 0) {
    override fun get(): Any? = (receiver as AttendanceHomeActivity).mDialog
    /**
     * Any value that is not a Dialog, including null, fails this cast.
     */
    override fun set(value: Any?) {
        (receiver as AttendanceHomeActivity).mDialog = value as android.app.Dialog
    }
}
