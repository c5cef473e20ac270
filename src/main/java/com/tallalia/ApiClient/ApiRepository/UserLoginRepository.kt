/*
 * Sends login and rights-sync requests through a Retrofit service and exposes each result as
 * LiveData. Each call builds a string map of parameters, logs it, shows the BaseActivity progress
 * dialog, then subscribes to the returned RxJava stream, with the request on the io scheduler and
 * callbacks on the main thread. On success the dialog is dismissed and the response is set on the
 * LiveData already handed back to the caller. On failure the dialog is dismissed, a toast or retry
 * dialog may be shown, and the LiveData stays without a value.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.tallalia.R
import com.tallalia.ApiClient.ApiClient
import com.tallalia.ApiClient.ApiInterface
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.ApiClient.ApiUrls
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.RetryDialog
import com.tallalia.Views.Base.BaseActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * Holds one ApiInterface per instance; the three request methods share it and differ only in
 * endpoint, parameters and LiveData value type.
 */
class UserLoginRepository {
    /**
     * Cached object returned by getInstance; it is a per-object field, so each UserLoginRepository
     * keeps its own cache.
     */
    private var mRepository: UserLoginRepository? = null
    private var apiInterface : ApiInterface?



    init {
        // Set in the constructor, so apiInterface exists before any request method runs, which the
        // !! at each call site relies on.
        apiInterface = ApiClient.createService(ApiInterface::class.java)
    }
    /**
     * Creates a UserLoginRepository on the first call on this receiver and returns that same
     * object on later calls.
     */
    fun getInstance(): UserLoginRepository {
        if (mRepository == null) {
            mRepository = UserLoginRepository()
        }
        return mRepository!!
    }
    /**
     * Returns the LiveData at once, before the request finishes; observers see one
     * PasswordResponse on success and nothing on error. The context must be a BaseActivity, or the
     * cast below throws before any request is sent.
     */
    fun userLogin(context: Context, password:String, mData:ApiResponseModels.Response.UserList):MutableLiveData<ApiResponseModels.PasswordResponse> {
        val data: MutableLiveData<ApiResponseModels.PasswordResponse> = MutableLiveData<ApiResponseModels.PasswordResponse>()
        val params: MutableMap<String, String> = HashMap()
        params["baseTokenKey"]= "BASE_TOKEN_KEY_PLACEHOLDER"
        params["password"]=password
        params["mobile"]=mData.mobile
        params["userID"]=mData.userID
        params["parentID"]=mData.parentID
        params["loginKey"]=mData.loginKey
        // The IDs and keys come from the selected UserList entry; the map holds non-null Strings
        // only.
        params["loginID"]=mData.loginID
        // the password is left out of the logged request
        val strRequestMap = Gson().toJson(params - "password")
        AppLog.printLog("RequestMap", strRequestMap.toString())
        (context as BaseActivity).showDialog()
        // observeOn comes before doOnError and subscribe, so both handlers run on the main thread,
        // which the dialog, toasts and LiveData.setValue need, while subscribeOn moves the request
        // itself onto the io scheduler.
        apiInterface!!.loginWithPassword(ApiUrls.getJSONRequestBody(params))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError(Consumer { error ->
                AppLog.printLog("ResponseError", error.message.toString())
                context.dismissDialog()
                // HTTP 503 opens a retry dialog whose button only closes it and resends nothing;
                // any other status shows a generic toast. SocketTimeoutException is itself an
                // IOException, so both give the slow-internet toast. Any other error only
                // dismisses the dialog and is logged by the subscribe error consumer.
                if (error is HttpException) {
                    val code = error.code()
                    AppLog.printLog("ResponseOfError", code)
                    if (code == 503) {
                        val dialog = RetryDialog(context, 2)
                        dialog.setOnRetryButtonClickListener(View.OnClickListener { dialog.dismiss() })
                        dialog.show()
                    } else {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    }
                } else if (error is SocketTimeoutException || error is IOException) {
                    context.showToast(context.getString(R.string.internet_is_slow))
                }
            })
            .subscribe(Consumer { response ->
            try {
                context.dismissDialog()
                val responseString = Gson().toJson(response)
                AppLog.printLog("ResponseLogin1", responseString.toString())
                // setValue is valid here because this runs on the main thread; it is the only
                // place the returned LiveData gets a value.
                data.setValue(response)
            } catch (e: Exception) {
                println(e.printStackTrace())

            }

        }, Consumer { throwable ->
            AppLog.printLog("ThrowableError", throwable.toString())
        })

        return data

    }
    /**
     * Same flow as userLogin, against loginWithPasswordN with the same seven parameters, but the
     * response arrives as a String.
     */
    fun userLoginN(context: Context, password:String, mData:ApiResponseModels.Response.UserList):MutableLiveData<String> {
        val data: MutableLiveData<String> = MutableLiveData<String>()
        val params: MutableMap<String, String> = HashMap()
        params["baseTokenKey"]="BASE_TOKEN_KEY_PLACEHOLDER"
        params["password"]=password
        params["mobile"]=mData.mobile
        params["userID"]=mData.userID
        params["parentID"]=mData.parentID
        params["loginKey"]=mData.loginKey
        params["loginID"]=mData.loginID
        val strRequestMap = Gson().toJson(params)
        // the password is left out of the logged request
        AppLog.printLog("RequestMap", Gson().toJson(params - "password"))
        (context as BaseActivity).showDialog()
        apiInterface!!.loginWithPasswordN(ApiUrls.getJSONRequestBody(params))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError(Consumer { error ->
                AppLog.printLog("ResponseError", error.message.toString())
                context.dismissDialog()
                if (error is HttpException) {
                    val code = error.code()
                    AppLog.printLog("ResponseOfError", code)
                    if (code == 503) {
                        val dialog = RetryDialog(context, 2)
                        dialog.setOnRetryButtonClickListener(View.OnClickListener { dialog.dismiss() })
                        dialog.show()
                    } else {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    }
                } else if (error is SocketTimeoutException || error is IOException) {
                    context.showToast(context.getString(R.string.internet_is_slow))
                }
            })
            .subscribe(Consumer { response ->
                try {
                    context.dismissDialog()
                    val responseString = Gson().toJson(response)
                    AppLog.printLog("ResponseLogin1", responseString.toString())
                    data.setValue(response)
                } catch (e: Exception) {
                    println(e.printStackTrace())

                }

            }, Consumer { throwable ->
                AppLog.printLog("ThrowableError", throwable.toString())
            })

        return data

    }
    /**
     * Sends only userID in the body, with tokenkey passed to SyncRight as a separate argument. It
     * shows and dismisses the progress dialog like the login calls and delivers the String
     * response through the returned LiveData.
     */
    fun syncRight(context: Context,tokenkey:String,userID:String):MutableLiveData<String> {
        val data: MutableLiveData<String> = MutableLiveData<String>()
        val params: MutableMap<String, String> = HashMap()
        params["userID"]= userID

        val strRequestMap = Gson().toJson(params)
        AppLog.printLog("RequestMap", strRequestMap)
        (context as BaseActivity).showDialog()
        apiInterface!!.SyncRight(tokenkey,ApiUrls.getJSONRequestBody(params))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError(Consumer { error ->
                AppLog.printLog("ResponseError", error.message.toString())
                context.dismissDialog()
                if (error is HttpException) {
                    val code = error.code()
                    AppLog.printLog("ResponseOfError", code)
                    if (code == 503) {
                        val dialog = RetryDialog(context, 2)
                        dialog.setOnRetryButtonClickListener(View.OnClickListener { dialog.dismiss() })
                        dialog.show()
                    } else {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    }
                } else if (error is SocketTimeoutException || error is IOException) {
                    context.showToast(context.getString(R.string.internet_is_slow))
                }
            })
            .subscribe(Consumer { response ->
                try {
                    context.dismissDialog()
                    val responseString = Gson().toJson(response)
                    AppLog.printLog("ResponseLogin1", responseString.toString())
                    data.setValue(response)
                } catch (e: Exception) {
                    println(e.printStackTrace())

                }

            }, Consumer { throwable ->
                AppLog.printLog("ThrowableError", throwable.toString())
            })

        // Stays empty until SyncRight succeeds; on failure it is never set, so observers get no
        // callback.
        return data

    }

}
