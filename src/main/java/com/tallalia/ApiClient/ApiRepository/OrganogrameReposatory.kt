/*
 * Fetches organogram data (up line, HR up line, HR down line and the full chart) through Retrofit
 * and RxJava and hands each result back in a MutableLiveData that the caller observes. Each method
 * builds a string map, sends it as a JSON body, optionally shows the BaseActivity progress dialog,
 * runs the call on the io scheduler and receives the result on the main thread, where the dialog
 * is dismissed and the LiveData is set. The LiveData is returned empty and only gets a value
 * later, on success; after a failure or a skipped request it stays empty. The context is cast to
 * BaseActivity, so it must be one.
 */
package com.tallalia.ApiClient.ApiRepository

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.tallalia.R
import com.tallalia.ApiClient.ApiClient
import com.tallalia.ApiClient.ApiInterface
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.ApiClient.ApiUrls
import com.tallalia.ApiClient.NetworkHandling
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.RetryDialog
import com.tallalia.Views.Base.BaseActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.SocketTimeoutException

class OrganogrameReposatory {
    /**
     * This is an ordinary instance field, not a companion member, so each OrganogrameReposatory
     * object caches its own instance.
     */
    private var mRepository: OrganogrameReposatory? = null
    /**
     * The service is created once for each repository object, when that object is constructed.
     */
    private var apiInterface: ApiInterface? = ApiClient.createService(ApiInterface::class.java)

    /**
     * Creates the instance on the first call and returns that same object on later calls made on
     * this repository.
     */
    fun getInstance(): OrganogrameReposatory {
        if (mRepository == null) {
            mRepository = OrganogrameReposatory()
        }
        return mRepository!!
    }


