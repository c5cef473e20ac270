/*
 * Connects the expense screens to MyExpensesRepository. Each public method checks connectivity
 * and, when online, stores the LiveData the repository returns in a field and hands it back. When
 * offline, it shows a RetryDialog instead of sending the request. init must run before any
 * request, because every path reads mContext. Fields are grouped by response type, so methods that
 * return the same type overwrite one shared field, and a caller should observe the object returned
 * by its own call.
 */
package com.tallalia.ViewModel

import android.app.Application
import android.content.Context
import android.view.View

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.belrara.plus.ApiClient.Request.ExpensesTeamListRequest
import com.tallalia.ApiClient.ApiRepository.MyExpensesRepository
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.RetryDialog
import com.tallalia.Utils.Utils

import java.util.ArrayList

/**
 * AndroidViewModel supplies getApplication() for most connectivity checks, while mContext is what
 * gets passed to the repository and used to build each RetryDialog.
 */
class MyExpensesViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Shared by getTeamClaimTAList and getClaimTAList (and therefore getMyExpensesList), so it
     * holds the LiveData from whichever of them ran last.
     */
    private var mMyExLiveData: MutableLiveData<ApiResponseModels.MyExpensesResponse>? = null
    /**
     * Shared by getAddUpdateDaExpenses, getClaimTA, addUpdateDAExpenses and
     * getUpdateTeamBulkClaim, and each of them replaces it with the result of its own request.
     */
    private var mCLiveData: MutableLiveData<ApiResponseModels.CommonResponseModel>? = null
    private var mCTLiveData: MutableLiveData<ApiResponseModels.ClaimedTimelimeResponse>? = null
    /**
     * Used only by getExpensesNameList, whose repository call returns the AddDaDetailsReponse
     * type.
     */
    private var mDADetailsLiveData: MutableLiveData<ApiResponseModels.AddDaDetailsReponse>? = null
    /**
     * Used only by getPunchInOutImage.
     */
    private var mLiveData: MutableLiveData<ApiResponseModels.PunchInOutImageResponse>? = null
    private var mDAExpenseNameListLiveData: MutableLiveData<ApiResponseModels.DAExpensesNameListResponse>? = null
    /**
     * Reassigned on every online call and read only right after that assignment, so the value it
     * keeps between calls is never used.
     */
    private var mApiRepository: MyExpensesRepository? = null
    /**
     * Every request method reads this field, so calling one before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mContext: Context

    /**
     * A later call simply swaps the Context used by the requests and dialogs that follow.
     */
    fun init(context: Context) {
        mContext = context
    }
    fun getPunchInOutImage(
        authToken: String,
        userID: String,
        empErpID: String,
        claimDt: String
    ): MutableLiveData<ApiResponseModels.PunchInOutImageResponse>? {
        // This placeholder only matters offline: when online, the field is overwritten by the
        // repository's LiveData, so the caller gets the repository's object.
        if (mLiveData == null) {
            mLiveData = MutableLiveData()
        }
        if (Utils.isConnected(getApplication())) {
            mApiRepository = MyExpensesRepository().getInstance()
            // The field is replaced rather than posted into, so observers still attached to the
            // LiveData from an earlier call never see this response.
            mLiveData = mApiRepository!!.getPunchInOutImage(mContext,authToken,userID,empErpID,claimDt)
        } else {
            // The retry button only dismisses the dialog and does not re-run the request. The
            // cached LiveData is returned unchanged, so a new observer on it receives whatever
            // value it last held.
            RetryDialog(mContext, 1).apply {
                setOnRetryButtonClickListener(View.OnClickListener { dismiss() })
            }.show()
        }
        return mLiveData
    }

    fun getClaimedTimeline(
        authToken: String,
        userID: String,
        _id: String,
        index: String,
        pgSize: String,
        showLoader: Boolean
    ): MutableLiveData<ApiResponseModels.ClaimedTimelimeResponse>? {
        if (mCTLiveData == null) {
            mCTLiveData = MutableLiveData()
        }
        if (Utils.isConnected(getApplication())) {
            mApiRepository = MyExpensesRepository().getInstance()
            // index and pgSize pass through as strings, and showLoader is forwarded so the
            // repository decides whether to show a loader.
            mCTLiveData = mApiRepository!!.getClaimedTimeline(mContext,authToken,userID,_id,index,pgSize,showLoader)
        } else {
            // As with the punch image request, going offline leaves mCLiveData's neighbour
            // mCTLiveData as it was, and it may still carry the previous timeline page.
            RetryDialog(mContext, 1).apply {
                setOnRetryButtonClickListener(View.OnClickListener { dismiss() })
            }.show()
        }
        return mCTLiveData
    }

    fun getAddUpdateDaExpenses(
        authToken: String,
        userID: String?,
        empErpID: String?,
        claimDate: String?,
        claimAmount: String?,
        remarks: String?,
        _id: String?,
        objAreaExpense: ArrayList<ApiResponseModels.AddDaDetailsReponse.Response.ObjExpenseLst>,
        objImgLst: ArrayList<ApiResponseModels.AddDaDetailsReponse.Response.ObjImgLst>,
        showLoader: Boolean
    ): MutableLiveData<ApiResponseModels.CommonResponseModel>? {
        if (mCLiveData == null) {
            mCLiveData = MutableLiveData()
        }
        if (Utils.isConnected(getApplication())) {
            mApiRepository = MyExpensesRepository().getInstance()
            mCLiveData = mApiRepository!!.getAddUpdateDaExpenses(mContext,authToken,userID,empErpID,claimDate,claimAmount,remarks,_id,objAreaExpense,objImgLst,showLoader)
        } else {
            // Offline, an empty LiveData is swapped in, so an observer on the returned object gets
            // no earlier save result from any method sharing mCLiveData.
            mCLiveData = MutableLiveData()
            RetryDialog(mContext, 1).apply {
                setOnRetryButtonClickListener(View.OnClickListener { dismiss() })
            }.show()
        }
        return mCLiveData
    }

    fun getTeamClaimTAList(authToken: String, mRequest: ExpensesTeamListRequest,showLoader:Boolean): MutableLiveData<ApiResponseModels.MyExpensesResponse>? {
        if (mMyExLiveData == null) {
            mMyExLiveData = MutableLiveData()
        }
        // This method checks connectivity through mContext rather than getApplication(), so
        // mContext is read before any branch is taken.
        if (Utils.isConnected(mContext)) {
            mApiRepository = MyExpensesRepository().getInstance()
            mMyExLiveData = mApiRepository!!.getTeamClaimTAList(mContext,authToken,mRequest,showLoader)
        } else {
            // Starting fresh here keeps a list from an earlier getClaimTAList call from being
            // delivered as the team list.
            mMyExLiveData = MutableLiveData()
            RetryDialog(mContext, 1).apply {
                setOnRetryButtonClickListener(View.OnClickListener { dismiss() })
            }.show()
        }
        return mMyExLiveData
    }

    fun getExpensesNameList(
        authToken: String,
        userID: String,
        empErpID: String,
        claimDt: String,
        showLoader: Boolean
    ): MutableLiveData<ApiResponseModels.AddDaDetailsReponse>? {
        if (mDADetailsLiveData == null) {
            mDADetailsLiveData = MutableLiveData()
        }
        // When offline, the LiveData from the previous call is returned as is.
        if (Utils.isConnected(getApplication())) {
            mApiRepository = MyExpensesRepository().getInstance()
            mDADetailsLiveData = mApiRepository!!.getExpensesNameList(mContext,authToken,userID,empErpID,claimDt,showLoader)
        } else {
            RetryDialog(mContext, 1).apply {
                setOnRetryButtonClickListener(View.OnClickListener { dismiss() })
            }.show()
        }
        return mDADetailsLiveData
    }

    fun getDAExpensNameList(
        authToken: String,
        userID: String,
        empErpID: String,
        claimDt: String,
        showLoader: Boolean
    ): MutableLiveData<ApiResponseModels.DAExpensesNameListResponse>? {
        if (mDAExpenseNameListLiveData == null) {
            mDAExpenseNameListLiveData = MutableLiveData()
        }
        // Same pattern as getExpensesNameList, but for the DAExpensesNameListResponse type and the
        // repository's getDAExpenseNameList.
        if (Utils.isConnected(getApplication())) {
            mApiRepository = MyExpensesRepository().getInstance()
            mDAExpenseNameListLiveData = mApiRepository!!.getDAExpenseNameList(mContext,authToken,userID,empErpID,claimDt,showLoader)
        } else {
            RetryDialog(mContext, 1).apply {
                setOnRetryButtonClickListener(View.OnClickListener { dismiss() })
            }.show()
        }
        return mDAExpenseNameListLiveData
    }

    fun getClaimTA(
        authToken: String,
        userID: String,
        empErpID: String,
        claimDt: String,
        _id: String,
        punchInTime: String,
        punchInImage: String,
        punchOutTime: String,
        punchOutImage: String,
        distanceTravelled: String,
        distanceClaimed: String,
        claimRate: String,
        claimAmount: String,
        remarks: String
    ): MutableLiveData<ApiResponseModels.CommonResponseModel>? {
        if (mCLiveData == null) {
            mCLiveData = MutableLiveData()
        }
        if (Utils.isConnected(getApplication())) {
            mApiRepository = MyExpensesRepository().getInstance()
            // All fourteen values are forwarded positionally, so the argument order must match the
            // repository's getClaimTA signature exactly.
            mCLiveData = mApiRepository!!.getClaimTA(mContext,authToken,userID,empErpID,claimDt,_id,punchInTime,punchInImage,punchOutTime,punchOutImage,distanceTravelled,distanceClaimed,claimRate,claimAmount,remarks)
        } else {
            // Offline returns an empty LiveData, so a failed connectivity check produces no value
            // at all rather than a stale one.
            mCLiveData = MutableLiveData()
            RetryDialog(mContext, 1).apply {
                setOnRetryButtonClickListener(View.OnClickListener { dismiss() })
            }.show()
        }
        return mCLiveData
    }

    fun addUpdateDAExpenses(
        authToken: String,
        _id: String,
        userID: String,
        empErpID: String,
        claimDt: String,
        claimAmount: String,
        mDataExpens: ArrayList<ApiResponseModels.DAExpensesNameListResponse.Response.ObjExpenseLst>,
        mDataImg: ArrayList<String>,
        remarks: String,
        showLoader: Boolean
    ): MutableLiveData<ApiResponseModels.CommonResponseModel>? {
        if (mCLiveData == null) {
            mCLiveData = MutableLiveData()
        }
        if (Utils.isConnected(getApplication())) {
            mApiRepository = MyExpensesRepository().getInstance()
            // Images are sent here as plain strings, whereas getAddUpdateDaExpenses sends
            // ObjImgLst objects through a different repository call.
            mCLiveData = mApiRepository!!.addUpdateDAexpens(mContext,authToken,_id,userID,empErpID,claimDt,claimAmount,mDataExpens,mDataImg,remarks,showLoader)
        } else {
            mCLiveData = MutableLiveData()
            RetryDialog(mContext, 1).apply {
                setOnRetryButtonClickListener(View.OnClickListener { dismiss() })
            }.show()
        }
        return mCLiveData
    }

    fun getClaimTAList(
        authToken: String,
        userID: String,
        empErpID: String,
        index: String,
        status: String,
        pgSize: String,
        fromDate: String,
        toDate: String,
        showLoader: Boolean
    ): MutableLiveData<ApiResponseModels.MyExpensesResponse>? {
        if (mMyExLiveData == null) {
            mMyExLiveData = MutableLiveData()
        }
        if (Utils.isConnected(getApplication())) {
            mApiRepository = MyExpensesRepository().getInstance()
            // The repository takes index, status and pgSize before the date range, in the order
            // listed below.
            mMyExLiveData = mApiRepository!!.getClaimTAList(mContext,
                authToken,
                userID,
                empErpID,
                index,
                status,
                pgSize,
                fromDate,
                toDate, showLoader
            )
        } else {
            // A fresh, empty LiveData keeps team-list results from reaching observers of this
            // call.
            mMyExLiveData = MutableLiveData()
            RetryDialog(mContext, 1).apply {
                setOnRetryButtonClickListener(View.OnClickListener { dismiss() })
            }.show()
        }
        return mMyExLiveData
    }

    /**
     * The signed-in user's own claims (all statuses) between fromDate and toDate, in one page.
     * The token and the user's erp id come from the login row kept in AsSqlLite.
     */
    fun getMyExpensesList(
        userID: String,
        fromDate: String,
        toDate: String,
        showLoader: Boolean
    ): MutableLiveData<ApiResponseModels.MyExpensesResponse> {
        // A new AsSqlLite helper is opened on each call, only to read the stored auth token and
        // erp id.
        val mSqlite = AsSqlLite(mContext)
        // index "1", status "0" and pgSize "1000" are fixed strings, while fromDate, toDate and
        // showLoader pass through unchanged. The !! throws a NullPointerException if
        // getClaimTAList ever returns null.
        return getClaimTAList(mSqlite.getAuthToken(), userID, mSqlite.getErpId(), "1", "0", "1000", fromDate, toDate, showLoader)!!
    }

    fun getUpdateTeamBulkClaim(
        authToken: String,
        userID: String,
        status: String,
        srs: String,
        remarks: String, showLoader: Boolean
    ): MutableLiveData<ApiResponseModels.CommonResponseModel>? {
        if (mCLiveData == null) {
            mCLiveData = MutableLiveData()
        }
        if (Utils.isConnected(getApplication())) {
            mApiRepository = MyExpensesRepository().getInstance()
            // status, srs and remarks are forwarded as given, and the result replaces the shared
            // mCLiveData.
            mCLiveData = mApiRepository!!.getUpdateTeamBulkClaim(mContext,authToken,userID,status,srs,remarks, showLoader)
        } else {
            // An empty LiveData is returned offline, so an observer waiting on a bulk update sees
            // nothing until the user tries again.
            mCLiveData = MutableLiveData()
            RetryDialog(mContext, 1).apply {
                setOnRetryButtonClickListener(View.OnClickListener { dismiss() })
            }.show()
        }
        return mCLiveData
    }
}
