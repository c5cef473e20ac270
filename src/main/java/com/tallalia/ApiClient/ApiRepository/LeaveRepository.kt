/*
 * Wraps the leave endpoints of ApiInterface, one method per endpoint, and each method returns a
 * new MutableLiveData that receives one value when its call succeeds. Each method follows the same
 * path: it optionally shows the BaseActivity loading dialog and packs its string arguments into a
 * HashMap (getTeamLeaves passes a request object instead). It then logs the payload as JSON, runs
 * the call on the RxJava IO scheduler and delivers the result on the Android main thread. On
 * failure it logs, closes the dialog and, only when showLoader is true, shows a toast or
 * RetryDialog. The LiveData gets no value on failure.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.belrara.plus.ApiClient.Request.LeaveTeamListRequest
import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.tallalia.ApiClient.ApiClient
import com.tallalia.ApiClient.ApiInterface
import com.tallalia.ApiClient.ApiResponseModels.CommonResponseModel
import com.tallalia.ApiClient.ApiResponseModels.LeaveBalanceLedgerResponse
import com.tallalia.ApiClient.ApiResponseModels.LeaveBalanceResponse
import com.tallalia.ApiClient.ApiResponseModels.LeaveCountResponse
import com.tallalia.ApiClient.ApiResponseModels.LeaveListResponse
import com.tallalia.ApiClient.ApiResponseModels.LeaveTimelineResponse
import com.tallalia.ApiClient.ApiResponseModels.LeaveTypesListReponse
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
 * Every request method casts its context to BaseActivity when a response or error arrives, even
 * when showLoader is false, so callers must pass a BaseActivity or the callback throws
 * ClassCastException.
 */
class LeaveRepository {

    /**
     * This is an instance field, not a companion one, so the object cached by getInstance belongs
     * to whichever LeaveRepository getInstance is called on.
     */
    private var mRepository: LeaveRepository? = null
    /**
     * This is nullable only by type; init assigns it, and every method dereferences it with !!,
     * which throws NullPointerException if createService gave back null.
     */
    private var apiInterface: ApiInterface?

    init {
        // Runs on every construction, so each LeaveRepository, including the one getInstance
        // creates, builds its own service through ApiClient.createService.
        apiInterface = ApiClient.createService(ApiInterface::class.java)
    }

    /**
     * Lazily creates a second LeaveRepository on the first call and returns that same object on
     * later calls to the same receiver, for example repo.getInstance() twice on one repo yields
     * one shared object.
     */
    fun getInstance(): LeaveRepository {
        if (mRepository == null) {
            mRepository = LeaveRepository()
        }
        // Kotlin cannot smart-cast a mutable property after a null check, so the explicit cast is
        // needed even though the branch above has just set it.
        return mRepository as LeaveRepository
    }