    /**
     * The Disposable returned by subscribe is discarded, so a request cannot be cancelled from
     * here and runs until it completes or fails.
     */
    @SuppressLint("CheckResult")
    fun getOrganogramUpLine(context: Context, authToken: String, pipeLineID:String,showDialog:Boolean): MutableLiveData<ApiResponseModels.OrganogramResponse>{
        val infoLiveData = MutableLiveData<ApiResponseModels.OrganogramResponse>()

        // When offline, no request is sent; retry dialog mode 1 is shown and the returned LiveData
        // never gets a value.
        if (NetworkHandling.isConnected(context)){
            val map = HashMap<String,String>()
            // userID is always "0" here, and pipeLineID is the only value the caller supplies.
            map.put("userID", "0")
            map.put("pipeLineID", pipeLineID)


            // The dialog is shown before the request; both the error path and the success path
            // dismiss it.
            if (showDialog)
                (context as BaseActivity).showDialog()

            // subscribeOn moves the network call onto an io thread, and observeOn delivers both
            // callbacks on the main thread, which setValue requires.
            apiInterface!!.getOrganogramUpLine(authToken, ApiUrls.getJSONRequestBody(map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError { throwable ->
                    AppLog.printLog("ResponseError", "" + throwable.message)
                    (context as BaseActivity).dismissDialog()
                    // doOnError runs before the error consumer, so the user-facing message comes
                    // from here while that consumer only logs.
                    NetworkHandling.showNetworkError(context, throwable)

                }
                .subscribe ({ result ->
                    try {
                        (context as BaseActivity).dismissDialog()
                        var data = Gson().toJson(result)
                        AppLog.printLog("ResponseApi", data)
                        // The value is set on the main thread; observers see the result only after
                        // this step succeeds.
                        infoLiveData.setValue(result)

                    }catch (e: Exception){
                        // Exceptions from dismissing the dialog or setting the value are caught
                        // here, so they are printed instead of reaching the error consumer.
                        println(e.printStackTrace())
                    }

                },{
                    // This consumer only logs the error; the dialog was already dismissed in
                    // doOnError.
                    throwable ->
                    AppLog.printLog("ThrowableError", throwable.toString())
                })
        }else{
            NetworkHandling.getRetryDialog(context,1)
        }

        return infoLiveData
    }

    /**
     * Unlike the other methods, this one skips the connectivity check and sends the request even
     * when offline, and it handles errors inline instead of through NetworkHandling.
     */
    fun getOrganogram(context: Context, authToken: String,showDialog:Boolean): MutableLiveData<ApiResponseModels.OrganogramResponse>{
        val infoLiveData = MutableLiveData<ApiResponseModels.OrganogramResponse>()

        val map = HashMap<String,String>()
        map.put("userID", "0")

        // The request map is logged as JSON before it is sent.
        val toJson = Gson().toJson(map)
        AppLog.printLog("RequestMap",toJson)

        if (showDialog){
            (context as BaseActivity).showDialog()
        }

        apiInterface!!.getOrganogram(authToken, ApiUrls.getJSONRequestBody(map))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { throwable ->
                AppLog.printLog("ResponseError", "" + throwable.message)
                (context as BaseActivity).dismissDialog()

                // For an HTTP error, code 503 opens retry dialog mode 2 and any other code shows a
                // generic toast; for example, a 401 shows the toast and a 503 shows the dialog.
                if (throwable is HttpException) {
                    AppLog.printLog("ResponseOfError", throwable.code())

                    if (throwable.code() != 503){
                        // context has been smart-cast to BaseActivity by the cast above, which is
                        // why showToast can be called on it.
                        context.showToast(context.getString(R.string.something_went_wrong))
                    }else{
                        val retryDialog = RetryDialog(context,2)
                        // The retry button only closes the dialog and does not send the request
                        // again.
                        retryDialog.setOnRetryButtonClickListener {
                            retryDialog.dismiss()
                        }
                        retryDialog.show()
                    }

                }else if (throwable is SocketTimeoutException|| throwable is IOException){
                    // A timeout or other I/O failure shows the slow-internet toast; any other kind
                    // of error is only logged.
                    context.showToast(context.getString(R.string.internet_is_slow))

                }
            }
            .subscribe ({ result ->
                try {
                    (context as BaseActivity).dismissDialog()
                    val data = Gson().toJson(result)
                    AppLog.printLog("ResponseApi", data)
                    infoLiveData.setValue(result)

                }catch (e: Exception){
                    println(e.printStackTrace())
                }

            },{
                    throwable ->
                AppLog.printLog("ThrowableError", throwable.toString())
            })

        return infoLiveData
    }


    /**
     * The Disposable is discarded here as well, so the request cannot be cancelled from this
     * method.
     */
    @SuppressLint("CheckResult")
    fun getHrOrganogramDownLine(context: Context,
                                authToken: String,
                                pgSize: String,
                                userID: String,
                                index:String,
                                erpId:String,
                                showDialog:Boolean): MutableLiveData<ApiResponseModels.DownChainRespose>{
        val infoLiveData = MutableLiveData<ApiResponseModels.DownChainRespose>()


        if(NetworkHandling.isConnected(context)){
            val map = HashMap<String,String>()
            // The paging values pgSize and index are sent exactly as the caller gives them, as
            // strings, along with the userID and erpId.
            map.put("pgSize", pgSize)
            map.put("userID", userID)
            map.put("index", index)
            map.put("erpId", erpId)

            if (showDialog)
                (context as BaseActivity).showDialog()

            apiInterface!!.getHrOrganogramDownline(authToken, ApiUrls.getJSONRequestBody(map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError { throwable ->
                    AppLog.printLog("ResponseError", "" + throwable.message)
                    (context as BaseActivity).dismissDialog()
                    NetworkHandling.showNetworkError(context, throwable)

                }
                .subscribe ({ response ->
                    try {
                        (context as BaseActivity).dismissDialog()
                        val data = Gson().toJson(response)
                        AppLog.printLog("ResponseApi", data)
                        infoLiveData.setValue(response)

                    }catch (e: Exception){
                        println(e.printStackTrace())
                    }

                },{
                        throwable ->
                    AppLog.printLog("ThrowableError", throwable.toString())
                })
        }else{
            NetworkHandling.getRetryDialog(context,1)
        }

        return infoLiveData
    }





    /**
     * Sends a fixed userID of "0" and a fixed lastSyncDate, so the caller does not choose the
     * request contents.
     */
    fun getHrOrganogramUpLine(context: Context, authToken: String,showDialog:Boolean): MutableLiveData<ApiResponseModels.OrganogramResponse>{
        val infoLiveData = MutableLiveData<ApiResponseModels.OrganogramResponse>()

        if(NetworkHandling.isConnected(context)){
            val map = HashMap<String,String>()
            map.put("userID", "0")
            map.put("lastSyncDate", "")


            if (showDialog)
                (context as BaseActivity).showDialog()

            apiInterface!!.getHrOrganogramUpLine(authToken, ApiUrls.getJSONRequestBody(map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError { throwable ->
                    AppLog.printLog("ResponseError", "" + throwable.message)
                    (context as BaseActivity).dismissDialog()
                    NetworkHandling.showNetworkError(context, throwable)

                }
                .subscribe ({ response ->
                    try {
                        (context as BaseActivity).dismissDialog()
                        val data = Gson().toJson(response)
                        AppLog.printLog("ResponseApi", data)
                        infoLiveData.setValue(response)

                    }catch (e: Exception){
                        println(e.printStackTrace())
                    }

                },{
                        throwable ->
                    AppLog.printLog("ThrowableError", throwable.toString())
                })
        }else{
            // When offline, no request is sent and the returned LiveData stays empty.
            NetworkHandling.getRetryDialog(context,1)
        }

        return infoLiveData
    }




}
