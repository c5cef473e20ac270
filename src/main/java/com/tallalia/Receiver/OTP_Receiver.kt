package com.tallalia.Receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Telephony
import android.view.View
import android.widget.EditText

/**
 * Plain SMS receiver (android.provider.Telephony.SMS_RECEIVED, needs RECEIVE_SMS): writes the
 * 4-digit code of an incoming SMS into the OTP field set with setEditText. The system creates
 * its own instance for each broadcast, so the field is kept for all instances.
 */
class OTP_Receiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION != intent.action) return
        val mEditText = editText ?: return
        for (sms in Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            val otp = OTP_PATTERN.find(sms?.messageBody ?: continue)?.value ?: continue
            mEditText.setText(otp)
            break
        }
    }

    fun setEditText(editText: EditText) {
        OTP_Receiver.editText = editText
        editText.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                OTP_Receiver.editText = v as EditText
            }

            override fun onViewDetachedFromWindow(v: View) {
                if (OTP_Receiver.editText === v) OTP_Receiver.editText = null
            }
        })
    }

    companion object {
        /** A code of exactly four digits, not part of a longer number. */
        private val OTP_PATTERN = Regex("(?<!\\d)\\d{4}(?!\\d)")

        private var editText: EditText? = null
    }
}