    /**
     * Fetches leave types filtered by searchTxt and the attendance group; the LiveData is returned
     * before the network call finishes and is set later on the main thread.
     */
    fun getLeaveTypes(context: Context,
                      authToken: String,
                      userID: String,
                      partyAcTBSr: String,
                      searchTxt: String,
                      underAttandanceGroupID: String,
                      showLoader: Boolean): MutableLiveData<LeaveTypesListReponse> {
        // A fresh LiveData per call means two calls never share results; an observer attached
        // after the value arrives still receives it because LiveData keeps the latest value.
        val liveData = MutableLiveData<LeaveTypesListReponse>()

        // The cast here only runs when showLoader is true, but dismissDialog is called on every
        // completion regardless.
        if (showLoader)
            (context as BaseActivity).showDialog()

        // Every value is a String, so the map serializes to a flat JSON object of string pairs;
        // HashMap does not preserve insertion order, so the key order in the log can differ from
        // the order below.
        val requestMap = HashMap<String, String>()
        requestMap["userID"] = userID
        requestMap["partyAcTBSr"] = partyAcTBSr
        requestMap["searchTxt"] = searchTxt
        requestMap["underAttandanceGroupID"] = underAttandanceGroupID
        // Logs exactly the map that is sent, which makes the keys and values visible in AppLog
        // output for each request.
        AppLog.printLog("RequestMap", Gson().toJson(requestMap))

        // subscribeOn puts the network call on the IO scheduler wherever it sits in the chain,
        // while observeOn moves everything below it, including doOnError and the success lambda,
        // onto the main thread, which the toast, dialogs and liveData.value assignment require.
        val disposable = apiInterface!!.getLeaveTypes(authToken, ApiUrls.getJSONRequestBody(requestMap))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError {
                    // doOnError runs before the subscribe error lambda; it logs the message, which
                    // becomes the text "null" when the throwable has none.
                    AppLog.printLog("ResponseError", it.message.toString())
                    (context as BaseActivity).dismissDialog()
                    // With showLoader false the failure is silent to the user: only the log line
                    // and dialog dismissal happen.
                    if (showLoader) {
                        // After the cast on the line above, context is smart-cast to BaseActivity,
                        // which is what lets showToast be called on it here.
                        if (it is HttpException) {
                            AppLog.printLog("ResponseOfError", it.code())
                            // HTTP 503 (Service Unavailable) is the one status that gets a
                            // RetryDialog; every other HTTP error code, for example 401 or 500,
                            // gets the generic something_went_wrong toast.
                            if (it.code() != 503)
                                context.showToast(context.getString(R.string.something_went_wrong))
                            else {
                                // The second constructor argument is passed as given; its meaning
                                // lives in RetryDialog.
                                val retryDialog = RetryDialog(context, 2)
                                // The retry button only closes the dialog; no new request is
                                // issued, so the caller must call this method again to retry.
                                retryDialog.setOnRetryButtonClickListener {
                                    retryDialog.dismiss()
                                }
                                retryDialog.show()
                            }
                        } else if (it is SocketTimeoutException || it is IOException)
                            // SocketTimeoutException is itself an IOException, so any I/O failure
                            // lands here; throwables that are neither HTTP nor I/O errors produce
                            // only the log lines.
                            context.showToast(context.getString(R.string.internet_is_slow))
                    }
                }
                .subscribe({
                    (context as BaseActivity).dismissDialog()
                    // Setting value directly is allowed because this lambda runs on the main
                    // thread after observeOn; a null body from the service would be posted as
                    // null.
                    liveData.value = it
                }, { })
        // Ties the subscription to the lifecycle of the given context through disposeOnDestroy, so
        // it is disposed along with that screen.
        disposeOnDestroy(context, disposable)
        // Returns immediately; the value appears only when the response arrives, never on error.
        return liveData
    }

    /**
     * Requests leave balances for a user between fromDate and toDate, with pgSize and index passed
     * through as strings, for example "10" and "1", unparsed.
     */
    fun getLeaveBalance(context: Context,
                        authToken: String,
                        pgSize: String,
                        userID: String,
                        partyAcTBSr: String,
                        index: String,
                        fromDate: String,
                        toDate: String,
                        showLoader: Boolean): MutableLiveData<LeaveBalanceResponse> {
        // Same delivery rule as every other method: one value on success, nothing on failure.
        val liveData = MutableLiveData<LeaveBalanceResponse>()

        if (showLoader)
            (context as BaseActivity).showDialog()

        val requestMap = HashMap<String, String>()
        requestMap["pgSize"] = pgSize
        requestMap["userID"] = userID
        requestMap["partyAcTBSr"] = partyAcTBSr
        requestMap["index"] = index
        requestMap["fromDate"] = fromDate
        requestMap["toDate"] = toDate
        AppLog.printLog("RequestMap", Gson().toJson(requestMap))

        // Same pipeline as getLeaveTypes, but the Disposable from subscribe is not kept in a
        // variable here.
        apiInterface!!.getLeaveBalance(authToken, ApiUrls.getJSONRequestBody(requestMap))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError {
                    AppLog.printLog("ResponseError", it.message.toString())
                    (context as BaseActivity).dismissDialog()
                    if (showLoader) {
                        if (it is HttpException) {
                            AppLog.printLog("ResponseOfError", it.code())
                            if (it.code() != 503)
                                context.showToast(context.getString(R.string.something_went_wrong))
                            else {
                                val retryDialog = RetryDialog(context, 2)
                                retryDialog.setOnRetryButtonClickListener {
                                    retryDialog.dismiss()
                                }
                                retryDialog.show()
                            }
                        } else if (it is SocketTimeoutException || it is IOException)
                            context.showToast(context.getString(R.string.internet_is_slow))
                    }
                }
                .subscribe({
                    (context as BaseActivity).dismissDialog()
                    // This result reaches observers only after dismissDialog has closed the
                    // loader, so observers never see the dialog still open.
                    liveData.value = it
                }, { })
        return liveData
    }

