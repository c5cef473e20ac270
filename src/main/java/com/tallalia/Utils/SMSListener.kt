package com.tallalia.Utils

/**
 * Receives what the SMS retriever broadcast delivers: the whole message text on success, or the
 * reason (e.g. a timeout) on error.
 */
interface SMSListener {
    fun onSuccess(message: String?)

    fun onError(message: String?)
}
