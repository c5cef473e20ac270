/*
 * Error handler for the drop-case stream; it prints the throwable to standard output.
 */
package com.tallalia.Views.Activities

import io.reactivex.functions.Consumer

object DropCaseErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        println("Error: $t")
    }
}
