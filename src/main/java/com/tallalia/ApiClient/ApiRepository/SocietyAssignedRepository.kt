/*
 * Wraps ApiInterface calls that list assigned societies and assign or migrate zones. Each method
 * builds a request body from its arguments, starts the call, and hands back a MutableLiveData that
 * gets the parsed response later. Every call runs on the io scheduler and delivers on the main
 * thread, so the error and success handlers can touch the activity. The context is cast to
 * BaseActivity to show and dismiss its progress dialog and toasts, so callers must pass a
 * BaseActivity. On failure the LiveData is never set: a 503 opens a RetryDialog, other HTTP codes
 * and IO errors show a toast, and anything else is only logged.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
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

/**
 * Holds one ApiInterface service per instance, created when the object is built; the methods keep
 * no other state between calls.
 */
class SocietyAssignedRepository {

    // Method to get instance of SocietyAssignedRepository
    private var mRepository: SocietyAssignedRepository? = null
    /**
     * Creates a repository on the first call on this object and returns that same one on every
     * later call; the cached one lives in this instance's field, so it is tied to the object
     * getInstance is called on.
     */
    fun getInstance(): SocietyAssignedRepository
        {
            if (mRepository == null) {
                mRepository = SocietyAssignedRepository()
            }
            return mRepository!!
        }

    // Initialize ApiInterface for making API calls
    private var apiInterface: ApiInterface? = ApiClient.createService(ApiInterface::class.java)


