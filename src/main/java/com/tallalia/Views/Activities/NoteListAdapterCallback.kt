/*
 * A no-op (Int) -> Unit callback that ignores the integer passed to invoke.
 */
package com.tallalia.Views.Activities

object NoteListAdapterCallback : Function1<Int,Unit> {
    override fun invoke(p1: Int) {}
}
