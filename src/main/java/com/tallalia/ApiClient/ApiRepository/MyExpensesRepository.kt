/*
 * Wraps the expense and claim endpoints of ApiInterface so each call hands back a LiveData that a
 * screen can observe. Every method follows one path: it builds a request body from its arguments
 * and usually logs a JSON copy of it. It then shows the BaseActivity loading dialog, always in two
 * methods and otherwise only when showLoader is true. Finally it runs the Rx call on the io
 * scheduler and handles the outcome on the main thread. A success dismisses the dialog, logs the
 * response and sets it into the returned MutableLiveData. A failure dismisses the dialog, shows a
 * toast or a retry dialog chosen by exception type, and leaves the LiveData without a value. The
 * context passed to any method must be a BaseActivity, since each method casts it to one.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.belrara.plus.ApiClient.Request.ExpensesTeamListRequest
import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.tallalia.ApiClient.ApiClient
import com.tallalia.ApiClient.ApiInterface
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.ApiClient.ApiResponseModels.AddDaDetailsReponse
import com.tallalia.ApiClient.ApiResponseModels.ClaimedTimelimeResponse
import com.tallalia.ApiClient.ApiResponseModels.CommonResponseModel
import com.tallalia.ApiClient.ApiResponseModels.DAExpensesNameListResponse
import com.tallalia.ApiClient.ApiResponseModels.MyExpensesResponse
import com.tallalia.ApiClient.ApiResponseModels.PunchInOutImageResponse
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
 * The only state shared between calls is the ApiInterface service; each call makes its own
 * MutableLiveData, so overlapping calls never write into each other's result holder.
 */
class MyExpensesRepository {

    //region api request
    private var mRepository: MyExpensesRepository? = null
    /**
     * Created once per repository object through ApiClient.createService; every method
     * dereferences it with !!, so it must stay non-null for the object's lifetime.
     */
    private var apiInterface: ApiInterface? = ApiClient.createService(ApiInterface::class.java)

    /**
     * Creates a repository on the first call and stores it in mRepository, the field of the object
     * this is called on; later calls on that same object return the stored one, while another
     * MyExpensesRepository has its own field and so its own stored copy.
     */
    fun getInstance(): MyExpensesRepository {
        if (mRepository == null) {
            mRepository = MyExpensesRepository()
        }
        return mRepository!!
    }


