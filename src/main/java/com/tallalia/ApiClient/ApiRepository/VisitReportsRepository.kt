/*
 * Wraps a set of ApiInterface endpoints (notifications, CRM forms, form submission, report
 * history, partner and lead details) so that each screen gets its response as a MutableLiveData.
 * Every request method follows the same path: build a request body, log it as JSON, maybe show the
 * BaseActivity progress dialog, and start an RxJava call that runs on the io scheduler and
 * delivers its callbacks on the main thread. The body is either a string HashMap or, for the two
 * submit methods, a model handed to an ApiUrls builder. On success the dialog is dismissed and the
 * response is stored in the LiveData; on failure the dialog is dismissed, a retry dialog or toast
 * is shown, and the LiveData stays empty. The only shared state is the ApiInterface service held
 * by each instance, and every caller must pass a context that is a BaseActivity.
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

// Api integration using Rx java with LiveData
class VisitReportsRepository
{

    // Cache used by getInstance. It is an instance field, not a companion field, so each
    // repository object holds its own cached copy.
    private var mRepository: VisitReportsRepository? = null

    // Built once per repository object when it is constructed. All request methods below send
    // through this service.
    private var apiInterface = ApiClient.createService(ApiInterface::class.java)


    // Creates a repository on the first call on this receiver and returns that same object on
    // later calls on the same receiver. Because the cache lives in the receiver, a fresh
    // VisitReportsRepository() followed by getInstance() gives a second, separate object with its
    // own ApiInterface.
    fun getInstance(): VisitReportsRepository
    {

        // Runs on the caller's thread with no locking, so two threads racing here can each create
        // an object.
        if (mRepository == null)
        {
            mRepository = VisitReportsRepository()
        }
        return mRepository!!

    }


    // Posts userID and requestID to the notification endpoint. Unlike the other methods it always
    // shows the progress dialog, and it casts context to BaseActivity right away, so a context of
    // any other type throws ClassCastException before any request is made.
    fun getNotificationList(context: Context,
            authToken: String,
            userID: String,
            requestID: String) : MutableLiveData<ApiResponseModels.NotificationListResponse> {

        // A new LiveData is created for every call. Observers must attach to the instance this
        // call returns, because calls never share a LiveData.
        val mutableLiveData = MutableLiveData<ApiResponseModels.NotificationListResponse>()

        (context as BaseActivity).showDialog()

        // Each map key becomes a JSON field in the body built by ApiUrls.getJSONRequestBody.
        // Because the map is a HashMap, the logged JSON may list the keys in a different order
        // than they are put here.
        val input = HashMap<String,String>()
        input["userID"] = userID
        input["requestID"] = requestID
        AppLog.printLog("RequestMap", Gson().toJson(input))

        // The body is built on the caller's thread. subscribeOn moves the HTTP work to
        // Schedulers.io wherever it sits in the chain, while observeOn makes doOnError and both
        // subscribe lambdas run on the main thread. That is required because LiveData.value may
        // only be set on the main thread and the dialogs and toasts touch views.
        apiInterface!!.getNotificationList(authToken,ApiUrls.getJSONRequestBody(input))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError(object : Consumer<Throwable>  {
                // doOnError runs before the subscriber's error lambda, so all user-facing error
                // handling happens here; the lambda passed to subscribe only prints the stack
                // trace.
                override fun accept(throwable: Throwable) {
                    AppLog.printLog("ResponseError", throwable.message.toString())
                    // The earlier cast smart-casts the context parameter to BaseActivity, which is
                    // why dismissDialog and showToast need no cast here.
                    context.dismissDialog()

                    // Decides which message the user sees. An HttpException with code 503 opens a
                    // retry dialog, and any other HTTP code (for example 500) shows a generic
                    // toast. I/O failures show a slow-connection toast, and any other throwable,
                    // such as a parsing error, only gets logged.
                    if (throwable is HttpException) {

                        val code = throwable.code()
                        AppLog.printLog("ResponseOfError", code)

                        // Worked case: a 503 response reaches this branch and shows RetryDialog in
                        // its server-error mode, while a 404 skips it and falls to the
                        // something_went_wrong toast.
                        if (throwable.code() == 503) {
                            // 2 = server error dialog
                            val retryDialog = RetryDialog(context, 2)
                            // The retry button only closes the dialog; it does not repeat the
                            // request. To try again, the caller must call this method again and
                            // observe the new LiveData it returns.
                            retryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                                retryDialog.dismiss()
                            })
                            retryDialog.show()
                        }else
                            context.showToast(context.getString(R.string.something_went_wrong))
                    }
                    else if (throwable is SocketTimeoutException || throwable is IOException) {
                        // SocketTimeoutException is a subclass of IOException, so the IOException
                        // check on its own already covers timeouts and every other I/O failure.
                        context.showToast(context.getString(R.string.internet_is_slow));
                    }

                }
            })
            .subscribe(
                { result ->
                    context.dismissDialog()
                    // Runs on the main thread because of observeOn, so setting value notifies
                    // active observers at once. Only this success path writes to the LiveData.
                    mutableLiveData.value = result
                },
                { throwable -> throwable.printStackTrace() }
            )

        // Returned right away, while the request is still in flight. It stays empty until a
        // response arrives, and after a failure it never receives a value.
        return mutableLiveData
    }

    // Fetches form details for userID with the paging values sr and pgSize. showDialog controls
    // only whether the progress dialog is opened; the response lands in a CrmFormDetailReponse
    // LiveData.
    fun getCrmFormDetails(context: Context,
                          authToken: String,
                          userID: String, sr: String, pgSize: String, showDialog: Boolean) : MutableLiveData<ApiResponseModels.CrmFormDetailReponse> {

        val mutableLiveData = MutableLiveData<ApiResponseModels.CrmFormDetailReponse>()

        val input = HashMap<String,String>()
        input["userID"] = userID
        input["sr"] = sr
        input["pgSize"] = pgSize
        AppLog.printLog("RequestMap", Gson().toJson(input))

        // When showDialog is false, context is not cast here, so a context that is not a
        // BaseActivity is only caught in the main-thread callbacks below, where the cast throws
        // instead of failing at call time.
        if (showDialog)
            (context as BaseActivity).showDialog()

        apiInterface!!.getCrmFormDetails(authToken,ApiUrls.getJSONRequestBody(input))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError(object : Consumer<Throwable>  {
                // dismissDialog is called on both outcomes whether or not showDialog was true, so
                // BaseActivity.dismissDialog is reached even when this method opened no dialog.
                override fun accept(throwable: Throwable) {
                    AppLog.printLog("ResponseError", throwable.message.toString())
                    (context as BaseActivity).dismissDialog()

                    if (throwable is HttpException) {

                        val code = throwable.code()
                        AppLog.printLog("ResponseOfError", code)

                        if (throwable.code() == 503) {
                            // 2 = server error dialog
                            val retryDialog = RetryDialog(context, 2)
                            retryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                                retryDialog.dismiss()
                            })
                            retryDialog.show()
                        }else
                            context.showToast(context.getString(R.string.something_went_wrong))
                    }
                    else if (throwable is SocketTimeoutException || throwable is IOException) {
                        context.showToast(context.getString(R.string.internet_is_slow));
                    }

                }
            })
            .subscribe(
                { result ->
                    (context as BaseActivity).dismissDialog()
                    // The explicit cast is repeated because, when showDialog is false, nothing
                    // outside this lambda has smart-cast context.
                    mutableLiveData.value = result
                },
                { throwable -> throwable.printStackTrace() }
            )

        return mutableLiveData
    }

    // Takes the same three inputs as getCrmFormDetails but calls the getCrmFormDetailsNew endpoint
    // and parses into CrmFormDetailsResponseNew. Its Response model is the one getCrmFormSubmitNew
    // expects.
    fun getCrmFormDetailsNew(context: Context,
                          authToken: String,
                          userID: String, sr: String, pgSize: String, showDialog: Boolean) : MutableLiveData<ApiResponseModels.CrmFormDetailsResponseNew> {

        val mutableLiveData = MutableLiveData<ApiResponseModels.CrmFormDetailsResponseNew>()

        val input = HashMap<String,String>()
        input["userID"] = userID
        input["sr"] = sr
        input["pgSize"] = pgSize
        AppLog.printLog("RequestMap", Gson().toJson(input))

        if (showDialog)
            (context as BaseActivity).showDialog()

        // Error handling and threading match the other methods: 503 opens the retry dialog, other
        // HTTP codes and I/O failures show toasts, and the LiveData is filled only on success.
        apiInterface!!.getCrmFormDetailsNew(authToken,ApiUrls.getJSONRequestBody(input))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError(object : Consumer<Throwable>  {
                override fun accept(throwable: Throwable) {
                    AppLog.printLog("ResponseError", throwable.message.toString())
                    (context as BaseActivity).dismissDialog()

                    if (throwable is HttpException) {

                        val code = throwable.code()
                        AppLog.printLog("ResponseOfError", code)

                        if (throwable.code() == 503) {
                            // 2 = server error dialog
                            val retryDialog = RetryDialog(context, 2)
                            retryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                                retryDialog.dismiss()
                            })
                            retryDialog.show()
                        }else
                            context.showToast(context.getString(R.string.something_went_wrong))
                    }
                    else if (throwable is SocketTimeoutException || throwable is IOException) {
                        context.showToast(context.getString(R.string.internet_is_slow));
                    }

                }
            })
            .subscribe(
                { result ->
                    (context as BaseActivity).dismissDialog()
                    mutableLiveData.value = result
                },
                { throwable -> throwable.printStackTrace() }
            )

        return mutableLiveData
    }

    // Submits a filled CrmFormDetailReponse.Response together with location and customer values.
    // The body comes from ApiUrls.getRequestForVisitReport, which is evaluated on the caller's
    // thread, so anything it throws leaves this method directly; the @Throws annotation declares
    // that to Java callers.
    @Throws(Exception::class)
    fun getCrmFormSubmit(context: Context,
                          authToken: String,
                          mModel: ApiResponseModels.CrmFormDetailReponse.Response,
                          partyAcAlias:String,customerAlias: String, latitude: String, longitude: String, accuracy: String, customerSr:String, customerName: String, showDialog: Boolean) : MutableLiveData<ApiResponseModels.CommonResponseModel> {

        val mutableLiveData = MutableLiveData<ApiResponseModels.CommonResponseModel>()

        // Only the form model is logged. The party, customer and location arguments go into the
        // body, but they are not part of this log line.
        AppLog.printLog("RequestMap", Gson().toJson(mModel))

        if (showDialog)
            (context as BaseActivity).showDialog()

        // latitude, longitude and accuracy are passed as strings exactly as received; this method
        // neither parses nor checks them.
        apiInterface!!.getCrmFormSubmit(authToken,
            ApiUrls.getRequestForVisitReport(context,mModel,partyAcAlias,customerAlias, latitude, longitude, accuracy, customerSr, customerName))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError(object : Consumer<Throwable>  {
                override fun accept(throwable: Throwable) {
                    AppLog.printLog("ResponseError", throwable.message.toString())
                    (context as BaseActivity).dismissDialog()

                    if (throwable is HttpException) {

                        val code = throwable.code()
                        AppLog.printLog("ResponseOfError", code)

                        if (throwable.code() == 503) {
                            // 2 = server error dialog
                            val retryDialog = RetryDialog(context, 2)
                            retryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                                retryDialog.dismiss()
                            })
                            retryDialog.show()
                        }else
                            context.showToast(context.getString(R.string.something_went_wrong))
                    }
                    else if (throwable is SocketTimeoutException || throwable is IOException) {
                        context.showToast(context.getString(R.string.internet_is_slow));
                    }

                }
            })
            .subscribe(
                { result ->
                    (context as BaseActivity).dismissDialog()
                    // The CommonResponseModel is stored as received; this method does not inspect
                    // any status it carries, so observers must check it themselves.
                    mutableLiveData.value = result
                },
                { throwable -> throwable.printStackTrace() }
            )

        return mutableLiveData
    }

    // Requests one page of forms, filtered by searchTxt, targetAudienceByPartyAcSr and formType.
    // All values, including index and pgSize, are sent as strings exactly as given.
    fun getCrmFormList(context:Context,
            authToken:String,
            userID:String,index: String,
            pgSize: String, searchTxt: String, targetAudienceByPartyAcSr: String
                        ,formType: String,
                        showDialog: Boolean) : MutableLiveData<ApiResponseModels.CrmFormListReponse> {

        val mutableLiveData = MutableLiveData<ApiResponseModels.CrmFormListReponse>()

        // Worked example: userID "7", index "0", pgSize "20", searchTxt "" produce a body holding
        // those six keys with the empty search string sent as-is, because no key is left out when
        // its value is empty.
        val input = HashMap<String,String>()
        input["userID"] = userID
        input["index"] = index
        input["pgSize"] = pgSize
        input["searchTxt"] = searchTxt
        input["targetAudienceByPartyAcSr"] = targetAudienceByPartyAcSr
        input["formType"] = formType
        AppLog.printLog("RequestMap", Gson().toJson(input))

        if (showDialog)
            (context as BaseActivity).showDialog()

        // The result is a CrmFormListReponse, set on the main thread on success; on failure no
        // value is posted.
        apiInterface!!.getCrmFormList(authToken,ApiUrls.getJSONRequestBody(input))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError(object : Consumer<Throwable>  {
                override fun accept(throwable: Throwable) {
                    AppLog.printLog("ResponseError", throwable.message.toString())
                    (context as BaseActivity).dismissDialog()

                    if (throwable is HttpException) {

                        val code = throwable.code()
                        AppLog.printLog("ResponseOfError", code)

                        if (throwable.code() == 503) {
                            // 2 = server error dialog
                            val retryDialog = RetryDialog(context, 2)
                            retryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                                retryDialog.dismiss()
                            })
                            retryDialog.show()
                        }else
                            context.showToast(context.getString(R.string.something_went_wrong))
                    }
                    else if (throwable is SocketTimeoutException || throwable is IOException) {
                        context.showToast(context.getString(R.string.internet_is_slow));
                    }

                }
            })
            .subscribe(
                { result ->
                    (context as BaseActivity).dismissDialog()
                    mutableLiveData.value = result
                },
                { throwable -> throwable.printStackTrace() }
            )

        return mutableLiveData
    }

    // Fetches visit-report history using ten filters (paging, search text, date range, party, form
    // and form type) plus isDownload. Each value is copied unchanged into the request map.
    fun getCrmReportHistory(context:Context,
                            authToken: String, pgSize: String, userID: String, index: String,
                            isDownload: String, searchTxt: String,
                            fromDate: String,
                            toDate: String, partyID: String,
                            formID: String,
                            formType: String,
                            showDialog: Boolean) : MutableLiveData<ApiResponseModels.CrmVisitReportHistoryResponse> {

        val mutableLiveData = MutableLiveData<ApiResponseModels.CrmVisitReportHistoryResponse>()

        val input = HashMap<String,String>()
        input["pgSize"] = pgSize
        input["userID"] = userID
        input["index"] = index
        input["isDownload"] = isDownload
        input["searchTxt"] = searchTxt
        // fromDate and toDate are forwarded as plain strings; their format is whatever the caller
        // supplies, and no range check is done here.
        input["fromDate"] = fromDate
        input["toDate"] = toDate
        input["partyID"] = partyID
        input["formID"] = formID
        input["formType"] = formType
        AppLog.printLog("RequestMap", Gson().toJson(input))

        if (showDialog)
            (context as BaseActivity).showDialog()

        // Uses the same threading and error handling as the methods above.
        apiInterface!!.getCrmReportHistory(authToken,ApiUrls.getJSONRequestBody(input))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError(object : Consumer<Throwable>  {
                override fun accept(throwable: Throwable) {
                    AppLog.printLog("ResponseError", throwable.message.toString())
                    (context as BaseActivity).dismissDialog()

                    if (throwable is HttpException) {

                        val code = throwable.code()
                        AppLog.printLog("ResponseOfError", code)

                        if (throwable.code() == 503) {
                            // 2 = server error dialog
                            val retryDialog = RetryDialog(context, 2)
                            retryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                                retryDialog.dismiss()
                            })
                            retryDialog.show()
                        }else
                            context.showToast(context.getString(R.string.something_went_wrong))
                    }
                    else if (throwable is SocketTimeoutException || throwable is IOException) {
                        context.showToast(context.getString(R.string.internet_is_slow));
                    }

                }
            })
            .subscribe(
                { result ->
                    (context as BaseActivity).dismissDialog()
                    mutableLiveData.value = result
                },
                { throwable -> throwable.printStackTrace() }
            )

        return mutableLiveData
    }

    // Fetches the detail of a single history entry, identified by parentID and id, for userID,
    // into a CrmHistoryDetailsResponse LiveData.
    fun getCrmReportHistoryDetails(context:Context,
                                   authToken:String,
                                   parentID: String,
                                   userID: String, id: String,
                                   showDialog: Boolean) : MutableLiveData<ApiResponseModels.CrmHistoryDetailsResponse> {

        val mutableLiveData = MutableLiveData<ApiResponseModels.CrmHistoryDetailsResponse>()

        val input = HashMap<String,String>()
        input["parentID"] = parentID
        input["userID"] = userID
        input["id"] = id
        AppLog.printLog("RequestMap", Gson().toJson(input))

        if (showDialog)
            (context as BaseActivity).showDialog()

        // A 503 here shows the same retry dialog, which again only closes itself and does not
        // reload the details.
        apiInterface!!.getCrmReportHistoryDetails(authToken,ApiUrls.getJSONRequestBody(input))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError(object : Consumer<Throwable>  {
                override fun accept(throwable: Throwable) {
                    AppLog.printLog("ResponseError", throwable.message.toString())
                    (context as BaseActivity).dismissDialog()

                    if (throwable is HttpException) {

                        val code = throwable.code()
                        AppLog.printLog("ResponseOfError", code)

                        if (throwable.code() == 503) {
                            // 2 = server error dialog
                            val retryDialog = RetryDialog(context, 2)
                            retryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                                retryDialog.dismiss()
                            })
                            retryDialog.show()
                        }else
                            context.showToast(context.getString(R.string.something_went_wrong))
                    }
                    else if (throwable is SocketTimeoutException || throwable is IOException) {
                        context.showToast(context.getString(R.string.internet_is_slow));
                    }

                }
            })
            .subscribe(
                { result ->
                    (context as BaseActivity).dismissDialog()
                    mutableLiveData.value = result
                },
                { throwable -> throwable.printStackTrace() }
            )

        return mutableLiveData
    }

    // Submits a form fetched through getCrmFormDetailsNew. It adds the question list mQList and a
    // distance string to the values the older submit method sends. The body is built synchronously
    // on the caller's thread, as in getCrmFormSubmit.
    @Throws(Exception::class)
    fun getCrmFormSubmitNew(context: Context,
                            authToken: String,
                            mModel: ApiResponseModels.CrmFormDetailsResponseNew.Response,
                            partyAcAlias:String,customerAlias: String, latitude: String, longitude: String, accuracy: String, customerSr:String,
                            customerName: String,
                            mQList: ArrayList<ApiResponseModels.CrmFormDetailsResponseNew.Response.ObjGrp.ObjQue>,
                            distance: String,
                            showDialog: Boolean) : MutableLiveData<ApiResponseModels.CommonResponseModel> {

        val mutableLiveData = MutableLiveData<ApiResponseModels.CommonResponseModel>()

        // As in the older submit, only the model is logged; mQList and distance appear only inside
        // the built body.
        AppLog.printLog("RequestMap", Gson().toJson(mModel))

        if (showDialog)
            (context as BaseActivity).showDialog()

        // Posts to the same getCrmFormSubmit endpoint as the older submit method, and only the
        // body builder differs. Responses from both versions are therefore parsed as
        // CommonResponseModel.
        apiInterface!!.getCrmFormSubmit(authToken,
            ApiUrls.getRequestForVisitReportNew(context,mModel,partyAcAlias,customerAlias, latitude, longitude, accuracy, customerSr, customerName, mQList, distance))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError(object : Consumer<Throwable>  {
                override fun accept(throwable: Throwable) {
                    AppLog.printLog("ResponseError", throwable.message.toString())
                    (context as BaseActivity).dismissDialog()

                    if (throwable is HttpException) {

                        val code = throwable.code()
                        AppLog.printLog("ResponseOfError", code)

                        if (throwable.code() == 503) {
                            // 2 = server error dialog
                            val retryDialog = RetryDialog(context, 2)
                            retryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                                retryDialog.dismiss()
                            })
                            retryDialog.show()
                        }else
                            context.showToast(context.getString(R.string.something_went_wrong))
                    }
                    else if (throwable is SocketTimeoutException || throwable is IOException) {
                        context.showToast(context.getString(R.string.internet_is_slow));
                    }

                }
            })
            .subscribe(
                { result ->
                    (context as BaseActivity).dismissDialog()
                    // The caller learns about success only through this LiveData value; failures
                    // are reported to the user through dialogs or toasts and never reach the
                    // LiveData.
                    mutableLiveData.value = result
                },
                { throwable -> throwable.printStackTrace() }
            )

        return mutableLiveData
    }
    // Sends PartyACSr, userID and Type, with keys spelled exactly as the parameters, and delivers
    // a PartnerDetailsContactResponse.
    fun getPartnerDetailsWithContact(context: Context,
                                     authToken: String, PartyACSr: String,userID: String, Type: String,  showDialog: Boolean) : MutableLiveData<ApiResponseModels.PartnerDetailsContactResponse> {

        val mutableLiveData = MutableLiveData<ApiResponseModels.PartnerDetailsContactResponse>()

        val input = HashMap<String,String>()
        input["PartyACSr"] = PartyACSr
        input["userID"] = userID
        input["Type"] = Type
        AppLog.printLog("RequestMap", Gson().toJson(input))

        if (showDialog)
            (context as BaseActivity).showDialog()

        // Same chain as the other methods: io scheduler for the call, main thread for the
        // callbacks, and the LiveData left empty on failure.
        apiInterface!!.getPartnerDetailsWithContact(authToken,ApiUrls.getJSONRequestBody(input))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError(object : Consumer<Throwable>  {
                override fun accept(throwable: Throwable) {
                    AppLog.printLog("ResponseError", throwable.message.toString())
                    (context as BaseActivity).dismissDialog()

                    if (throwable is HttpException) {

                        val code = throwable.code()
                        AppLog.printLog("ResponseOfError", code)

                        if (throwable.code() == 503) {
                            // 2 = server error dialog
                            val retryDialog = RetryDialog(context, 2)
                            retryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                                retryDialog.dismiss()
                            })
                            retryDialog.show()
                        }else
                            context.showToast(context.getString(R.string.something_went_wrong))
                    }
                    else if (throwable is SocketTimeoutException || throwable is IOException) {
                        context.showToast(context.getString(R.string.internet_is_slow));
                    }

                }
            })
            .subscribe(
                { result ->
                    (context as BaseActivity).dismissDialog()
                    mutableLiveData.value = result
                },
                { throwable -> throwable.printStackTrace() }
            )

        return mutableLiveData
    }

    // Builds the same three-key body as getPartnerDetailsWithContact but sends it to
    // getLeadDetailsWithContact2 and parses the reply as LeadLocationReponse, so the two methods
    // differ only in endpoint and response type.
    fun getLeadDetailsWithContact(context: Context,
                                  authToken: String, PartyACSr: String,userID: String, Type: String,  showDialog: Boolean) : MutableLiveData<ApiResponseModels.LeadLocationReponse> {

        val mutableLiveData = MutableLiveData<ApiResponseModels.LeadLocationReponse>()

        val input = HashMap<String,String>()
        input["PartyACSr"] = PartyACSr
        input["userID"] = userID
        input["Type"] = Type
        AppLog.printLog("RequestMap", Gson().toJson(input))

        if (showDialog)
            (context as BaseActivity).showDialog()

        // The endpoint name carries a 2 suffix even though this method's name does not; callers
        // reach it only through this method.
        apiInterface!!.getLeadDetailsWithContact2(authToken,ApiUrls.getJSONRequestBody(input))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError(object : Consumer<Throwable>  {
                override fun accept(throwable: Throwable) {
                    AppLog.printLog("ResponseError", throwable.message.toString())
                    (context as BaseActivity).dismissDialog()

                    if (throwable is HttpException) {

                        val code = throwable.code()
                        AppLog.printLog("ResponseOfError", code)

                        if (throwable.code() == 503) {
                            // 2 = server error dialog
                            val retryDialog = RetryDialog(context, 2)
                            retryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                                retryDialog.dismiss()
                            })
                            retryDialog.show()
                        }else
                            context.showToast(context.getString(R.string.something_went_wrong))
                    }
                    else if (throwable is SocketTimeoutException || throwable is IOException) {
                        context.showToast(context.getString(R.string.internet_is_slow));
                    }

                }
            })
            .subscribe(
                { result ->
                    (context as BaseActivity).dismissDialog()
                    // The lead response is stored once; a second call produces a separate LiveData
                    // and a separate request.
                    mutableLiveData.value = result
                },
                { throwable -> throwable.printStackTrace() }
            )

        // Returned empty and filled later, like every other method in this repository.
        return mutableLiveData
    }

}
