package com.tallalia.Receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.tallalia.Utils.SMSListener

/**
 * SMS Retriever receiver (declared in the manifest for SmsRetriever.SMS_RETRIEVED_ACTION). The
 * OTP screens register their listener with initSMSListener once the retriever has started; the
 * listener gets the 4-digit code found in the message, or the reason it could not be read.
 */
class MySMSBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION != intent.action) return
        val extras = intent.extras ?: return
        val status = extras.getParcelable<Status>(SmsRetriever.EXTRA_STATUS) ?: return
        when (status.statusCode) {
            CommonStatusCodes.SUCCESS -> {
                val message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE)
                val otp = message?.let { OTP_PATTERN.find(it)?.value }
                if (otp != null) {
                    mListener?.onSuccess(otp)
                } else {
                    mListener?.onError("No OTP in the message")
                }
            }
            // The retriever waits 5 minutes for the SMS.
            CommonStatusCodes.TIMEOUT -> mListener?.onError("Timeout")
        }
    }

    companion object {
        /** A code of exactly four digits, not part of a longer number. */
        private val OTP_PATTERN = Regex("(?<!\\d)\\d{4}(?!\\d)")

        private var mListener: SMSListener? = null

        @JvmStatic
        fun initSMSListener(listener: SMSListener) {
            mListener = listener
        }
    }
}