    /**
     * Requests ledger entries for one attendance group and user over a date range.
     */
    fun getLeaveLedgerList(context: Context,
                           authToken: String,
                           attandanceGroupID: String,
                           userID: String,
                           partyAcTBSr: String,
                           fromDate: String,
                           toDate: String,
                           showLoader: Boolean): MutableLiveData<LeaveBalanceLedgerResponse> {
        val liveData = MutableLiveData<LeaveBalanceLedgerResponse>()

        if (showLoader)
            (context as BaseActivity).showDialog()

        val requestMap = HashMap<String, String>()
        requestMap["attandanceGroupID"] = attandanceGroupID
        requestMap["userID"] = userID
        requestMap["partyAcTBSr"] = partyAcTBSr
        // index is fixed to "1" instead of coming from the caller, so every call sends the same
        // index whatever screen state the caller has.
        requestMap["index"] = "1"
        requestMap["fromDate"] = fromDate
        requestMap["toDate"] = toDate
        AppLog.printLog("RequestMap", Gson().toJson(requestMap))

        apiInterface!!.getLeaveLedgerList(authToken, ApiUrls.getJSONRequestBody(requestMap))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError {
                    AppLog.printLog("ResponseError", it.message.toString())
                    (context as BaseActivity).dismissDialog()
                    if (showLoader) {
                        if (it is HttpException) {
                            AppLog.printLog("ResponseOfError", it.code())
                            if (it.code() != 503)
                                context.showToast(context.getString(R.string.something_went_wrong))
                            else {
                                val retryDialog = RetryDialog(context, 2)
                                retryDialog.setOnRetryButtonClickListener {
                                    retryDialog.dismiss()
                                }
                                retryDialog.show()
                            }
                        } else if (it is SocketTimeoutException || it is IOException)
                            context.showToast(context.getString(R.string.internet_is_slow))
                    }
                }
                .subscribe({
                    (context as BaseActivity).dismissDialog()
                    liveData.value = it
                }, { })
        return liveData
    }

    /**
     * Submits a leave application; the erpID fields, days, fromDt and remarks are sent as given,
     * with no validation or formatting here.
     */
    fun getApplyLeaves(context: Context,
                       authToken: String,
                       erpID: String,
                       empErpID: String,
                       leaveErpID: String,
                       days: String,
                       fromDt: String,
                       remarks: String,
                       showLoader: Boolean): MutableLiveData<CommonResponseModel> {
        // The CommonResponseModel result is posted unchanged, so any server-side rejection carried
        // in the body must be checked by the observer, not here.
        val liveData = MutableLiveData<CommonResponseModel>()

        if (showLoader)
            (context as BaseActivity).showDialog()

        val requestMap = HashMap<String, String>()
        requestMap["erpID"] = erpID
        requestMap["empErpID"] = empErpID
        requestMap["leaveErpID"] = leaveErpID
        requestMap["days"] = days
        requestMap["fromDt"] = fromDt
        requestMap["remarks"] = remarks
        AppLog.printLog("RequestMap", Gson().toJson(requestMap))

        apiInterface!!.getApplyLeaves(authToken, ApiUrls.getJSONRequestBody(requestMap))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError {
                    AppLog.printLog("ResponseError", it.message.toString())
                    (context as BaseActivity).dismissDialog()
                    if (showLoader) {
                        if (it is HttpException) {
                            AppLog.printLog("ResponseOfError", it.code())
                            if (it.code() != 503)
                                context.showToast(context.getString(R.string.something_went_wrong))
                            else {
                                val retryDialog = RetryDialog(context, 2)
                                retryDialog.setOnRetryButtonClickListener {
                                    retryDialog.dismiss()
                                }
                                retryDialog.show()
                            }
                        } else if (it is SocketTimeoutException || it is IOException)
                            context.showToast(context.getString(R.string.internet_is_slow))
                    }
                }
                .subscribe({
                    (context as BaseActivity).dismissDialog()
                    liveData.value = it
                }, { })
        return liveData
    }

