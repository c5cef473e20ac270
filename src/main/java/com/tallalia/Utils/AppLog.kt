/*
 * Sends messages to Logcat at error level, but only after LOG_ENABLED is set to true.
 */
package com.tallalia.Utils

import android.util.Log
import com.google.gson.Gson

object AppLog {
    var LOG_ENABLED = false
    val TAG = "CRM_Logs"

    fun printLog(message: String) {
        if (LOG_ENABLED) Log.e(TAG, message)
    }

    fun printLog(tag: String, message: String) {
        if (LOG_ENABLED) Log.e(tag, message)
    }

    /**
     * Non-string values are turned into JSON with Gson before logging.
     */
    fun printLog(message: Any) {
        if (LOG_ENABLED) Log.e(TAG, Gson().toJson(message))
    }

    fun printLog(tag: String, message: Any) {
        if (LOG_ENABLED) Log.e(tag, Gson().toJson(message))
    }
}
