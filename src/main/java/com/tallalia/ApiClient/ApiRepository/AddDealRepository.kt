/*
 * Sends deal requests (add, delete, drop, add remarks) to the backend through ApiInterface and
 * returns each result through a new MutableLiveData. Every method follows the same steps. It
 * copies its string arguments into a HashMap, logs that map as JSON, wraps it with
 * ApiUrls.getJSONRequestBody and passes it with the auth token to the matching ApiInterface call.
 * The call runs on the io scheduler and reports back on the main thread. Failures become a toast
 * or a RetryDialog, and a success sets the LiveData value. Only addRemarksInDeal shows no progress
 * dialog.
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
import com.tallalia.Utils.disposeOnDestroy
import com.tallalia.Views.Base.BaseActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * Holds no per-request state, so one instance can serve many calls, and each call gets its own
 * LiveData.
 */
class AddDealRepository {

    /**
     * Created once per instance, so every request from this object shares the same Retrofit
     * service.
     */
    private var apiInterface: ApiInterface? = ApiClient.createService(ApiInterface::class.java)

    /**
     * Caches inside the receiving instance: the first getInstance call on an object builds a
     * second AddDealRepository, and later calls on that same object return it.
     */
    private var mRepository: AddDealRepository? = null
    fun getInstance(): AddDealRepository {
        if (mRepository == null) {
            mRepository = AddDealRepository()
        }
        return mRepository!!
    }

