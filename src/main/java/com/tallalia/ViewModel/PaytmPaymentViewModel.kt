/*
 * Wraps the two Paytm wallet calls so each screen gets a LiveData to observe. A request goes out
 * only when Utils.isConnected reports a network; the field is then swapped for the LiveData the
 * repository returns. Offline, the field keeps its earlier value and a RetryDialog appears
 * instead, so both calls depend on init having set mContext beforehand.
 */
package com.tallalia.ViewModel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.tallalia.ApiClient.ApiRepository.PaytmPaymentRequestRepository
import com.tallalia.ApiClient.ApiRepository.PaytmPaymentResponseRepository
import com.tallalia.ApiClient.ApiResponseModels.BaseResponse
import com.tallalia.ApiClient.ApiResponseModels.PaytmStep1Response
import com.tallalia.Utils.RetryDialog
import com.tallalia.Utils.Utils

/**
 * Wallet top-up calls (WalletActivity). Step 1 asks the server to open a Paytm order for an
 * amount; the response call reports the payment's outcome back. Call init first: mContext is
 * lateinit.
 */
class PaytmPaymentViewModel(application: Application) : AndroidViewModel(application) {

    private lateinit var mContext: Context
    /**
     * Null until the first request, then replaced on every online call, so an observer bound to an
     * older instance does not see newer replies.
     */
    private var mRequestLiveData: MutableLiveData<PaytmStep1Response>? = null
    private var mResponseLiveData: MutableLiveData<BaseResponse>? = null

    fun init(context: Context) {
        this.mContext = context
    }

    fun getPaytmPaymentRequest(authToken: String, amount: String): MutableLiveData<PaytmStep1Response>? {
        if (mRequestLiveData == null) {
            mRequestLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mRequestLiveData = PaytmPaymentRequestRepository().instance
                .getPaytmPaymentRequest(mContext, authToken, amount)
        } else {
            // Offline, nothing is sent: the caller gets the earlier LiveData, or a new empty one
            // on the first call, and this method posts nothing to it.
            showRetry()
        }
        return mRequestLiveData
    }

    fun getPaytmPaymentResponse(
        authToken: String, amount: String, orderID: String, status: String,
        transactionID: String, pType: String, remarks: String
    ): MutableLiveData<BaseResponse>? {
        if (mResponseLiveData == null) {
            mResponseLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            // The amount, order, status, transaction and remarks values go through as given text;
            // this method checks none of them.
            mResponseLiveData = PaytmPaymentResponseRepository().getInstance()
                .getPaytmPaymentResponse(mContext, authToken, amount, orderID, status, transactionID, pType, remarks)
        } else {
            showRetry()
        }
        return mResponseLiveData
    }

    private fun showRetry() {
        val rd = RetryDialog(mContext, 1)
        // Retry only closes the dialog; the caller must call again.
        rd.setOnRetryButtonClickListener {
            rd.dismiss()
        }
        rd.show()
    }
}
