/*
 * Shared single-instance callback that takes an Int and does nothing with it.
 */
package com.tallalia.Views.Activities.VirtualOffice

import kotlin.jvm.internal.Lambda

internal object AttenStatsAdapterCallback : Lambda<Unit>(1), Function1<Int, Unit> {
    override fun invoke(p1: Int) {
    }
}
