/*
 * Item handler for the drop-case stream; it only prints each received value.
 */
package com.tallalia.Views.Activities

import io.reactivex.functions.Consumer

object DropCaseUnitConsumer : Consumer<Unit> {
    override fun accept(t: Unit) {
        println("Received: $t")
    }
}
