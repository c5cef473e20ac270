/*
 * Fetches a paged, filtered list of party-assigned areas from the server and hands the result back
 * as LiveData. getPartyAssignedArea puts its string arguments into a map and sends it as a JSON
 * body through the ApiInterface built by ApiClient. It can show a progress dialog first. It then
 * subscribes to the RxJava call, which runs on an IO thread and delivers on the main thread. On
 * success it dismisses the dialog and posts the response into the returned MutableLiveData; on
 * error it dismisses the dialog and shows a message chosen by the error type. The context must be
 * a BaseActivity, because it is cast for the dialog and toast calls.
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
import java.util.HashMap

class PartyAreaAssignedRepository {

    /**
     * Holds the object that instance returns; it is created on the first read.
     */
    private var mRepository: PartyAreaAssignedRepository? = null
    private var apiInterface: ApiInterface? = ApiClient.createService(ApiInterface::class.java)

    /**
     * Creates a PartyAreaAssignedRepository on first access and returns that same object on later
     * reads of this property.
     */
    val instance: PartyAreaAssignedRepository
        get() {
            if (mRepository == null) {
                mRepository = PartyAreaAssignedRepository()
            }
            return mRepository as PartyAreaAssignedRepository
        }

    fun getPartyAssignedArea(
        context: Context,
        authToken: String,
        index: String,
        pgSize: String,
        PartyACSr: String,
        searchTxt: String,
        sDt: String,
        Type: String,
        isShowDialog: Boolean
    ): MutableLiveData<ApiResponseModels.PartyAssignedAreaResponse> {
        // Returned empty at once; observers get a value only after a successful response, and none
        // on any error.
        val mutableLiveData: MutableLiveData<ApiResponseModels.PartyAssignedAreaResponse> = MutableLiveData()
        val map = HashMap<String, String>()
        map["index"] = index
        map["pgSize"] = pgSize
        map["PartyACSr"] = PartyACSr
        map["searchTxt"] = searchTxt
        map["sDt"] = sDt
        map["Type"] = Type

        // This JSON is used only for logging; the request body is built from map by
        // ApiUrls.getJSONRequestBody.
        val requestMap = Gson().toJson(map)
        AppLog.printLog("RequestMap", requestMap)

        // When false, no dialog is shown, but both the success and error paths still call
        // dismissDialog.
        if (isShowDialog) {
            (context as BaseActivity).showDialog()
        }

        // The work runs on the IO scheduler, and results arrive on the main thread, where
        // LiveData.value and the UI calls must run.
        apiInterface!!.getPartyAssignedArea(authToken, ApiUrls.getJSONRequestBody(map))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { throwable ->
                AppLog.printLog("ResponseError", throwable.message.toString())
                (context as BaseActivity).dismissDialog()
                if (throwable is HttpException) {
                    AppLog.printLog(
                        "ResponseOfError",
                        throwable.code()
                    )
                    // A 503 opens a RetryDialog whose button only closes it; any other HTTP status
                    // shows a generic error toast.
                    if (throwable.code() != 503) {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    } else {
                        val dialog = RetryDialog(context, 2)
                        dialog.setOnRetryButtonClickListener(View.OnClickListener { dialog.dismiss() })
                        dialog.show()
                    }
                } else if (throwable is SocketTimeoutException || throwable is IOException) {
                    // SocketTimeoutException is an IOException, so any I/O failure gets the
                    // slow-internet toast; other throwable types show nothing.
                    context.showToast(context.getString(R.string.internet_is_slow))
                }
            }.subscribe({
                try {
                    (context as BaseActivity).dismissDialog()

                    val gson = Gson()
                    val json = gson.toJson(it)
                    AppLog.printLog("ResponseApi", json)

                    mutableLiveData.value = it
                } catch (ex: Exception) {
                    println(ex.printStackTrace())
                }
            }, {
                // Only logs; the user-facing handling has already run in doOnError, which fires
                // before this callback.
                AppLog.printLog("ThrowableError", it.toString())
            })

        return mutableLiveData

    }

}
