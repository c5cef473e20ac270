/*
 * Sends a party's address update to the server and hands the reply back through LiveData. The
 * caller passes an Activity context, which must be a BaseActivity, plus every address field as a
 * string. getUpdateAddress packs these fields into a map, logs it as JSON, shows the progress
 * dialog and starts the request on an IO thread. Results come back on the main thread, where the
 * dialog is dismissed and either the LiveData is filled or an error toast or retry dialog is
 * shown.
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

class UpdateAddressRepository {

    /**
     * getInstance fills this field lazily on whichever object it is called on, creating a further
     * repository the first time.
     */
    private var mRepository : UpdateAddressRepository? = null
    private var apiInterface: ApiInterface? = ApiClient.createService(ApiInterface::class.java)

    fun getInstance(): UpdateAddressRepository {
        if (mRepository == null) {
            mRepository = UpdateAddressRepository()
        }
        return mRepository as UpdateAddressRepository
    }


    fun getUpdateAddress(
        context: Context, authToken:String,partyAddress:String,District:String,DistrictSr:String
        ,Society:String,SocietySr:String,Block:String,BlockSr:String,buldingNo:String,
        lat:String,long:String,accuracy:String,locality:String,localitySr:String,landmark:String
        ,partyAcName:String)
    : MutableLiveData<ApiResponseModels.VerfyOtpResponse>
    {
        // Returned empty at once; observers get a value only after a successful response and never
        // on failure.
        val data = MutableLiveData<ApiResponseModels.VerfyOtpResponse>()

        val map = HashMap<String, String>()
        map["partyAddress"] = partyAddress
        map["District"] = District
        map["DistrictSr"] =DistrictSr
        map["Society"] = Society
        map["SocietySr"] = SocietySr
        map["Block"] = Block
        map["BlockSr"] = BlockSr
        map["buldingNo"] = buldingNo
        // The server keys for the coordinates are "lati" and "longti", not the parameter names.
        map["lati"] = lat
        map["longti"] = long
        map["accuracy"] = accuracy
        map["locality"] = locality
        map["localitySr"] = localitySr
        map["landmark"] = landmark
        map["partyAcName"] = partyAcName
        val gson = Gson()
        val requestString = gson.toJson(map)
        // The BaseActivity cast after this log throws ClassCastException for any other Context,
        // before a request is made.
        AppLog.printLog("RequestMap", requestString)
        (context as BaseActivity).showDialog()

        // subscribeOn sends the call to the IO scheduler wherever it sits in the chain, and
        // observeOn delivers both callbacks on the main thread, so their UI calls run on the UI
        // thread.
        apiInterface!!.getUpdateAddressApi(authToken,ApiUrls.getJSONRequestBody(map))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { throwable ->
                AppLog.printLog("ResponseError",""+throwable.message.toString())
                context.dismissDialog()
                if (throwable is HttpException) {
                    AppLog.printLog("ResponseOfError",throwable.code())
                    // A 503 gets a RetryDialog whose button only closes it, and every other HTTP
                    // code gets a generic toast.
                    if (throwable.code() == 503) {
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                            retryDialog.dismiss()
                        })
                        retryDialog.show()
                    } else {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    }
                } else if (throwable is SocketTimeoutException || throwable is IOException) {
                    // Timeouts and other IO failures are shown as a slow connection; any other
                    // throwable is only logged.
                    context.showToast(context.getString(R.string.internet_is_slow))
                }

            }

            .subscribe({ response ->
                try {
                    context.dismissDialog()
                    val gson = Gson()
                    val mJson = gson.toJson(response)
                    AppLog.printLog("ResponseApi",""+mJson)
                    // Setting value directly rather than with postValue works here because this
                    // callback runs on the main thread.
                    data.value = response
                } catch (e: Exception) {
                    println(e.printStackTrace())
                }
            },{
                    // Having an error consumer keeps RxJava from passing the error to its global
                    // handler; the UI side was already handled in doOnError.
                    throwable -> AppLog.printLog("ThrowableError",""+throwable.toString())
            })
        return data
    }

}
