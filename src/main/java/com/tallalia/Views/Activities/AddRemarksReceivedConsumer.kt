/*
 * Prints each item emitted by the add-remarks stream to standard output.
 */
package com.tallalia.Views.Activities

import io.reactivex.functions.Consumer

object AddRemarksReceivedConsumer : Consumer<Unit> {
    override fun accept(t: Unit) {
        println("Received: $t")
    }
}
