/*
 * Wraps four reminder calls to the backend API, each built the same way: the arguments are packed
 * into a string map, logged, turned into a JSON body by ApiUrls.getJSONRequestBody and sent with
 * the auth token through the Retrofit ApiInterface made in init. Each method returns a new, empty
 * MutableLiveData at once. The RxJava call runs on the io scheduler and delivers its result or
 * error on the main thread, where the BaseActivity loader is dismissed and the response is stored
 * into that LiveData. Failures are handled twice, in order: doOnError shows a retry dialog or a
 * toast, then a private logger object passed to subscribe logs the throwable. Callers must observe
 * the returned LiveData, which stays empty when the call fails.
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
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.net.SocketTimeoutException

class ReminderRepository {
    /**
     * Holds the object returned by instance; it starts null and is set on the first read of
     * instance.
     */
    private var mRepository: ReminderRepository? = null
    /**
     * Set in init and read with !! by every request method; nothing here reassigns it.
     */
    private var apiInterface: ApiInterface?

    init {
        apiInterface = ApiClient.createService(ApiInterface::class.java)
    }

    /**
     * On the first read, builds a second ReminderRepository and keeps it in this object's
     * mRepository, then returns that same object on later reads. The field belongs to each object,
     * so two separate ReminderRepository objects each create their own.
     */
    val instance: ReminderRepository
        get() {
            if (mRepository == null) {
                mRepository = ReminderRepository()
            }
            return mRepository!!
        }

    /**
     * Sends every argument as a string field of one JSON body and returns a LiveData that receives
     * the CommonResponseModel once the server answers. The context must be a BaseActivity for the
     * loader and the error UI to work.
     */
    fun addUpdateReminder(
        context: Context,
        authToken: String,
        userId: String,
        dealID: String,
        employeeID: String,
        reminderType: String,
        reminderDate: String,
        reminderTime: String,
        searchTxt: String,
        dealTBType: String,
        partyACName: String,
        dealValue: String,
        leadSource: String,
        stageRating: String,
        dealProbability: String,
        mobile: String,
        mobileCountry: String,
        assignedToName: String,
        _id: String,
        address: String,
        stageName: String,
        showLoader: Boolean
    ): MutableLiveData<ApiResponseModels.CommonResponseModel> {

        // Returned right away while still empty; it is filled only from the success callback
        // below.
        val dataModels = MutableLiveData<ApiResponseModels.CommonResponseModel>()
        val params = HashMap<String, String>()
        params["userID"] = userId
        params["dealID"] = dealID
        params["employeeID"] = employeeID
        params["reminderType"] = reminderType
        params["reminderDate"] = reminderDate
        params["reminderTime"] = reminderTime
        // The search text argument is sent under the server key "remarks", not under its own name.
        params["remarks"] = searchTxt
        params["dealTBType"] = dealTBType
        params["partyACName"] = partyACName
        params["dealValue"] = dealValue
        params["leadSource"] = leadSource
        params["stageRating"] = stageRating
        params["dealProbability"] = dealProbability
        params["mobile"] = mobile
        params["mobileCountry"] = mobileCountry
        params["assignedToName"] = assignedToName
        params["_id"] = _id
        params["address"] = address
        params["stageName"] = stageName
        // Logs the full request map, so every field, including mobile and address, goes to the
        // log.
        AppLog.printLog("RequestMap", Gson().toJson(params))

        // The loader opens only when showLoader is true, but both callbacks below call
        // dismissDialog either way.
        if (showLoader)
            (context as BaseActivity).showDialog()

        // subscribeOn puts the network call on the io scheduler wherever it sits in the chain.
        // observeOn comes before doOnError, so the error handler and the success callback run on
        // the main thread, which the dialogs, toasts and LiveData value assignment need.
        apiInterface!!.addUpdateReminder(authToken, ApiUrls.getJSONRequestBody(params)).
        observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).doOnError {
                AppLog.printLog("ResponseError", it.message.toString())
                (context as BaseActivity).dismissDialog()
                // An HttpException means the server replied with a non-success status, and code()
                // gives that status. For example, 503 leads to the retry dialog, while 404 or 500
                // lead to the generic toast.
                if (it is HttpException) {
                    AppLog.printLog("ResponseOfError", it.code())
                    if (it.code() == 503) {
                        // The retry button only closes the dialog; nothing in this handler sends
                        // the request again.
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                retryDialog.dismiss()
                            }
                        })
                        retryDialog.show()
                    } else {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    }
                } else if (it is SocketTimeoutException || it is IOException) {
                    context.showToast(context.getString(R.string.internet_is_slow))
                }
            }.subscribe({
                // The cast sits inside the try, so if context is not a BaseActivity the exception
                // is printed and dataModels is never set.
                try {
                    (context as BaseActivity).dismissDialog()
                    AppLog.printLog("ApiResponse", Gson().toJson(it))
                    // Setting value directly works because observeOn delivers this callback on the
                    // main thread.
                    dataModels.value = it
                } catch (e: Exception) {
                    println(e.printStackTrace())
                }
            }, AddUpdateReminderErrorLogger)

        // The caller gets the LiveData before the request finishes; it stays empty after any
        // failure.
        return dataModels
    }

    /**
     * Receives the same throwable after doOnError has run. Passing an error consumer keeps RxJava
     * from sending the error to its global handler.
     */
    private object AddUpdateReminderErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            AppLog.printLog("ThrowableError", t.toString())
        }
    }


    /**
     * Sends userID and srs in a JSON body and reports the CommonResponseModel through the returned
     * LiveData; the loader, error handling and threading match addUpdateReminder.
     */
    fun deleteReminder(
        context: Context,
        authToken: String,
        userId: String,
        srs: String,
        showLoader: Boolean
    ): MutableLiveData<ApiResponseModels.CommonResponseModel> {

        val dataModels = MutableLiveData<ApiResponseModels.CommonResponseModel>()
        val params = HashMap<String, String>()
        params["userID"] = userId
        // Here the value goes under the key "srs", whereas getMarkDoneReminder sends its srs
        // argument under "_id".
        params["srs"] = srs
        AppLog.printLog("RequestMap", Gson().toJson(params))

        if (showLoader)
            (context as BaseActivity).showDialog()

        apiInterface!!.deleteReminder(
            authToken,
            ApiUrls.getJSONRequestBody(params)
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).doOnError {
                AppLog.printLog("ResponseError", it.message.toString())
                (context as BaseActivity).dismissDialog()
                if (it is HttpException) {
                    AppLog.printLog("ResponseOfError", it.code())
                    if (it.code() == 503) {
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                retryDialog.dismiss()
                            }
                        })
                        retryDialog.show()
                    } else {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    }
                } else if (it is SocketTimeoutException || it is IOException) {
                    context.showToast(context.getString(R.string.internet_is_slow))
                }
            }.subscribe({
                try {
                    (context as BaseActivity).dismissDialog()
                    AppLog.printLog("ApiResponse", Gson().toJson(it))
                    dataModels.value = it
                } catch (e: Exception) {
                    println(e.printStackTrace())
                }
            }, DeleteReminderErrorLogger)

        return dataModels
    }

    /**
     * Same role as AddUpdateReminderErrorLogger, for the delete call.
     */
    private object DeleteReminderErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            AppLog.printLog("ThrowableError", t.toString())
        }
    }


    /**
     * Sends userID and the srs argument, under the key "_id", and reports the CommonResponseModel
     * through the returned LiveData; the flow matches deleteReminder.
     */
    fun getMarkDoneReminder(
        context: Context,
        authToken: String,
        userId: String,
        srs: String,
        showLoader: Boolean
    ): MutableLiveData<ApiResponseModels.CommonResponseModel> {

        val dataModels = MutableLiveData<ApiResponseModels.CommonResponseModel>()
        val params = HashMap<String, String>()
        params["userID"] = userId
        params["_id"] = srs
        AppLog.printLog("RequestMap", Gson().toJson(params))

        if (showLoader)
            (context as BaseActivity).showDialog()

        apiInterface!!.getMarkDoneReminder(authToken, ApiUrls.getJSONRequestBody(params)).
        observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).doOnError {
                AppLog.printLog("ResponseError", it.message.toString())
                (context as BaseActivity).dismissDialog()
                if (it is HttpException) {
                    AppLog.printLog("ResponseOfError", it.code())
                    if (it.code() == 503) {
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                retryDialog.dismiss()
                            }
                        })
                        retryDialog.show()
                    } else {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    }
                } else if (it is SocketTimeoutException || it is IOException) {
                    context.showToast(context.getString(R.string.internet_is_slow))
                }
            }.subscribe({
                try {
                    (context as BaseActivity).dismissDialog()
                    AppLog.printLog("ApiResponse", Gson().toJson(it))
                    dataModels.value = it
                } catch (e: Exception) {
                    println(e.printStackTrace())
                }
            }, MarkDoneReminderErrorLogger)

        return dataModels
    }

    /**
     * Logs the throwable for the mark-done call after doOnError has shown its message.
     */
    private object MarkDoneReminderErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            AppLog.printLog("ThrowableError", t.toString())
        }
    }


    /**
     * Sends paging and sync arguments and returns a LiveData of AllReminderResponse. index, pgSize
     * and lastSyncDtTm go to the server as strings exactly as given, so any number or date
     * formatting is left to the caller.
     */
    fun getReminder(
        context: Context,
        authToken: String,
        userId: String,
        accountID: String,
        employeeID: String,
        lastSyncDtTm: String,
        index: String,
        pgSize: String,
        showLoader: Boolean
    ): MutableLiveData<ApiResponseModels.AllReminderResponse> {

        val dataModels = MutableLiveData<ApiResponseModels.AllReminderResponse>()
        val params = HashMap<String, String>()
        params["userID"] = userId
        params["accountID"] = accountID
        params["employeeID"] = employeeID
        params["lastSyncDtTm"] = lastSyncDtTm
        params["index"] = index
        params["pgSize"] = pgSize
        AppLog.printLog("RequestMap", Gson().toJson(params))

        if (showLoader)
            (context as BaseActivity).showDialog()

        // Same scheduling as the other methods: the network work runs on io, and the error handler
        // and result run on the main thread.
        apiInterface!!.getReminder(
            authToken,
            ApiUrls.getJSONRequestBody(params)
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).doOnError {
                AppLog.printLog("ResponseError", it.message.toString())
                (context as BaseActivity).dismissDialog()
                if (it is HttpException) {
                    AppLog.printLog("ResponseOfError", it.code())
                    if (it.code() == 503) {
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                retryDialog.dismiss()
                            }
                        })
                        retryDialog.show()
                    } else {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    }
                } else if (it is SocketTimeoutException || it is IOException) {
                    context.showToast(context.getString(R.string.internet_is_slow))
                }
            }.subscribe({
                try {
                    (context as BaseActivity).dismissDialog()
                    AppLog.printLog("ApiResponse", Gson().toJson(it))
                    // Only a successful response reaches here. The LiveData type differs from the
                    // other methods, but the delivery rule is the same.
                    dataModels.value = it
                } catch (e: Exception) {
                    println(e.printStackTrace())
                }
            }, GetReminderErrorLogger)

        // Empty until the list arrives, and left empty after any failure.
        return dataModels
    }

    /**
     * Logs the throwable for the list call once doOnError has shown its message.
     */
    private object GetReminderErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            AppLog.printLog("ThrowableError", t.toString())
        }
    }
}
