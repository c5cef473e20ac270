/*
 * Holds the data for the add-deal screen: the lead source list, the CRM stages and a request that
 * submits a new deal, each handed back as LiveData. init must run first, because it stores the
 * context that every request method reads and sets up the Room-backed login repository. Each
 * request method creates its field on first use. When Utils.isConnected reports a connection, it
 * replaces that field with the LiveData from a freshly obtained repository instance. Offline, it
 * shows a RetryDialog and returns the current field, and pressing retry calls the same method
 * again and passes the new result and the earlier LiveData to forwardOnce.
 */
package com.tallalia.ViewModel

import android.app.Application
import android.content.Context
import android.view.View

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.example.android.roomwordssample.LoginDetailRepositoryDb
import com.tallalia.ApiClient.ApiRepository.AddDealRepository
import com.tallalia.ApiClient.ApiRepository.CrmStageRepository
import com.tallalia.ApiClient.ApiRepository.LeadSourceListRepository
import com.tallalia.ApiClient.ApiResponseModels.AddDealResponseModel
import com.tallalia.ApiClient.ApiResponseModels.CrmStageResponse
import com.tallalia.ApiClient.ApiResponseModels.LeadSourceResponse
import com.tallalia.ApiClient.ApiResponseModels.ResponsePassword
import com.tallalia.Room.CanDatabase
import com.tallalia.Utils.RetryDialog
import com.tallalia.Utils.Utils
import com.tallalia.Utils.forwardOnce

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class AddDealViewModel(application: Application) : AndroidViewModel(application) {
    var mUserLoginRepository: LoginDetailRepositoryDb? = null
    var mUserDetailDB: LiveData<ResponsePassword>? = null
    /**
     * Set only in init; calling any request method before init throws
     * UninitializedPropertyAccessException, since each one reads mContext for the connection
     * check.
     */
    private lateinit var mContext: Context
    private var parentJob: CompletableJob = Job()
    private val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main
    /**
     * The getter runs once, when this property is initialised, so the scope is bound to the
     * parentJob that exists at construction and to the main dispatcher; here it is only passed to
     * CanDatabase.getDatabase.
     */
    private val scope = CoroutineScope(coroutineContext)

    fun init(context: Context) {
        mContext = context
        val userLoginDao = CanDatabase.getDatabase(mContext, scope).userLoginDataDao()
        mUserLoginRepository = LoginDetailRepositoryDb(userLoginDao)
        // The !! cannot fail, because the repository is assigned on the line above.
        mUserDetailDB = mUserLoginRepository!!.getAllWords()
    }


    private var mLeadSourceLiveData: MutableLiveData<LeadSourceResponse>? = null
    private var mApiLeadSourceRepo: LeadSourceListRepository? = null

    fun initLeadSourceList(
        index: String,
        pgSize: String,
        userId: String,
        searchTxt: String,
        authToken: String
    ): MutableLiveData<LeadSourceResponse>? {
        // Creating the field first means the offline branch still returns a non-null, empty
        // LiveData that the caller can observe and that a later retry can feed.
        if (mLeadSourceLiveData == null) {
            mLeadSourceLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            // A new repository object is built on each online call, and getInstance is called on
            // it.
            mApiLeadSourceRepo = LeadSourceListRepository().getInstance()
            // Replacing the field means an object returned by an earlier call no longer receives
            // this call's response through the field; only forwardOnce links the two.
            mLeadSourceLiveData =
                mApiLeadSourceRepo!!.getLeadSource(mContext, index, pgSize, userId, searchTxt, authToken)
        } else {
            val noInternetDialog =
                RetryDialog(mContext, 1)
            noInternetDialog.setOnRetryButtonClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    noInternetDialog.dismiss()
                    // Retries with the same arguments. If still offline, another dialog appears;
                    // otherwise the field is replaced, and its first value is passed on to the
                    // LiveData the first call handed out.
                    val pending = mLeadSourceLiveData
                    forwardOnce(initLeadSourceList(index, pgSize, userId, searchTxt, authToken), pending)
                }
            })
            noInternetDialog.show()
        }
        return mLeadSourceLiveData
    }


    private var mStagesLiveData: MutableLiveData<CrmStageResponse>? = null
    private var mApiStagesRepo: CrmStageRepository? = null

    fun initCrmStages(
        userId: String,
        authToken: String,
        showLoader: Boolean
    ): MutableLiveData<CrmStageResponse>? {
        // Same lazy creation as the lead source list, so an offline first call returns an empty
        // LiveData rather than null.
        if (mStagesLiveData == null) {
            mStagesLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mApiStagesRepo = CrmStageRepository().getInstance()
            mStagesLiveData = mApiStagesRepo!!.getCrmStage(
                mContext,
                userId,
                authToken,
                showLoader
            )
        } else {
            val noInternetDialog =
                RetryDialog(mContext, 1)
            noInternetDialog.setOnRetryButtonClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    noInternetDialog.dismiss()
                    // Taken before the nested call, because an online retry overwrites
                    // mStagesLiveData.
                    val pending = mStagesLiveData
                    // The retry always passes true for showLoader, even when the first call passed
                    // false.
                    forwardOnce(initCrmStages(userId, authToken, true), pending)
                }
            })
            noInternetDialog.show()
        }
        return mStagesLiveData
    }


    private var mAddDealLiveData: MutableLiveData<AddDealResponseModel>? = null
    private var mApiAddDealRepository: AddDealRepository? = null

    fun initAddDeal(
        authToken: String,
        userId: String,
        CRMTemplateTBSr: String,
        CRMTemplateStagesTBSr: String,
        LeadSourceTBSr: String,
        personName: String,
        mobileCountry: String,
        mobile: String,
        emailID: String,
        dealValue: String,
        expectedClosure: String,
        remarks: String,
        dealProbability: String,
        assignTo: String
    ): MutableLiveData<AddDealResponseModel>? {
        // The field is created here so an offline submit still returns a LiveData for the retry to
        // complete.
        if (mAddDealLiveData == null) {
            mAddDealLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mApiAddDealRepository = AddDealRepository().getInstance()
            // The fourteen strings after the context are passed by position in the same order as
            // this method's parameters, so swapping two of them on either side would send the
            // values under the wrong fields without any error.
            mAddDealLiveData = mApiAddDealRepository!!.getAddDeal(
                mContext,
                authToken,
                userId,
                CRMTemplateTBSr,
                CRMTemplateStagesTBSr,
                LeadSourceTBSr,
                personName,
                mobileCountry,
                mobile,
                emailID,
                dealValue,
                expectedClosure,
                remarks,
                dealProbability,
                assignTo
            )
        } else {
            // Offline, nothing is sent; the deal's values survive only in this listener's captured
            // parameters until retry is pressed.
            val noInternetDialog =
                RetryDialog(mContext, 1)
            noInternetDialog.setOnRetryButtonClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    noInternetDialog.dismiss()
                    // Captured before the nested call, because an online retry replaces
                    // mAddDealLiveData, and this is the object the first caller observes.
                    val pending = mAddDealLiveData
                    forwardOnce(initAddDeal(
                        authToken,
                        userId,
                        CRMTemplateTBSr,
                        CRMTemplateStagesTBSr,
                        LeadSourceTBSr,
                        personName,
                        mobileCountry,
                        mobile,
                        emailID,
                        dealValue,
                        expectedClosure,
                        remarks,
                        dealProbability,
                        assignTo
                    ), pending)
                }
            })
            noInternetDialog.show()
        }
        return mAddDealLiveData
    }


}
