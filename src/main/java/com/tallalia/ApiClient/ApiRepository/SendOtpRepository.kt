/*
 * Asks the server to send an OTP to a mobile number and returns the reply as LiveData. `sendOtp`
 * builds a JSON body holding a fixed base token key, the number and a resend flag. It requires
 * that the context is a `BaseActivity`, because it shows that activity's progress dialog. It then
 * runs the request on the IO scheduler and handles the result on the main thread. Success posts
 * the reply to the LiveData, and failure dismisses the dialog and informs the user by toast or
 * retry dialog.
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

class SendOtpRepository {
    private var mRepository: SendOtpRepository? = null
    private val apiInterface = ApiClient.createService(ApiInterface::class.java)

    /**
     * Lazily creates a `SendOtpRepository` stored in this instance's field and returns it on every
     * later call to the same instance.
     */
    fun getInstance(): SendOtpRepository {
        if (mRepository == null) {
            mRepository = SendOtpRepository()
        }
        return mRepository!!
    }

    fun sendOtp(
        context: Context,mobile: String, resend: String
    ): MutableLiveData<ApiResponseModels.CommonResponseModel> {
        // Stays empty on any error, since only the success callback assigns it.
        val data = MutableLiveData<ApiResponseModels.CommonResponseModel>()

        val map = HashMap<String, String>()
        // No auth token is sent; the request carries this fixed key in the body instead.
        map["baseTokenKey"] = "YOUR_BASE_TOKEN_KEY"
        map["mobile"] = mobile
        map["resend"] = resend
        val gson = Gson().toJson(map)
        AppLog.printLog("RequestMap", gson)
        (context as BaseActivity).showDialog()

        // The `subscribe` error lambda means errors end in logging instead of RxJava's
        // unhandled-error path, while `doOnError` does the user-facing handling first.
        apiInterface!!.sendOTP(ApiUrls.getJSONRequestBody(map))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { throwable ->
                AppLog.printLog("ResponseError", throwable.message.toString())
                context.dismissDialog()

                if (throwable is HttpException) {
                    AppLog.printLog("ResponseOfError", throwable.code())
                    // Only status 503 gets the retry dialog, and every other HTTP status gets the
                    // generic failure toast.
                    if (throwable.code() != 503) {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    } else
                        //Show alert Dialog
                    {
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener(View.OnClickListener { v ->
                            retryDialog.dismiss()
                        })
                        retryDialog.show()
                    }

                } else if (throwable is SocketTimeoutException || throwable is IOException) {
                    context.showToast(context.getString(R.string.internet_is_slow))
                }
            }
            .subscribe({ commonResponseModel: ApiResponseModels.CommonResponseModel ->
                try {
                    context.dismissDialog()
                    val resp = Gson().toJson(commonResponseModel)
                    AppLog.printLog("ResponseLogin1", resp)
                    // Setting `value` directly is valid because `observeOn` put this callback on
                    // the main thread.
                    data.value = commonResponseModel


                } catch (e: Exception) {
                    e.printStackTrace()
                    println(Unit)
                }
            }
            ) { throwable ->
                AppLog.printLog("ThrowableError", throwable.toString())
            }
        return data
    }
}