    /**
     * Sends userID, empErpID, status, a fromDate/toDate range and the paging values index and
     * pgSize, all as strings passed through unchanged, so the caller decides the page numbering
     * and date format; the MyExpensesResponse arrives later on the main thread.
     */
    fun getClaimTAList(
        context: Context, authToken: String, userID: String,
        empErpID: String, index: String, status: String,
        pgSize: String, fromDate: String, toDate: String,
        showLoader: Boolean
    ): MutableLiveData<MyExpensesResponse> {


        // Returned before the network call finishes and only given a value on success, so an
        // observer sees nothing at all when the call fails.
        val mResponse = MutableLiveData<MyExpensesResponse>()

        // Keys are the field names written into the body; the map is String to String, so every
        // argument must be a non-null String.
        val requestHash = HashMap<String, String>()
        requestHash.put("userID", userID)
        requestHash.put("empErpID", empErpID)
        requestHash.put("index", index)
        requestHash.put("status", status)
        requestHash.put("pgSize", pgSize)
        requestHash.put("fromDate", fromDate)
        requestHash.put("toDate", toDate)
        // Serialized only for the log line; the body actually sent is built from the same map by
        // ApiUrls.getJSONRequestBody below.
        val jsonStringMap = Gson().toJson(requestHash)
        AppLog.printLog("RequestMap", jsonStringMap)

        // The cast throws ClassCastException when context is not a BaseActivity; with showLoader
        // false no cast happens here, but the error and success handlers still cast, so the
        // precondition holds either way.
        if (showLoader)
            (context as BaseActivity).showDialog()

        // subscribeOn moves the request onto the io scheduler, and observeOn delivers doOnError
        // and both subscribe callbacks on the main thread; that is what lets the handlers touch
        // dialogs and set mResponse.value, since LiveData's setValue must run on the main thread.
        apiInterface!!.getClaimTAList(authToken, ApiUrls.getJSONRequestBody(requestHash))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { throwable ->

                AppLog.printLog("ResponseError", throwable.message.toString())

                (context as BaseActivity).dismissDialog()

                // doOnError runs before the error consumer passed to subscribe, so all user-facing
                // handling lives here and the consumer only logs; the cast just above also
                // smart-casts context to BaseActivity for the rest of this lambda, which is why
                // showToast resolves.
                if (throwable is HttpException) {
                    AppLog.printLog("ResponseOfError", throwable.code())

                    // Example: a 500 or a 404 shows the generic something_went_wrong toast, and
                    // only a 503 opens the retry dialog.
                    if (throwable.code() != 503) {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    } else {
                        // The retry button here only closes the dialog and does not send the
                        // request again; to retry, the screen has to call this method once more.
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                            retryDialog.dismiss()
                        })
                        retryDialog.show()
                    }

                } else if (throwable is SocketTimeoutException) {
                    // SocketTimeoutException is a subclass of IOException, so it has to be tested
                    // first to get its own branch; both branches show internet_is_slow, and any
                    // other throwable shows no message.
                    context.showToast(context.getString(R.string.internet_is_slow))

                } else if (throwable is IOException) {
                    context.showToast(context.getString(R.string.internet_is_slow))

                }

            }
            .subscribe(
                { claimListResponse ->

                    try {

                        (context as BaseActivity).dismissDialog()
                        // Turned back into JSON only so the full response can be logged.
                        val responseJsonString = Gson().toJson(claimListResponse)
                        AppLog.printLog("ResponseApi", responseJsonString)
                        // Setting value notifies active observers right away; anything thrown in
                        // this block, including from an observer, is caught below instead of
                        // reaching the error consumer.
                        mResponse.value = claimListResponse
                    } catch (e: Exception) {
                        // printStackTrace writes the trace to standard error, and the surrounding
                        // println then prints its Unit return value.
                        println(e.printStackTrace())
                    }
                },
                { AppLog.printLog("ThrowableError", it.toString()) })

        // Returned synchronously, normally before the response arrives, so callers observe it
        // rather than reading value right away.
        return mResponse
    }


    /**
     * Unlike getClaimTAList, the caller's ExpensesTeamListRequest object is handed to the call as
     * the body instead of a string map; the result type and the error and success handling are the
     * same.
     */
    fun getTeamClaimTAList(
        context: Context, authToken: String,
        mRequest: ExpensesTeamListRequest,
        showLoader: Boolean
    ): MutableLiveData<MyExpensesResponse> {


        val mResponse = MutableLiveData<MyExpensesResponse>()

        val requestHash = HashMap<String, String>()
        // Gson here feeds only the log line; mRequest itself goes to the call below as it is.
        val jsonStringMap = Gson().toJson(mRequest)
        AppLog.printLog("RequestMap", jsonStringMap)

        if (showLoader)
            (context as BaseActivity).showDialog()

        // The loader, thread switching and result delivery behave as in getClaimTAList, so a
        // change to one usually belongs in both.
        apiInterface!!.getTeamClaimTAList(authToken, mRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { throwable ->

                AppLog.printLog("ResponseError", throwable.message.toString())

                (context as BaseActivity).dismissDialog()

                if (throwable is HttpException) {
                    AppLog.printLog("ResponseOfError", throwable.code())

                    if (throwable.code() != 503) {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    } else {
                        // The same 503 handling as the other calls: the dialog's button dismisses
                        // it and nothing is resent.
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                            retryDialog.dismiss()
                        })
                        retryDialog.show()
                    }

                } else if (throwable is SocketTimeoutException) {
                    context.showToast(context.getString(R.string.internet_is_slow))

                } else if (throwable is IOException) {
                    context.showToast(context.getString(R.string.internet_is_slow))

                }

            }
            .subscribe(
                { claimListResponse ->

                    try {

                        (context as BaseActivity).dismissDialog()
                        val responseJsonString = Gson().toJson(claimListResponse)
                        AppLog.printLog("ResponseApi", responseJsonString)
                        // Set on the main thread because of observeOn, so observers registered by
                        // the screen run synchronously here.
                        mResponse.value = claimListResponse
                    } catch (e: Exception) {
                        println(e.printStackTrace())
                    }
                },
                { AppLog.printLog("ThrowableError", it.toString()) })

        return mResponse
    }

    /**
     * Submits one record made of punch-in and punch-out times and images, distances, rate, amount
     * and remarks, and returns the CommonResponseModel; there is no showLoader parameter, so the
     * dialog always appears.
     */
    fun getClaimTA(
        context: Context, authToken: String, userID: String,
        empErpID: String, claimDt: String, _id: String,
        punchInTime: String, punchInImage: String, punchOutTime: String,
        punchOutImage: String, distanceTravelled: String, distanceClaimed: String,
        claimRate: String, claimAmount: String, remarks: String
    ): MutableLiveData<CommonResponseModel> {


        val mResponse = MutableLiveData<CommonResponseModel>()

        val requestHash = HashMap<String, String>()
        requestHash.put("userID", userID)
        requestHash.put("empErpID", empErpID)
        // The date goes under the key claimDate here, while getExpensesNameList,
        // getPunchInOutImage and getDAExpenseNameList send it under claimDt.
        requestHash.put("claimDate", claimDt)
        requestHash.put("_id", _id)
        requestHash.put("punchInTime", punchInTime)
        requestHash.put("punchInImage", punchInImage)
        requestHash.put("punchOutTime", punchOutTime)
        requestHash.put("punchOutImage", punchOutImage)
        requestHash.put("distanceTravelled", distanceTravelled)
        requestHash.put("distanceClaimed", distanceClaimed)
        requestHash.put("claimRate", claimRate)
        // Amounts, rates and distances are sent as strings exactly as given, so any number
        // formatting is the caller's job.
        requestHash.put("claimAmount", claimAmount)
        requestHash.put("remarks", remarks)
        val jsonStringMap = Gson().toJson(requestHash)
        AppLog.printLog("RequestMap", jsonStringMap)

        (context as BaseActivity).showDialog()


        // The cast on the line above runs unconditionally, so a non-BaseActivity context fails
        // before any request is made.
        apiInterface!!.getClaimTA(authToken, ApiUrls.getJSONRequestBody(requestHash))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { throwable ->

                AppLog.printLog("ResponseError", throwable.message.toString())

                // No cast is needed: the unconditional cast before the call smart-casts context to
                // BaseActivity, and the lambdas keep that cast because context is a read-only
                // parameter.
                context.dismissDialog()

                if (throwable is HttpException) {
                    AppLog.printLog("ResponseOfError", throwable.code())

                    if (throwable.code() != 503) {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    } else {
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                            retryDialog.dismiss()
                        })
                        retryDialog.show()
                    }

                } else if (throwable is SocketTimeoutException) {
                    context.showToast(context.getString(R.string.internet_is_slow))

                } else if (throwable is IOException) {
                    context.showToast(context.getString(R.string.internet_is_slow))

                }

            }
            .subscribe(
                { response ->

                    try {

                        // Relies on the same smart cast, so keep the earlier cast unconditional or
                        // add it back here.
                        context.dismissDialog()
                        val responseJsonString = Gson().toJson(response)
                        AppLog.printLog("ResponseApi", responseJsonString)
                        mResponse.value = response
                    } catch (e: Exception) {
                        println(e.printStackTrace())
                    }
                },
                { AppLog.printLog("ThrowableError", it.toString()) })

        return mResponse
    }

    /**
     * Sends one record together with its expense lines and image list; the body comes from
     * ApiUrls.getRequestBodyDaExpense instead of a string map, the scalar fields are nullable and
     * are passed on as they are, and no request is logged.
     */
    fun getAddUpdateDaExpenses(
        context: Context,
        authToken: String,
        userID: String?,
        empErpID: String?,
        claimDate: String?,
        claimAmount: String?,
        remarks: String?,
        _id: String?,
        objAreaExpense: ArrayList<AddDaDetailsReponse.Response.ObjExpenseLst>,
        objImgLst: ArrayList<ApiResponseModels.AddDaDetailsReponse.Response.ObjImgLst>,
        showLoader: Boolean): MutableLiveData<CommonResponseModel> {

        val mResponse = MutableLiveData<CommonResponseModel>()


        if (showLoader)
            (context as BaseActivity).showDialog()

        // Arguments are positional and must match the builder: remarks comes before _id here, the
        // reverse of getRequestBodyDAExpens in addUpdateDAexpens.
        apiInterface!!.getAddUpdateDaExpenses(
            authToken, ApiUrls.getRequestBodyDaExpense(
                objAreaExpense,
                objImgLst,
                userID,
                empErpID,
                claimDate,
                claimAmount,
                remarks,
                _id
            )
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { throwable ->

                AppLog.printLog("ResponseError", throwable.message.toString())

                (context as BaseActivity).dismissDialog()

                // From here the error handling matches the other calls; the context cast sits just
                // above inside this lambda.
                if (throwable is HttpException) {
                    AppLog.printLog("ResponseOfError", throwable.code())

                    if (throwable.code() != 503) {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    } else {
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                            retryDialog.dismiss()
                        })
                        retryDialog.show()
                    }

                } else if (throwable is SocketTimeoutException) {
                    context.showToast(context.getString(R.string.internet_is_slow))

                } else if (throwable is IOException) {
                    context.showToast(context.getString(R.string.internet_is_slow))

                }

            }
            .subscribe(
                { response ->

                    try {

                        (context as BaseActivity).dismissDialog()
                        val responseJsonString = Gson().toJson(response)
                        AppLog.printLog("ResponseApi", responseJsonString)
                        // CommonResponseModel is set as received, so whatever status the server
                        // puts in it is left for the observer to check.
                        mResponse.value = response
                    } catch (e: Exception) {
                        println(e.printStackTrace())
                    }
                },
                { AppLog.printLog("ThrowableError", it.toString()) })

        return mResponse
    }

    /**
     * Returns an AddDaDetailsReponse for one claim date; its nested ObjExpenseLst and ObjImgLst
     * types are the element types of the lists getAddUpdateDaExpenses takes.
     */
    fun getExpensesNameList(
        context: Context, authToken: String, userID: String,
        empErpID: String, claimDt: String,
        showLoader: Boolean
    ): MutableLiveData<AddDaDetailsReponse> {

        val mResponse = MutableLiveData<AddDaDetailsReponse>()

        val requestHash = HashMap<String, String>()
        requestHash.put("userID", userID)
        requestHash.put("empErpID", empErpID)
        // The date is sent under claimDt, matching getDAExpenseNameList and getPunchInOutImage.
        requestHash.put("claimDt", claimDt)
        val jsonStringMap = Gson().toJson(requestHash)
        AppLog.printLog("RequestMap", jsonStringMap)

        if (showLoader)
            (context as BaseActivity).showDialog()

        // Same thread switching as the other calls: the request runs on io and the handlers run on
        // the main thread.
        apiInterface!!.getExpensesNameList(authToken, ApiUrls.getJSONRequestBody(requestHash))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { throwable ->

                AppLog.printLog("ResponseError", throwable.message.toString())

                (context as BaseActivity).dismissDialog()

                if (throwable is HttpException) {
                    AppLog.printLog("ResponseOfError", throwable.code())

                    if (throwable.code() != 503) {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    } else {
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                            retryDialog.dismiss()
                        })
                        retryDialog.show()
                    }

                } else if (throwable is SocketTimeoutException) {
                    context.showToast(context.getString(R.string.internet_is_slow))

                } else if (throwable is IOException) {
                    context.showToast(context.getString(R.string.internet_is_slow))

                }

            }
            .subscribe(
                { expensesNameResponse ->

                    try {

                        (context as BaseActivity).dismissDialog()
                        val responseJsonString = Gson().toJson(expensesNameResponse)
                        AppLog.printLog("ResponseApi", responseJsonString)
                        // Only a successful response reaches the LiveData; on failure it stays
                        // empty.
                        mResponse.value = expensesNameResponse
                    } catch (e: Exception) {
                        println(e.printStackTrace())
                    }
                },
                { AppLog.printLog("ThrowableError", it.toString()) })

        return mResponse
    }

    /**
     * Fetches a ClaimedTimelimeResponse page for the record with this _id, paged by index and
     * pgSize as in getClaimTAList; empErpID is not part of this request.
     */
    fun getClaimedTimeline(
        context: Context, authToken: String, userID: String,
        _id: String, index: String, pgSize: String,
        showLoader: Boolean
    ): MutableLiveData<ClaimedTimelimeResponse> {

        val mResponse = MutableLiveData<ClaimedTimelimeResponse>()

        val requestHash = HashMap<String, String>()
        requestHash.put("userID", userID)
        requestHash.put("_id", _id)
        requestHash.put("index", index)
        requestHash.put("pgSize", pgSize)
        val jsonStringMap = Gson().toJson(requestHash)
        AppLog.printLog("RequestMap", jsonStringMap)


        // When showLoader is false no dialog is shown, but the handlers still call dismissDialog
        // on every outcome.
        if (showLoader)
            (context as BaseActivity).showDialog()

        apiInterface!!.getClaimedTimeline(authToken, ApiUrls.getJSONRequestBody(requestHash))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { throwable ->

                AppLog.printLog("ResponseError", throwable.message.toString())

                (context as BaseActivity).dismissDialog()

                if (throwable is HttpException) {
                    AppLog.printLog("ResponseOfError", throwable.code())

                    if (throwable.code() != 503) {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    } else {
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                            retryDialog.dismiss()
                        })
                        retryDialog.show()
                    }

                } else if (throwable is SocketTimeoutException) {
                    context.showToast(context.getString(R.string.internet_is_slow))

                } else if (throwable is IOException) {
                    context.showToast(context.getString(R.string.internet_is_slow))

                }

            }
            .subscribe(
                { expensesClaimedTimelineResponse ->

                    try {

                        (context as BaseActivity).dismissDialog()
                        val responseJsonString = Gson().toJson(expensesClaimedTimelineResponse)
                        AppLog.printLog("ResponseApi", responseJsonString)
                        // Assigned inside the try, so a failure while logging the response skips
                        // this assignment.
                        mResponse.value = expensesClaimedTimelineResponse
                    } catch (e: Exception) {
                        println(e.printStackTrace())
                    }
                },
                { AppLog.printLog("ThrowableError", it.toString()) })

        return mResponse
    }

    /**
     * Always shows the dialog, and the body carries a baseTokenKey entry next to the user and date
     * fields.
     */
    fun getPunchInOutImage(
        context: Context, authToken: String, userID: String,
        empErpID: String, claimDt: String
    ): MutableLiveData<PunchInOutImageResponse> {

        val mResponse = MutableLiveData<PunchInOutImageResponse>()

        val requestHash = HashMap<String, String>()
        // This entry is part of the body sent to the server but is dropped from the logged copy
        // below.
        requestHash.put("baseTokenKey", "BASE_TOKEN_KEY_PLACEHOLDER")
        requestHash.put("userID", userID)
        requestHash.put("empErpID", empErpID)
        requestHash.put("claimDt", claimDt)
        // the token key is left out of the logged request
        val jsonStringMap = Gson().toJson(requestHash.filterKeys { it != "baseTokenKey" })
        // filterKeys returns a new map, so requestHash still holds the entry when the body is
        // built from it below.
        AppLog.printLog("RequestMap", jsonStringMap)

        (context as BaseActivity).showDialog()

        // Built from the full map, so the entry left out of the log is still sent.
        apiInterface!!.getPunchInOutImage(authToken, ApiUrls.getJSONRequestBody(requestHash))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { throwable ->

                AppLog.printLog("ResponseError", throwable.message.toString())

                // context is already smart-cast to BaseActivity by the unconditional cast before
                // the call.
                context.dismissDialog()

                if (throwable is HttpException) {
                    AppLog.printLog("ResponseOfError", throwable.code())

                    if (throwable.code() != 503) {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    } else {
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                            retryDialog.dismiss()
                        })
                        retryDialog.show()
                    }

                } else if (throwable is SocketTimeoutException) {
                    context.showToast(context.getString(R.string.internet_is_slow))

                } else if (throwable is IOException) {
                    context.showToast(context.getString(R.string.internet_is_slow))

                }

            }
            .subscribe(
                { punchInOutImageResponse ->

                    try {

                        context.dismissDialog()
                        val responseJsonString = Gson().toJson(punchInOutImageResponse)
                        AppLog.printLog("ResponseApi", responseJsonString)
                        // Set only on success; the error path leaves this LiveData empty.
                        mResponse.value = punchInOutImageResponse
                    } catch (e: Exception) {
                        println(e.printStackTrace())
                    }
                },
                { AppLog.printLog("ThrowableError", it.toString()) })

        return mResponse
    }


    /**
     * Sends the same three fields as getExpensesNameList to a different endpoint and returns
     * DAExpensesNameListResponse, whose nested ObjExpenseLst type is the element type
     * addUpdateDAexpens takes.
     */
    fun getDAExpenseNameList(
        context: Context,
        authToken: String,
        userID: String,
        empErpID: String,
        claimDt: String,
        showLoader: Boolean
    ): MutableLiveData<DAExpensesNameListResponse> {
        val mResponse = MutableLiveData<DAExpensesNameListResponse> ()

        val requestHash = HashMap<String, String>()
        requestHash.put("userID", userID)
        requestHash.put("empErpID", empErpID)
        requestHash.put("claimDt",claimDt)
        val jsonStringMap = Gson().toJson(requestHash)
        AppLog.printLog("RequestMap", jsonStringMap)

        if (showLoader)
            (context as BaseActivity).showDialog()

        apiInterface!!.getDAExpenseNameList(authToken,ApiUrls.getJSONRequestBody(requestHash))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { throwable ->

                AppLog.printLog("ResponseError",throwable.message.toString())

                (context as BaseActivity).dismissDialog()

                // Same branches as the other calls: 503 opens the retry dialog, any other HTTP
                // code shows the generic toast.
                if(throwable is HttpException){
                    AppLog.printLog("ResponseOfError",throwable.code())

                    if(throwable.code()!= 503) {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    }else {
                        val retryDialog = RetryDialog(context,2)
                        retryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                            retryDialog.dismiss()
                        })
                        retryDialog.show()
                    }

                }else if(throwable is SocketTimeoutException){
                    context.showToast(context.getString(R.string.internet_is_slow))

                }else if(throwable is IOException){
                    context.showToast(context.getString(R.string.internet_is_slow))

                }

            }
            .subscribe({ response ->

                try{

                    (context as BaseActivity).dismissDialog()
                    val responseJsonString = Gson().toJson(response)
                    AppLog.printLog("ResponseApi",responseJsonString)
                    // Set on the main thread by way of observeOn, as setValue requires.
                    mResponse.value = response
                }catch (e:Exception){
                    println(e.printStackTrace())
                }
            },
                {AppLog.printLog("ThrowableError",it.toString())})

        return mResponse
    }


    /**
     * Counterpart of getAddUpdateDaExpenses for the DAExpensesNameListResponse model: expense
     * lines use that model's ObjExpenseLst and images are plain strings; nothing is logged before
     * sending.
     */
    fun addUpdateDAexpens(
        context: Context,
        authToken: String,
        _id: String,
        userID: String,
        empErpID: String,
        claimDt: String,
        claimAmount: String,
        mDataExpens: ArrayList<DAExpensesNameListResponse.Response.ObjExpenseLst>,
        mDataImg: ArrayList<String>,
        remarks: String,
        showLoader: Boolean
    ): MutableLiveData<CommonResponseModel> {

        val mResponse = MutableLiveData<CommonResponseModel>()

        if (showLoader)
            (context as BaseActivity).showDialog()

        // Positional order here is _id then remarks after claimAmount, which differs from
        // getRequestBodyDaExpense; keep it in step with getRequestBodyDAExpens's parameters.
        apiInterface!!.addUpdateDAexpens(
            authToken, ApiUrls.getRequestBodyDAExpens(
                mDataExpens, mDataImg, userID,
                empErpID, claimDt, claimAmount, _id, remarks
            )
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { throwable ->

                AppLog.printLog("ResponseError", throwable.message.toString())

                (context as BaseActivity).dismissDialog()

                // From here the error handling is the same as in every other call.
                if (throwable is HttpException) {
                    AppLog.printLog("ResponseOfError", throwable.code())

                    if (throwable.code() != 503) {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    } else {
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                            retryDialog.dismiss()
                        })
                        retryDialog.show()
                    }

                } else if (throwable is SocketTimeoutException) {
                    context.showToast(context.getString(R.string.internet_is_slow))

                } else if (throwable is IOException) {
                    context.showToast(context.getString(R.string.internet_is_slow))

                }

            }
            .subscribe(
                { response ->

                    try {

                        (context as BaseActivity).dismissDialog()
                        val responseJsonString = Gson().toJson(response)
                        AppLog.printLog("ResponseApi", responseJsonString)
                        // Observers get the CommonResponseModel only when the call succeeds.
                        mResponse.value = response
                    } catch (e: Exception) {
                        println(e.printStackTrace())
                    }
                },
                { AppLog.printLog("ThrowableError", it.toString()) })

        return mResponse
    }


    /**
     * Sends userID, status, srs and remarks as one request and returns the CommonResponseModel;
     * srs is passed through unchanged as a single string.
     */
    fun getUpdateTeamBulkClaim(
        context: Context, authToken: String, userID: String,
        status: String, srs: String, remarks: String,
        showLoader: Boolean
    ): MutableLiveData<CommonResponseModel> {


        val mResponse = MutableLiveData<CommonResponseModel>()

        val requestHash = HashMap<String, String>()
        requestHash.put("userID", userID)
        requestHash.put("status", status)
        requestHash.put("srs", srs)
        requestHash.put("remarks", remarks)
        val jsonStringMap = Gson().toJson(requestHash)
        // Logged before the loader is shown, so the log line appears even if the cast that follows
        // fails.
        AppLog.printLog("RequestMap", jsonStringMap)

        if (showLoader)
            (context as BaseActivity).showDialog()

        // Uses the same JSON body builder as the other map-based calls.
        apiInterface!!.getUpdateTeamBulkClaim(authToken, ApiUrls.getJSONRequestBody(requestHash))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { throwable ->

                AppLog.printLog("ResponseError", throwable.message.toString())

                (context as BaseActivity).dismissDialog()

                if (throwable is HttpException) {
                    AppLog.printLog("ResponseOfError", throwable.code())

                    if (throwable.code() != 503) {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    } else {
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                            retryDialog.dismiss()
                        })
                        retryDialog.show()
                    }

                } else if (throwable is SocketTimeoutException) {
                    context.showToast(context.getString(R.string.internet_is_slow))

                } else if (throwable is IOException) {
                    context.showToast(context.getString(R.string.internet_is_slow))

                }

            }
            .subscribe(
                { response ->

                    try {

                        (context as BaseActivity).dismissDialog()
                        val responseJsonString = Gson().toJson(response)
                        AppLog.printLog("ResponseApi", responseJsonString)
                        // The only place this LiveData gets a value; a failed call leaves it
                        // unset.
                        mResponse.value = response
                    } catch (e: Exception) {
                        println(e.printStackTrace())
                    }
                },
                { AppLog.printLog("ThrowableError", it.toString()) })

        // Handed back at once; the screen has to observe it to see the outcome.
        return mResponse
    }

    //endregion
}