    /**
     * Fetches a page of assigned societies. The returned LiveData starts empty and is set once, on
     * the main thread, only when the call succeeds. showDialog only controls whether the progress
     * dialog is shown; the response and error paths dismiss it either way.
     */
    fun getSocietyAssigned(
        context: Context,
        authToken: String,
        index: String,
        pgSize: String,
        Type: String,
        searchTxt: String,
        allocationAreaTBsr: String,
        leadStatus: String,
        showDialog: Boolean
    ): MutableLiveData<ApiResponseModels.AreaAssignedResponse> {
        val data: MutableLiveData<ApiResponseModels.AreaAssignedResponse> =
            MutableLiveData<ApiResponseModels.AreaAssignedResponse>()

        // All seven fields go in as strings passed through unchanged; empty strings stay in the
        // map as empty values rather than being dropped.
        val requestMap:HashMap<String,String> = HashMap<String,String>()
        requestMap["baseTokenKey"] = "YOUR_BASE_TOKEN_KEY"
        requestMap["index"] = index
        requestMap["pgSize"] = pgSize
        requestMap["allocationAreaTBsr"] = allocationAreaTBsr
        requestMap["Type"] = Type
        requestMap["searchTxt"] = searchTxt
        requestMap["leadStatus"] = leadStatus

        // The base token key is left out of the logged request
        val requestString = Gson().toJson(requestMap - "baseTokenKey")
        // Map minus a key builds a new map, so requestMap itself still carries all seven entries
        // into the request body, while the log shows six.
        AppLog.printLog("RequestMap", requestString)
        
        // The cast happens here only when showDialog is true, but the error and success handlers
        // below cast again regardless, so a non-BaseActivity context still fails there.
        if (showDialog){
            (context as BaseActivity).showDialog()
        }

        // subscribeOn moves the network call to an io thread whatever its place in the chain;
        // observeOn coming first makes doOnError and both subscribe callbacks run on the main
        // thread, which the dialog and toast calls need.
        val disposable = apiInterface!!.getSocietyAssigned(authToken,
            ApiUrls.getJSONRequestBody(requestMap)
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { throwable ->
                AppLog.printLog("ResponseError", throwable.message.toString())
                (context as BaseActivity).dismissDialog()
                    // doOnError runs before the subscriber's error callback, so the user-facing
                    // handling lives here and the callback further down only logs.
                    if (throwable is HttpException) {
                        AppLog.printLog("ResponseOfError", throwable.code())
                        // Service unavailable: show the retry dialog instead of a toast
                        if (throwable.code() == 503) {
                            // The retry button only closes the dialog; no new request is issued
                            // from here.
                            val dialog: RetryDialog = RetryDialog(context, 2)
                            dialog.setOnRetryButtonClickListener(View.OnClickListener {
                                dialog.dismiss()
                            })
                            dialog.show()
                        } else {
                            context.showToast(context.getString(R.string.something_went_wrong))

                        }
                    } else if (throwable is SocketTimeoutException || throwable is IOException) {
                        // SocketTimeoutException is itself an IOException, so the IOException test
                        // alone decides this branch; any other throwable gets no toast and is only
                        // logged.
                        context.showToast(context.getString(R.string.internet_is_slow))
                    }
            }
            .subscribe(
                { temp: ApiResponseModels.AreaAssignedResponse ->
                    try {
                        (context as BaseActivity).dismissDialog()
                        // The try block catches anything thrown by the dismiss, the log
                        // serialisation or the LiveData update; if it fires before the assignment
                        // below, data stays unset.
                        val response = Gson().toJson(temp)
                        AppLog.printLog("ResponseApi", response.toString())
                        // setValue is allowed here because observeOn delivers on the main thread;
                        // LiveData rejects setValue from a background thread.
                        data.value = temp
                    } catch (e: Exception) {
                        println(e.printStackTrace())
                    }
                }
            ) { throwable: Throwable ->
                AppLog.printLog("ThrowableError", throwable.toString())
            }
        (context as? LifecycleOwner)?.lifecycle?.addObserver(object : LifecycleEventObserver {
            // Registered only when the context is a LifecycleOwner: on ON_DESTROY the subscription
            // is disposed so no callback touches the destroyed activity, and the observer removes
            // itself. Other contexts keep the subscription until the call finishes.
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    disposable.dispose()
                    source.lifecycle.removeObserver(this)
                }
            }
        })
        // Returned before the response arrives; callers must observe it rather than read its value
        // right away.
        return data
    }

    /**
     * Sends one allocation area with a party and group id. Unlike getSocietyAssigned it always
     * shows the progress dialog, and the Disposable from subscribe is not kept, so the call runs
     * to completion even if the activity is destroyed.
     */
    fun getAssignSocietyToOnBoarded(
        context: Context,
        authToken: String,
        assignToPartyTBSr: String,
        assignGroupTBSr: String,
        allocationAreaTBsr: String
    ): MutableLiveData<ApiResponseModels.CommonResponseModel> {
        val data: MutableLiveData<ApiResponseModels.CommonResponseModel> =
            MutableLiveData<ApiResponseModels.CommonResponseModel>()

        val requestMap:HashMap<String,String> = HashMap<String,String>()
        requestMap["assignToPartyTBSr"] = assignToPartyTBSr
        requestMap["assignGroupTBSr"] = assignGroupTBSr
        requestMap["allocationAreaTBsr"] = allocationAreaTBsr

        // Logged in full, since this map holds no token key.
        val requestString = Gson().toJson(requestMap)
        AppLog.printLog("RequestMap", requestString)

            (context as BaseActivity).showDialog()


        apiInterface!!.getAssignSocietyToOnBoarded(authToken,
            ApiUrls.getJSONRequestBody(requestMap)
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { throwable ->
                AppLog.printLog("ResponseError", throwable.message.toString())
                // context is smart-cast to BaseActivity by the earlier cast, which is why
                // dismissDialog can be called on it directly.
                context.dismissDialog()
                if (throwable is HttpException) {
                    // Same branching as getSocietyAssigned: a 503 opens a RetryDialog, any other
                    // HTTP code shows a generic toast.
                    AppLog.printLog("ResponseOfError", throwable.code())
                    if (throwable.code() == 503) {
                        val dialog: RetryDialog = RetryDialog(context, 2)
                        dialog.setOnRetryButtonClickListener(View.OnClickListener {
                            dialog.dismiss()
                        })
                        dialog.show()
                    } else {
                        context.showToast(context.getString(R.string.something_went_wrong))

                    }
                } else if (throwable is SocketTimeoutException || throwable is IOException) {
                    context.showToast(context.getString(R.string.internet_is_slow))
                }
            }
            .subscribe(
                { temp: ApiResponseModels.CommonResponseModel ->
                    try {
                        // Dismiss comes first so the dialog is already closed if logging or the
                        // LiveData update throws.
                        context.dismissDialog()
                        val response = Gson().toJson(temp)
                        AppLog.printLog("ResponseApi", response.toString())
                        // data is only set on success; a failed call leaves it without a value.
                        data.value = temp
                    } catch (e: Exception) {
                        println(e.printStackTrace())
                    }
                }
            ) { throwable: Throwable ->
                AppLog.printLog("ThrowableError", throwable.toString())
            }
        return data
    }

    /**
     * Multi-area variant: the whole list goes into one request body built by
     * ApiUrls.getRequestBodyAssignZones together with the party and group ids, so a single
     * response covers the list. Unlike the single-area call, no request log is written.
     */
    fun getAssignSocietyToOnBoardedMulti(
        context: Context,
        authToken: String,
        assignToPartyTBSr: String,
        assignGroupTBSr: String,
        mList: java.util.ArrayList<String>
    ): MutableLiveData<ApiResponseModels.CommonResponseModel> {
        val data: MutableLiveData<ApiResponseModels.CommonResponseModel> =
            MutableLiveData<ApiResponseModels.CommonResponseModel>()


            (context as BaseActivity).showDialog()


        apiInterface!!.getAssignSocietyToOnBoardedMulti(authToken,
            ApiUrls.getRequestBodyAssignZones(mList,assignToPartyTBSr,assignGroupTBSr)
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { throwable ->
                AppLog.printLog("ResponseError", throwable.message.toString())
                // Dismissed before the error is classified, so the progress dialog does not stay
                // up behind a toast or RetryDialog.
                context.dismissDialog()
                if (throwable is HttpException) {
                    AppLog.printLog("ResponseOfError", throwable.code())
                    if (throwable.code() == 503) {
                        val dialog: RetryDialog = RetryDialog(context, 2)
                        dialog.setOnRetryButtonClickListener(View.OnClickListener {
                            dialog.dismiss()
                        })
                        dialog.show()
                    } else {
                        context.showToast(context.getString(R.string.something_went_wrong))

                    }
                } else if (throwable is SocketTimeoutException || throwable is IOException) {
                    context.showToast(context.getString(R.string.internet_is_slow))
                }
            }
            .subscribe(
                { temp: ApiResponseModels.CommonResponseModel ->
                    try {
                        context.dismissDialog()
                        val response = Gson().toJson(temp)
                        AppLog.printLog("ResponseApi", response.toString())
                        // Observers of the returned LiveData get this value on the main thread.
                        data.value = temp
                    } catch (e: Exception) {
                        println(e.printStackTrace())
                    }
                }
            ) { throwable: Throwable ->
                AppLog.printLog("ThrowableError", throwable.toString())
            }
        return data
    }

    /**
     * Sends the list and one user id in a single request whose body comes from
     * ApiUrls.getRequestBodyAssignSalePerson; error and success handling match the other methods.
     */
    fun getAssignSalePerson(
        context: Context,
        authToken: String,
        assignToUserID: String,
        mList: ArrayList<String>
    ): MutableLiveData<ApiResponseModels.CommonResponseModel> {
        val data: MutableLiveData<ApiResponseModels.CommonResponseModel> =
            MutableLiveData<ApiResponseModels.CommonResponseModel>()


        (context as BaseActivity).showDialog()


        apiInterface!!.getAssignSalePerson(authToken,
            ApiUrls.getRequestBodyAssignSalePerson(mList,assignToUserID)
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { throwable ->
                AppLog.printLog("ResponseError", throwable.message.toString())
                // The smart cast from the showDialog cast above lets dismissDialog and showToast
                // be called on context without another cast.
                context.dismissDialog()
                if (throwable is HttpException) {
                    AppLog.printLog("ResponseOfError", throwable.code())
                    if (throwable.code() == 503) {
                        val dialog: RetryDialog = RetryDialog(context, 2)
                        dialog.setOnRetryButtonClickListener(View.OnClickListener {
                            dialog.dismiss()
                        })
                        dialog.show()
                    } else {
                        context.showToast(context.getString(R.string.something_went_wrong))

                    }
                } else if (throwable is SocketTimeoutException || throwable is IOException) {
                    context.showToast(context.getString(R.string.internet_is_slow))
                }
            }
            .subscribe(
                { temp: ApiResponseModels.CommonResponseModel ->
                    try {
                        context.dismissDialog()
                        val response = Gson().toJson(temp)
                        AppLog.printLog("ResponseApi", response.toString())
                        // Only reached after a successful, parsed response; HTTP errors never get
                        // here.
                        data.value = temp
                    } catch (e: Exception) {
                        println(e.printStackTrace())
                    }
                }
            ) { throwable: Throwable ->
                AppLog.printLog("ThrowableError", throwable.toString())
            }
        return data
    }

    /**
     * Sends a migration request for the given assigned-area entries. The eight values are passed
     * by position to getRequestBodyMigrateZones, and all but the list are Strings, so swapping two
     * of them still compiles but puts values in the wrong fields; keep the order in step with that
     * builder.
     */
    fun getAssignMigrateZones(
        context: Context,
        authToken: String,
        mList: ArrayList<ApiResponseModels.AreaAssignedResponse.Response.ObjAssgnLst>,
        cBy: String,
        allocationTBSr: String,
        isActive: String,
        parentAreaName: String,
        parentAreaCode: String,
        underAreaCode: String,
        underAreaErpID: String,
    ): MutableLiveData<ApiResponseModels.CommonResponseModel> {
        val data: MutableLiveData<ApiResponseModels.CommonResponseModel> =
            MutableLiveData<ApiResponseModels.CommonResponseModel>()
        (context as BaseActivity).showDialog()
        apiInterface!!.getAssignMigrateZones(
            authToken,
            ApiUrls.getRequestBodyMigrateZones(
                mList,cBy,allocationTBSr,isActive,parentAreaName,parentAreaCode,underAreaCode,underAreaErpID
            )
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { throwable ->
                AppLog.printLog("ResponseError", throwable.message.toString())
                // An error that is neither HTTP nor IO still dismisses the dialog here, but shows
                // nothing to the user.
                context.dismissDialog()
                if (throwable is HttpException) {
                    AppLog.printLog("ResponseOfError", throwable.code())
                    if (throwable.code() == 503) {
                        val dialog: RetryDialog = RetryDialog(context, 2)
                        dialog.setOnRetryButtonClickListener(View.OnClickListener {
                            dialog.dismiss()
                        })
                        dialog.show()
                    } else {
                        context.showToast(context.getString(R.string.something_went_wrong))

                    }
                } else if (throwable is SocketTimeoutException || throwable is IOException) {
                    context.showToast(context.getString(R.string.internet_is_slow))
                }
            }
            .subscribe(
                { temp: ApiResponseModels.CommonResponseModel ->
                    try {
                        context.dismissDialog()
                        val response = Gson().toJson(temp)
                        AppLog.printLog("ResponseApi", response.toString())
                        // Set only from this success callback; a failed migration leaves the
                        // LiveData empty.
                        data.value = temp
                    } catch (e: Exception) {
                        println(e.printStackTrace())
                    }
                }
            ) { throwable: Throwable ->
                AppLog.printLog("ThrowableError", throwable.toString())
            }
        // Returned empty; it is filled only if the call succeeds.
        return data
    }


}