    /**
     * Arguments are sent unchanged as strings. userId goes under the key "userID" and the rest
     * keep their parameter names, so a renamed key changes what the server receives.
     */
    fun getAddDeal(context: Context, authToken: String, userId: String, CRMTemplateTBSr: String, CRMTemplateStagesTBSr: String, LeadSourceTBSr: String, personName: String, mobileCountry: String, mobile: String, emailID: String, dealValue: String, expectedClosure: String, remarks: String, dealProbability: String, assignTo: String):
            MutableLiveData<ApiResponseModels.AddDealResponseModel> {
        // Returned empty and filled later. Observers see nothing until a successful response
        // arrives, and nothing at all if the call fails.
        val mutableLiveData = MutableLiveData<ApiResponseModels.AddDealResponseModel>()

        val requestMap: HashMap<String, String> = HashMap()
        requestMap["userID"] = userId
        requestMap["CRMTemplateTBSr"] = CRMTemplateTBSr
        requestMap["CRMTemplateStagesTBSr"] = CRMTemplateStagesTBSr
        requestMap["LeadSourceTBSr"] = LeadSourceTBSr
        requestMap["personName"] = personName
        requestMap["mobileCountry"] = mobileCountry
        requestMap["mobile"] = mobile
        requestMap["emailID"] = emailID
        requestMap["dealValue"] = dealValue
        requestMap["expectedClosure"] = expectedClosure
        requestMap["remarks"] = remarks
        requestMap["dealProbability"] = dealProbability
        requestMap["assignTo"] = assignTo

        // This serialization is only for the log line; the request body is built separately from
        // the same map.
        val requestMapString = Gson().toJson(requestMap).toString()
        AppLog.printLog("RequestMap", requestMapString)
        (context as BaseActivity).showDialog()



        // Because of subscribeOn, the request runs on an io thread wherever that operator sits in
        // the chain. observeOn makes both doOnError and subscribe run on the main thread, which
        // the dialog, toast and LiveData calls need.
        val disposable = apiInterface!!.getAddDeal(authToken, ApiUrls.getJSONRequestBody(requestMap))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError {
                    // message can be null, and toString then logs the text "null".
                    AppLog.printLog("ResponseError", it.message.toString())
                    context.dismissDialog()
                    // SocketTimeoutException is a subclass of IOException, so this branch treats
                    // every I/O failure as a slow connection.
                    if (it is SocketTimeoutException || it is IOException) {
                        context.showToast(context.getString(R.string.internet_is_slow))
                    } else {
                        val code = (it as HttpException).code()
                        // Any status from 500 to 599 opens the retry dialog. For example, 503
                        // shows the dialog, while 404 falls through to the generic toast.
                        if (code >= 500 && code <= 599) {
                            val retryDialog = RetryDialog(context, 2)
                            retryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                                // The retry button only closes the dialog; no new request is made
                                // from here.
                                retryDialog.dismiss()
                            })
                            retryDialog.show()
                        } else {
                            context.showToast(context.getString(R.string.something_went_wrong))
                        }

                    }
                }
                .subscribe({

                    try {

                        // The progress dialog is closed before the value is published, so
                        // observers reacting to the result do not find it still showing.
                        context.dismissDialog()
                        AppLog.printLog("ApiResponse", Gson().toJson(it).toString())
                        // setValue requires the main thread, which is guaranteed here by
                        // observeOn.
                        mutableLiveData.value = it


                    } catch (ex: Exception) {
                        println(ex.printStackTrace())
                    }

                }, {

                    // After doOnError runs, the same throwable ends here and is only logged.
                    // Having this error consumer keeps RxJava from passing the failure to its
                    // global error handler.
                    AppLog.printLog("ThrowableError", it.toString())

                })

        // Only this method passes its subscription to disposeOnDestroy with the activity; the
        // other methods keep no reference to theirs.
        disposeOnDestroy(context, disposable)

        // Returns right away, before the network call has finished.
        return mutableLiveData

    }


    /**
     * The parameter order here is userId and then authToken, the opposite of getAddDeal, so
     * callers must not swap them.
     */
    fun getDeleteDeal(context: Context,userId: String,authToken: String,sr: String): MutableLiveData<ApiResponseModels.CommonResponseModel> {
        val mutableLiveData = MutableLiveData<ApiResponseModels.CommonResponseModel>()

        val requestMap: HashMap<String, String> = HashMap()
        requestMap["userID"] = userId
        requestMap["sr"] = sr


        val requestMapString = Gson().toJson(requestMap).toString()
        AppLog.printLog("RequestMap", requestMapString)
        (context as BaseActivity).showDialog()


        apiInterface!!.getDeleteDeal(authToken, ApiUrls.getJSONRequestBody(requestMap))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError {
                    AppLog.printLog("ResponseError", it.message.toString())
                    context.dismissDialog()
                    // HTTP errors are checked first here. Only 503 opens the retry dialog, and
                    // other server codes such as 500 get the generic toast, unlike the 500 to 599
                    // range in getAddDeal. An error that is neither HTTP nor I/O closes the
                    // progress dialog and shows no message.
                    if (it is HttpException) {
                        val code = it.code()
                        AppLog.printLog("ResponseOfError", code)
                        if (code == 503) {
                            val retryDialog = RetryDialog(context, 2)
                            retryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                                retryDialog.dismiss()
                            })
                            retryDialog.show()
                        } else {
                            context.showToast(context.getString(R.string.something_went_wrong))
                        }
                    } else if (it is SocketTimeoutException || it is IOException) {
                        context.showToast(context.getString(R.string.internet_is_slow))
                    }
                }
                .subscribe({

                    try {

                        context.dismissDialog()
                        AppLog.printLog("ApiResponse", Gson().toJson(it).toString())
                        // Same main-thread delivery as in getAddDeal.
                        mutableLiveData.value = it


                    } catch (ex: Exception) {
                        println(ex.printStackTrace())
                    }

                }, {

                    AppLog.printLog("ThrowableError", it.toString())

                })

        return mutableLiveData

    }
    /**
     * Marks a deal as dropped. isDrop and dropDate travel as plain strings, so their format is set
     * entirely by the caller.
     */
    fun getDropDeal(context: Context,userId: String,authToken: String,isDrop: String,remarks: String,sr: String,dropDate: String,dropReasonTBSr: String): MutableLiveData<ApiResponseModels.CommonResponseModel> {
        val mutableLiveData = MutableLiveData<ApiResponseModels.CommonResponseModel>()

        val requestMap: HashMap<String, String> = HashMap()
        requestMap["userID"] = userId
        requestMap["isDrop"] = isDrop
        requestMap["remarks"] = remarks
        requestMap["sr"] = sr
        requestMap["dropDate"] = dropDate
        requestMap["dropReasonTBSr"] = dropReasonTBSr


        val requestMapString = Gson().toJson(requestMap).toString()
        AppLog.printLog("RequestMap", requestMapString)
        (context as BaseActivity).showDialog()


        // Its error handling matches getDeleteDeal: retry dialog on 503, generic toast for other
        // HTTP codes, slow-internet toast for I/O failures.
        apiInterface!!.getDropDeal(authToken, ApiUrls.getJSONRequestBody(requestMap))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError {
                    AppLog.printLog("ResponseError", it.message.toString())
                    context.dismissDialog()
                    if (it is HttpException) {
                        val code = it.code()
                        AppLog.printLog("ResponseOfError", code)
                        if (code == 503) {
                            val retryDialog = RetryDialog(context, 2)
                            retryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                                retryDialog.dismiss()
                            })
                            retryDialog.show()
                        } else {
                            context.showToast(context.getString(R.string.something_went_wrong))
                        }
                    } else if (it is SocketTimeoutException || it is IOException) {
                        context.showToast(context.getString(R.string.internet_is_slow))
                    }
                }
                .subscribe({

                    try {

                        context.dismissDialog()
                        AppLog.printLog("ApiResponse", Gson().toJson(it).toString())
                        // Published only after the progress dialog is dismissed.
                        mutableLiveData.value = it


                    } catch (ex: Exception) {
                        println(ex.printStackTrace())
                    }

                }, {

                    AppLog.printLog("ThrowableError", it.toString())

                })

        return mutableLiveData

    }

    /**
     * Shows no progress dialog, so nothing is dismissed on success or failure. context is cast to
     * BaseActivity only where a toast is shown.
     */
    fun addRemarksInDeal(context: Context,userId: String,authToken: String,remarks: String,sr: String): MutableLiveData<ApiResponseModels.CommonResponseModel> {
        val mutableLiveData = MutableLiveData<ApiResponseModels.CommonResponseModel>()

        val requestMap: HashMap<String, String> = HashMap()
        requestMap["userID"] = userId
        requestMap["remarks"] = remarks
        requestMap["sr"] = sr


        val requestMapString = Gson().toJson(requestMap).toString()
        AppLog.printLog("RequestMap", requestMapString)


        // This subscription is not registered with disposeOnDestroy either, so it is not tied to
        // the activity's lifecycle.
        apiInterface!!.addRemarksInDeal(authToken, ApiUrls.getJSONRequestBody(requestMap))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError {
                    AppLog.printLog("ResponseError", it.message.toString())
                    if (it is HttpException) {
                        val code = it.code()
                        AppLog.printLog("ResponseOfError", code)
                        if (code == 503) {
                            // The dialog takes the plain context here, because no BaseActivity
                            // cast has happened on this path.
                            val retryDialog = RetryDialog(context, 2)
                            retryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                                retryDialog.dismiss()
                            })
                            retryDialog.show()
                        } else {
                            (context as BaseActivity).showToast(context.getString(R.string.something_went_wrong))
                        }
                    } else if (it is SocketTimeoutException || it is IOException) {
                        (context as BaseActivity).showToast(context.getString(R.string.internet_is_slow))
                    }
                }
                .subscribe({

                    try {

                        AppLog.printLog("ApiResponse", Gson().toJson(it).toString())
                        // Success only logs and publishes; there is no dialog to close.
                        mutableLiveData.value = it


                    } catch (ex: Exception) {
                        println(ex.printStackTrace())
                    }

                }, {

                    AppLog.printLog("ThrowableError", it.toString())

                })

        return mutableLiveData

    }

}
