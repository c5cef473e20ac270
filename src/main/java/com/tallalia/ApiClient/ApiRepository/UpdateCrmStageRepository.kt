/*
 * Updates the stage of a CRM deal on the server and returns the reply as LiveData.
 * getUpdateCrmStage builds a string map from the deal fields and sends it as the JSON body with
 * the auth token beside it. While the call runs on an IO thread, the BaseActivity progress dialog
 * is shown. The dialog is dismissed on the main thread when a result or error arrives. The
 * subscription is handed to disposeOnDestroy together with the context.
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

class UpdateCrmStageRepository {

    /**
     * Set lazily by getInstance on the receiving object, which creates another repository on its
     * first call.
     */
    private var mRepository : UpdateCrmStageRepository? = null
    private var apiInterface: ApiInterface? = ApiClient.createService(ApiInterface::class.java)

    fun getInstance(): UpdateCrmStageRepository {
        if (mRepository == null) {
            mRepository = UpdateCrmStageRepository()
        }
        return mRepository as UpdateCrmStageRepository
    }


    fun getUpdateCrmStage(
        context: Context, userId:String,authToken:String, dealProbability: String
        ,remarks:String,sr:String,cRMTemplateTBSr:String,cRMTemplateStagesTBSr:String
        ,dealValue:String,probabilityAmt:String,dealTBType:String,wonDate:String)
    : MutableLiveData<ApiResponseModels.CommonResponseModel>
    {
        // Stays empty until a successful response; errors leave it unset, so observers must not
        // wait on it for failures.
        val data = MutableLiveData<ApiResponseModels.CommonResponseModel>()

        val map = HashMap<String, String>()
        // The server expects "userID" with a capital ID even though the parameter is userId.
        map["userID"] = userId
        map["dealProbability"] = dealProbability
        map["probabilityAmt"] = probabilityAmt
        map["dealValue"] = dealValue
        map["remarks"] = remarks
        map["sr"] = sr
        map["cRMTemplateTBSr"] = cRMTemplateTBSr
        map["cRMTemplateStagesTBSr"] = cRMTemplateStagesTBSr
        map["dealTBType"] = dealTBType
        map["wonDate"] = wonDate
        val gson = Gson()
        val requestString = gson.toJson(map)
        // The context is cast to BaseActivity just after this, so a plain Context fails here
        // before any request.
        AppLog.printLog("RequestMap", requestString)
        (context as BaseActivity).showDialog()

        // The auth token is a separate argument and only the map goes into the JSON request body.
        val disposable = apiInterface!!.getUpdateDealStage(authToken, ApiUrls.getJSONRequestBody(map))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { throwable ->
                AppLog.printLog("ResponseError",""+throwable.message.toString())
                context.dismissDialog()
                if (throwable is HttpException) {
                    AppLog.printLog("ResponseOfError",throwable.code())
                    // On 503 a RetryDialog is shown whose button just dismisses it; other HTTP
                    // codes show a generic toast.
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
                    // SocketTimeoutException and other IOExceptions both count as a slow
                    // connection.
                    context.showToast(context.getString(R.string.internet_is_slow))
                }

            }

            .subscribe({ response ->
                try {
                    context.dismissDialog()
                    val gson = Gson()
                    val mJson = gson.toJson(response)
                    AppLog.printLog("ApiResponse",""+mJson)
                    // Safe to set value directly because observeOn moved this callback to the main
                    // thread.
                    data.value = response
                } catch (e: Exception) {
                    println(e.printStackTrace())
                }
            },{
                    throwable -> AppLog.printLog("ThrowableError",""+throwable.toString())
            })
        // The disposable from subscribe is passed to disposeOnDestroy along with the same context.
        disposeOnDestroy(context, disposable)
        return data
    }

}