    /**
     * Unlike the other methods, this one takes a ready-made LeaveTeamListRequest rather than loose
     * strings, so the field set is decided by that class.
     */
    fun getTeamLeaves(context: Context,
                      authToken: String,
                      mRequest : LeaveTeamListRequest,
                      showLoader: Boolean): MutableLiveData<LeaveListResponse> {
        val liveData = MutableLiveData<LeaveListResponse>()

        if (showLoader)
            (context as BaseActivity).showDialog()

        // Gson serializes the request object's fields, so the log shows whatever properties
        // LeaveTeamListRequest holds, not a hand-built map.
        AppLog.printLog("RequestMap", Gson().toJson(mRequest))

        // The request object goes straight to getTeamLeaves without passing through
        // getJSONRequestBody.
        apiInterface!!.getTeamLeaves(authToken, mRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError {
                    AppLog.printLog("ResponseError", it.message.toString())
                    (context as BaseActivity).dismissDialog()
                    if (showLoader) {
                        if (it is HttpException) {
                            AppLog.printLog("ResponseOfError", it.code())
                            if (it.code() != 503)
                                context.showToast(context.getString(R.string.something_went_wrong))
                            else {
                                val retryDialog = RetryDialog(context, 2)
                                retryDialog.setOnRetryButtonClickListener {
                                    retryDialog.dismiss()
                                }
                                retryDialog.show()
                            }
                        } else if (it is SocketTimeoutException || it is IOException)
                            context.showToast(context.getString(R.string.internet_is_slow))
                    }
                }
                .subscribe({
                    (context as BaseActivity).dismissDialog()
                    liveData.value = it
                }, { })
        return liveData
    }

    /**
     * Lists the caller's own leaves by page and status between fromDt and toDt; no userID or
     * partyAcTBSr is put in the map, so only the token and these five fields go out.
     */
    fun getMyLeaves(context: Context,
                    authToken: String,
                    index: String,
                    pgSize: String,
                    fromDt: String,
                    status: String,
                    toDt: String,
                    showLoader: Boolean): MutableLiveData<LeaveListResponse> {
        val liveData = MutableLiveData<LeaveListResponse>()

        if (showLoader)
            (context as BaseActivity).showDialog()

        val requestMap = HashMap<String, String>()
        requestMap["index"] = index
        requestMap["pgSize"] = pgSize
        requestMap["fromDt"] = fromDt
        // status is sent as the caller's string, for example an empty string passes through as an
        // empty value rather than being dropped.
        requestMap["status"] = status
        requestMap["toDt"] = toDt
        AppLog.printLog("RequestMap", Gson().toJson(requestMap))

        apiInterface!!.getMyLeaves(authToken, ApiUrls.getJSONRequestBody(requestMap))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError {
                    AppLog.printLog("ResponseError", it.message.toString())
                    (context as BaseActivity).dismissDialog()
                    if (showLoader) {
                        if (it is HttpException) {
                            AppLog.printLog("ResponseOfError", it.code())
                            if (it.code() != 503)
                                context.showToast(context.getString(R.string.something_went_wrong))
                            else {
                                val retryDialog = RetryDialog(context, 2)
                                retryDialog.setOnRetryButtonClickListener {
                                    retryDialog.dismiss()
                                }
                                retryDialog.show()
                            }
                        } else if (it is SocketTimeoutException || it is IOException)
                            context.showToast(context.getString(R.string.internet_is_slow))
                    }
                }
                .subscribe({
                    (context as BaseActivity).dismissDialog()
                    liveData.value = it
                }, { })
        return liveData
    }

    /**
     * Changes the status of the leave entries named in srs, attaching remarks; all three go out as
     * plain strings.
     */
    fun getUpdateLeaveStatus(context: Context,
                             authToken: String,
                             status: String,
                             srs: String,
                             remarks: String,
                             showLoader: Boolean): MutableLiveData<CommonResponseModel> {
        val liveData = MutableLiveData<CommonResponseModel>()

        if (showLoader)
            (context as BaseActivity).showDialog()

        val requestMap = HashMap<String, String>()
        requestMap["status"] = status
        // srs is a single string, so if several entries are meant, the caller must already have
        // joined them into one value.
        requestMap["srs"] = srs
        requestMap["remarks"] = remarks
        AppLog.printLog("RequestMap", Gson().toJson(requestMap))

        apiInterface!!.getUpdateLeaveStatus(authToken, ApiUrls.getJSONRequestBody(requestMap))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError {
                    AppLog.printLog("ResponseError", it.message.toString())
                    (context as BaseActivity).dismissDialog()
                    if (showLoader) {
                        if (it is HttpException) {
                            AppLog.printLog("ResponseOfError", it.code())
                            if (it.code() != 503)
                                context.showToast(context.getString(R.string.something_went_wrong))
                            else {
                                val retryDialog = RetryDialog(context, 2)
                                retryDialog.setOnRetryButtonClickListener {
                                    retryDialog.dismiss()
                                }
                                retryDialog.show()
                            }
                        } else if (it is SocketTimeoutException || it is IOException)
                            context.showToast(context.getString(R.string.internet_is_slow))
                    }
                }
                .subscribe({
                    (context as BaseActivity).dismissDialog()
                    liveData.value = it
                }, { })
        return liveData
    }

    /**
     * Loads a page of timeline entries for one leave, identified by _id, with index and pgSize as
     * page controls.
     */
    fun getLeaveTimeline(context: Context,
                         authToken: String,
                         _id: String,
                         index: String,
                         pgSize: String,
                         showLoader: Boolean): MutableLiveData<LeaveTimelineResponse> {
        val liveData = MutableLiveData<LeaveTimelineResponse>()

        if (showLoader)
            (context as BaseActivity).showDialog()

        val requestMap = HashMap<String, String>()
        // The key keeps the leading underscore exactly as the parameter name has it.
        requestMap["_id"] = _id
        requestMap["index"] = index
        requestMap["pgSize"] = pgSize
        AppLog.printLog("RequestMap", Gson().toJson(requestMap))

        apiInterface!!.getLeaveTimeline(authToken, ApiUrls.getJSONRequestBody(requestMap))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError {
                    AppLog.printLog("ResponseError", it.message.toString())
                    (context as BaseActivity).dismissDialog()
                    if (showLoader) {
                        if (it is HttpException) {
                            AppLog.printLog("ResponseOfError", it.code())
                            if (it.code() != 503)
                                context.showToast(context.getString(R.string.something_went_wrong))
                            else {
                                val retryDialog = RetryDialog(context, 2)
                                retryDialog.setOnRetryButtonClickListener {
                                    retryDialog.dismiss()
                                }
                                retryDialog.show()
                            }
                        } else if (it is SocketTimeoutException || it is IOException)
                            context.showToast(context.getString(R.string.internet_is_slow))
                    }
                }
                .subscribe({
                    (context as BaseActivity).dismissDialog()
                    liveData.value = it
                }, { })
        return liveData
    }

    /**
     * Removes leave entries srs for userID; for userID "42" and srs "7" the log line would show a
     * two-key object such as {"userID":"42","srs":"7"}.
     */
    fun getRemoveLeave(context: Context,
                       authToken: String,
                       userID: String,
                       srs: String,
                       showLoader: Boolean): MutableLiveData<CommonResponseModel> {
        val liveData = MutableLiveData<CommonResponseModel>()

        if (showLoader)
            (context as BaseActivity).showDialog()

        val requestMap = HashMap<String, String>()
        requestMap["userID"] = userID
        requestMap["srs"] = srs
        AppLog.printLog("RequestMap", Gson().toJson(requestMap))

        // Identical error handling to the rest: a 503 shows RetryDialog only when showLoader is
        // true.
        apiInterface!!.getRemoveLeave(authToken, ApiUrls.getJSONRequestBody(requestMap))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError {
                    AppLog.printLog("ResponseError", it.message.toString())
                    (context as BaseActivity).dismissDialog()
                    if (showLoader) {
                        if (it is HttpException) {
                            AppLog.printLog("ResponseOfError", it.code())
                            if (it.code() != 503)
                                context.showToast(context.getString(R.string.something_went_wrong))
                            else {
                                val retryDialog = RetryDialog(context, 2)
                                retryDialog.setOnRetryButtonClickListener {
                                    retryDialog.dismiss()
                                }
                                retryDialog.show()
                            }
                        } else if (it is SocketTimeoutException || it is IOException)
                            context.showToast(context.getString(R.string.internet_is_slow))
                    }
                }
                .subscribe({
                    (context as BaseActivity).dismissDialog()
                    liveData.value = it
                }, { })
        return liveData
    }

    /**
     * Adds a comment with an optional image URL to the entry named by erpID.
     */
    fun getAddComment(context: Context,
                      authToken: String,
                      erpID: String,
                      imgUrl: String,
                      msg: String,
                      showLoader: Boolean)
            : MutableLiveData<CommonResponseModel> {
        val liveData = MutableLiveData<CommonResponseModel>()

        if (showLoader)
            (context as BaseActivity).showDialog()

        val requestMap = HashMap<String, String>()
        requestMap["erpID"] = erpID
        requestMap["imgUrl"] = imgUrl
        // The msg parameter is sent under the key "remarks", so the server sees the comment text
        // as remarks.
        requestMap["remarks"] = msg
        AppLog.printLog("RequestMap", Gson().toJson(requestMap))

        apiInterface!!.getAddComment(authToken, ApiUrls.getJSONRequestBody(requestMap))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError {
                    AppLog.printLog("ResponseError", it.message.toString())
                    (context as BaseActivity).dismissDialog()
                    if (showLoader) {
                        if (it is HttpException) {
                            AppLog.printLog("ResponseOfError", it.code())
                            if (it.code() != 503)
                                context.showToast(context.getString(R.string.something_went_wrong))
                            else {
                                val retryDialog = RetryDialog(context, 2)
                                retryDialog.setOnRetryButtonClickListener {
                                    retryDialog.dismiss()
                                }
                                retryDialog.show()
                            }
                        } else if (it is SocketTimeoutException || it is IOException)
                            context.showToast(context.getString(R.string.internet_is_slow))
                    }
                }
                .subscribe({
                    (context as BaseActivity).dismissDialog()
                    liveData.value = it
                }, { })
        return liveData
    }

    /**
     * Fetches leave counts between fromDt and toDt; accessRight and isMyLeave are forwarded as
     * strings, so a flag such as isMyLeave must already be in the string form the server expects.
     */
    fun getLeaveCount(context: Context,
                      authToken: String,
                      fromDt: String,
                      toDt: String,
                      accessRight: String,
                      isMyLeave: String,
                      showLoader: Boolean): MutableLiveData<LeaveCountResponse> {
        val liveData = MutableLiveData<LeaveCountResponse>()

        if (showLoader)
            (context as BaseActivity).showDialog()

        val requestMap = HashMap<String, String>()
        requestMap["fromDt"] = fromDt
        requestMap["toDt"] = toDt
        // Both values are copied into the map untouched; nothing here checks or converts them.
        requestMap["accessRight"] = accessRight
        requestMap["isMyLeave"] = isMyLeave
        AppLog.printLog("RequestMap", Gson().toJson(requestMap))

        apiInterface!!.getLeaveCount(authToken, ApiUrls.getJSONRequestBody(requestMap))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError {
                    AppLog.printLog("ResponseError", it.message.toString())
                    (context as BaseActivity).dismissDialog()
                    if (showLoader) {
                        if (it is HttpException) {
                            AppLog.printLog("ResponseOfError", it.code())
                            if (it.code() != 503)
                                context.showToast(context.getString(R.string.something_went_wrong))
                            else {
                                val retryDialog = RetryDialog(context, 2)
                                retryDialog.setOnRetryButtonClickListener {
                                    retryDialog.dismiss()
                                }
                                retryDialog.show()
                            }
                        } else if (it is SocketTimeoutException || it is IOException)
                            context.showToast(context.getString(R.string.internet_is_slow))
                    }
                }
                .subscribe({
                    (context as BaseActivity).dismissDialog()
                    // As in every method, the dialog is closed before the value is posted, and a
                    // failure leaves this LiveData without a value.
                    liveData.value = it
                }, { })
        // Callers observing this LiveData for a loading state should not wait for a value on
        // error, since none is sent.
        return liveData
    }

}
