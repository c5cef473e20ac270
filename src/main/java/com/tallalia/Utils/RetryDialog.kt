package com.tallalia.Utils

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import com.tallalia.R

/**
 * Shown when a call cannot be made or fails: type 1 = no internet connection, type 2 = server
 * unavailable (HTTP 503). Only its retry button closes it; the button runs the listener the
 * caller set, or just closes the dialog when none is set.
 */
class RetryDialog(context: Context, type: Int) : Dialog(context) {

    /**
     * Runs when retry is tapped. Callers either assign it or call setOnRetryButtonClickListener.
     */
    var onRetryButtonClickListener: View.OnClickListener? = null
        @JvmName("assignOnRetryButtonClickListener") set

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_retry)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val txtTitle = findViewById<TextView>(R.id.txtRetryTitle)
        val txtMessage = findViewById<TextView>(R.id.txtRetryMessage)
        if (type == 1) {
            txtTitle.text = "No Internet Connection"
            txtMessage.text = "Please check your internet connection and try again."
        } else {
            txtTitle.text = "Server Unavailable"
            txtMessage.text = "The server is not responding right now. Please try again in a moment."
        }

        findViewById<View>(R.id.btnRetry).setOnClickListener { view ->
            val listener = onRetryButtonClickListener
            if (listener != null) listener.onClick(view) else dismiss()
        }
    }

    fun setOnRetryButtonClickListener(listener: View.OnClickListener) {
        onRetryButtonClickListener = listener
    }
}
