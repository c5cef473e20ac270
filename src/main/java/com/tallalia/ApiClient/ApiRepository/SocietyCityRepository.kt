/*
 * Looks up city or society records and society blocks. Each request is built from the same request
 * map plus the caller's auth token. Both methods open a progress dialog on the calling activity,
 * run the call on the IO scheduler and switch results back to the main thread. A success fills a
 * fresh MutableLiveData that was returned at once, so callers must observe it rather than read its
 * value. A failure closes the dialog and shows either a retry dialog or a toast, chosen by the
 * error type.
 */
package com.tallalia.ApiClient.ApiRepository

import android.annotation.SuppressLint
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
import com.tallalia.Utils.disposeOnDestroy
import com.tallalia.Views.Base.BaseActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.SocketTimeoutException

class  SocietyCityRepository{

    private var mRepository: SocietyCityRepository? = null
    /**
     * Created once per repository object through ApiClient.createService; the !! calls below
     * assume it stays non-null.
     */
    private var apiInterface: ApiInterface? = ApiClient.createService(ApiInterface::class.java)

    /**
     * The cached instance lives in this object's own field, so repeated calls on one object return
     * the same second instance, while every newly constructed SocietyCityRepository starts with
     * none cached.
     */
    fun getInstance(): SocietyCityRepository {
        if (mRepository == null) {
            mRepository = SocietyCityRepository()
        }
        return mRepository!!
    }





    /**
     * Returns at once with an empty LiveData whose value is set only when the response arrives.
     * context must be a BaseActivity, or the cast below throws before any request is sent.
     */
    @SuppressLint("CheckResult")
    fun getSocietyCity(
        context: Context,
        authToken:String,
        type : String,
        index : String,
        parentSr : String,
        serchText : String

    ): MutableLiveData<ApiResponseModels.CityResponse> {
        val requestModel = MutableLiveData<ApiResponseModels.CityResponse>()
        val map = HashMap<String, String>()
        map["baseTokenKey"] = "YOUR_BASE_TOKEN_KEY"
        map["type"] = type
        map["parentSr"] = parentSr
        map["index"] = index
        map["parentSr"] = parentSr
        map["serchText"] = serchText
        // Gson serialises the map here only for the log; the request body itself comes from
        // ApiUrls.getJSONRequestBody.
        AppLog.printLog("RequestMap", Gson().toJson(map).toString())


        (context as BaseActivity).showDialog()
        // After the successful cast above, context is smart-cast to BaseActivity for the rest of
        // the method, so the callbacks can call dismissDialog and showToast directly.
        // doOnSubscribe hands the Disposable to disposeOnDestroy together with that activity.
        apiInterface!!.getSocietyCityApi(
            authToken,
            ApiUrls.getJSONRequestBody(map)
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { disposeOnDestroy(context, it) }
            .doOnError { t: Throwable ->
                AppLog.printLog("ResponseError", t.message.toString())
                // doOnError sits after observeOn, so this handler runs on the main thread and may
                // touch dialogs and toasts.
                context.dismissDialog()
                if (t is HttpException) {
                    AppLog.printLog("ResponseOfError", t.code())
                    // An HTTP 503 opens a RetryDialog whose button only dismisses it, so the
                    // request is not sent again from here. Any other HTTP code gets the generic
                    // message.
                    if (t.code() == 503) {
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                            retryDialog.dismiss()
                        })
                        retryDialog.show()
                    } else {
                        val error: String = context.getString(R.string.something_went_wrong);
                        context.showToast(error);
                    }
                } else if (t is SocketTimeoutException || t is IOException) {
                    // SocketTimeoutException is itself an IOException, so every I/O failure lands
                    // here; throwables of any other kind are only logged.
                    val error: String = context.getString(R.string.internet_is_slow);
                    context.showToast(error);
                }
            }
            .subscribe({
                try {
                    context.dismissDialog()
                    AppLog.printLog("ResponseApi", Gson().toJson(it).toString())
                    // setValue must run on the main thread, which observeOn provides. If
                    // dismissDialog or the logging throws, the catch skips this assignment and the
                    // LiveData stays empty.
                    requestModel.setValue(it)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    println(Unit)
                }
            }, {
                // The failure was already handled in doOnError; this consumer only logs it, and
                // its presence keeps RxJava from raising an unhandled-error exception.
                AppLog.printLog("ThrowableError", it.toString())
            })

        return requestModel
    }





    /**
     * Same flow as getSocietyCity, but through getSocietyCityBlockApi with the block response
     * type; this chain does not pass its subscription to disposeOnDestroy.
     */
    @SuppressLint("CheckResult")
    fun getSocietyCityBlockApi(
        context: Context,
        authToken:String,
        type : String,
        index : String,
        parentSr : String,
        serchText : String

    ): MutableLiveData<ApiResponseModels.CitySocietyBlockResponse> {
        val requestModel = MutableLiveData<ApiResponseModels.CitySocietyBlockResponse>()
        val map = HashMap<String, String>()
        map["baseTokenKey"] = "YOUR_BASE_TOKEN_KEY"
        map["type"] = type
        map["parentSr"] = parentSr
        map["index"] = index
        map["parentSr"] = parentSr
        map["serchText"] = serchText
        AppLog.printLog("RequestMap", Gson().toJson(map).toString())


        (context as BaseActivity).showDialog()
        apiInterface!!.getSocietyCityBlockApi(
            authToken,
            ApiUrls.getJSONRequestBody(map)
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { t: Throwable ->
                AppLog.printLog("ResponseError", t.message.toString())
                context.dismissDialog()
                if (t is HttpException) {
                    AppLog.printLog("ResponseOfError", t.code())
                    if (t.code() == 503) {
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                            retryDialog.dismiss()
                        })
                        retryDialog.show()
                    } else {
                        val error: String = context.getString(R.string.something_went_wrong);
                        context.showToast(error);
                    }
                } else if (t is SocketTimeoutException || t is IOException) {
                    val error: String = context.getString(R.string.internet_is_slow);
                    context.showToast(error);
                }
            }
            .subscribe({
                try {
                    context.dismissDialog()
                    AppLog.printLog("ResponseApi", Gson().toJson(it).toString())
                    requestModel.setValue(it)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    println(Unit)
                }
            }, {
                AppLog.printLog("ThrowableError", it.toString())
            })

        return requestModel
    }








}
