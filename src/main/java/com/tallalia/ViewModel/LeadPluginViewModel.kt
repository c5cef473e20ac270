/*
 * Backs a screen that fetches a list and syncs single records through LeadPluginRepository, and
 * also exposes stored login details. init stores the Context, opens the Room database and keeps
 * the login details as LiveData. Both request methods check connectivity, then replace their held
 * LiveData with the repository's or show a retry dialog. init must run before either request,
 * because both read mContext.
 */
package com.tallalia.ViewModel

import android.app.Application
import android.content.Context
import android.view.View

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.example.android.roomwordssample.LoginDetailRepositoryDb
import com.tallalia.ApiClient.ApiRepository.LeadPluginRepository
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Room.CanDatabase
import com.tallalia.Room.UserDetailsDao
import com.tallalia.Utils.RetryDialog
import com.tallalia.Utils.Utils

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class LeadPluginViewModel (application: Application) : AndroidViewModel(application) {
    private var mLiveData: MutableLiveData<ApiResponseModels.CommonResponseModel>? = null
    private var mIMLiveData: MutableLiveData<ApiResponseModels.IndiaMartListResposne>? = null
    private var mApiRepository: LeadPluginRepository? = null
    private lateinit var mContext: Context

    /**
     * Built in init from the Room DAO; stays null until then.
     */
    var mUserLoginRepository: LoginDetailRepositoryDb? = null
    /**
     * The LiveData from getAllWords, so observers follow changes to the stored login details.
     */
    var mUserDetailDB: LiveData<ApiResponseModels.ResponsePassword>? = null

    private var parentJob = Job()
    private val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main
    /**
     * Built once at construction from parentJob on the main dispatcher, then handed to
     * CanDatabase.getDatabase in init.
     */
    private val scope = CoroutineScope(coroutineContext)
    fun init(context: Context) {
        this.mContext = context
        // Calling init again builds a new DAO-backed repository and a new mUserDetailDB, so
        // earlier observers keep the old LiveData.
        val userLoginDao: UserDetailsDao = CanDatabase.getDatabase(mContext, scope).userLoginDataDao()
        mUserLoginRepository = LoginDetailRepositoryDb(userLoginDao)
        mUserDetailDB = mUserLoginRepository!!.getAllWords()

    }

    fun getIndiaMartDataApi(authToken: String, userId: String, showLoader: Boolean): MutableLiveData<ApiResponseModels.IndiaMartListResposne>? {
        if (mIMLiveData == null) {
            mIMLiveData = MutableLiveData()
        }

        // Connectivity is checked with mContext here, not with the application as in the other
        // view models.
        if (Utils.isConnected(mContext)) {
            mApiRepository = LeadPluginRepository().getInstance()
            // The repository's LiveData replaces mIMLiveData, so an object returned by an earlier
            // call gets nothing from this request.
            mIMLiveData = mApiRepository!!.getIndiaMartDataApi(mContext, authToken, userId, showLoader)
        } else {
            val dia = RetryDialog(mContext, 1)
            dia.setOnRetryButtonClickListener(View.OnClickListener { dia.dismiss() })
            dia.show()
        }

        return mIMLiveData
    }


    /**
     * sr goes to the repository unchanged and selects the record to sync.
     */
    fun getSyncIndiaMart(authToken: String, userId: String, sr: String, showLoader: Boolean): MutableLiveData<ApiResponseModels.CommonResponseModel>? {
        if (mLiveData == null) {
            mLiveData = MutableLiveData()
        }

        if (Utils.isConnected(mContext)) {
            mApiRepository = LeadPluginRepository().getInstance()
            mLiveData = mApiRepository!!.getSyncIndiaMart(mContext, authToken, userId, sr, showLoader)
        } else {
            // Offline, mLiveData is returned without a request; the dialog's button only dismisses
            // it.
            val dia = RetryDialog(mContext, 1)
            dia.setOnRetryButtonClickListener(View.OnClickListener { dia.dismiss() })
            dia.show()
        }

        return mLiveData
    }

}
