/*
 * Prints any error from the add-remarks stream to standard output.
 */
package com.tallalia.Views.Activities

import io.reactivex.functions.Consumer

object AddRemarksErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        println("Error: $t")
    }
}
