/*
 * Sends a bank account's details and image list to the server and hands the parsed reply back
 * through LiveData. A caller gets a repository, calls getAddBankDetails and observes the returned
 * MutableLiveData. That LiveData stays empty until a success arrives and is never set on failure.
 * The request runs on the IO scheduler, while every callback, including dismissing the loader,
 * runs on the main thread. Errors become a toast or a retry dialog on the calling activity.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.tallalia.ApiClient.ApiClient
import com.tallalia.ApiClient.ApiInterface
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.ApiClient.ApiUrls
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.RetryDialog
import com.tallalia.Views.Base.BaseActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.SocketTimeoutException

class BankRepository {
    /**
     * Cache for getInstance; it is a plain field of each object, so the cached repository is
     * shared only by calls made on the same object.
     */
    private var mRepository: BankRepository? = null
    private var apiInterface: ApiInterface? = null

    init {
        apiInterface = ApiClient.createService(ApiInterface::class.java)
    }

    fun getInstance(): BankRepository {
        if (mRepository == null) {
            mRepository = BankRepository()
        }
        return mRepository as BankRepository
    }

    fun getAddBankDetails(
        context: Context, authToken: String, partyAcTBSr: String, userid: String, accountName: String,
        accountNumber: String, bankName: String, ifscCode: String,
        swiftCode: String, nickName: String, branchAddress: String,
        sr: String, branchName: String, BusinessNameInBank: String,
        accountType: String, mImgList: ArrayList<String>,
        showLoader: Boolean
    ): MutableLiveData<ApiResponseModels.AddBankResponse> {
        // The caller must observe this object; it is returned before the request finishes and gets
        // a value only on success. The context must be a BaseActivity, because the error path
        // casts it even when showLoader is false.
        val data = MutableLiveData<ApiResponseModels.AddBankResponse>()

        if (showLoader)
            (context as BaseActivity).showDialog()

        // observeOn(main) with subscribeOn(io) keeps the network call off the UI thread, while the
        // callbacks that dismiss the loader and set data.value, which LiveData requires on the
        // main thread, run there.
        apiInterface!!.getAddBankDetails(
            authToken, ApiUrls.getRequestBodyBank(
                partyAcTBSr,
                userid,
                accountName,
                accountNumber,
                bankName,
                ifscCode,
                swiftCode,
                nickName,
                branchAddress,
                sr,
                branchName,
                BusinessNameInBank,
                accountType,
                mImgList
            )
        )
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(
                Schedulers.io()
            ).doOnError {
                AppLog.printLog("ResponseError", it.message.toString())

                (context as BaseActivity).dismissDialog()

                // A 503 shows a RetryDialog whose button only closes it; any other HTTP code gives
                // a generic toast, and errors that are neither HTTP nor IO show nothing.
                if (it is HttpException) {
                    AppLog.printLog("ResponseOfError", it.code())
                    if (it.code() != 503) {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    } else {
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener(View.OnClickListener { retryDialog.dismiss() })
                        retryDialog.show()
                    }
                }
                else if (it is SocketTimeoutException || it is IOException) {
                    context.showToast(context.getString(R.string.internet_is_slow))
                }
            }.subscribe({
                // Any exception here, such as a failed cast, is caught and printed, which leaves
                // data.value unset.
                try {
                    (context as BaseActivity).dismissDialog()
                    AppLog.printLog("ApiResponse", Gson().toJson(it))
                    data.value = it
                } catch (e: Exception) {
                    println(e.printStackTrace())
                }
            }, {
                // doOnError has already handled this error; this handler only logs it, and
                // supplying it keeps RxJava from reporting the error as unhandled.
                AppLog.printLog("ThrowableError", it.toString())
            })
        return data
    }
}
