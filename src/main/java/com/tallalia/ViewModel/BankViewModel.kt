/*
 * Submits a user's bank account details, with a list of image strings, through BankRepository and
 * returns the LiveData that will carry the AddBankResponse. When offline, it shows a retry dialog
 * instead. init must run before getAddBankDetails, because mContext is lateinit and reading it
 * earlier throws. init also opens the Room login DAO and exposes the stored login details as
 * mUserDetailDB.
 */
package com.tallalia.ViewModel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.example.android.roomwordssample.LoginDetailRepositoryDb
import com.tallalia.ApiClient.ApiRepository.BankRepository
import com.tallalia.ApiClient.ApiResponseModels.AddBankResponse
import com.tallalia.ApiClient.ApiResponseModels.ResponsePassword
import com.tallalia.Room.CanDatabase
import com.tallalia.Utils.RetryDialog
import com.tallalia.Utils.Utils
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

class BankViewModel(application: Application) : AndroidViewModel(application){

    private lateinit var mContext : Context
    private var mApiRepository: BankRepository? = null
    private var mLiveData: MutableLiveData<AddBankResponse>? = null
    var mUserLoginRepository : LoginDetailRepositoryDb ?  = null
    var mUserDetailDB :LiveData<ResponsePassword>?  = null

    /**
     * scope is built from coroutineContext once, at construction, so it holds this parentJob with
     * the Main dispatcher; it must stay declared after parentJob because property initializers run
     * top to bottom.
     */
    private var parentJob: CompletableJob = Job()
    private val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main
    private val scope = CoroutineScope(coroutineContext)

    fun init(context: Context) {
        this.mContext = context
        val userDao = CanDatabase.getDatabase(mContext, scope).userLoginDataDao()
        mUserLoginRepository = LoginDetailRepositoryDb(userDao)
        // Each init call makes a new repository and replaces mUserDetailDB, so observers must
        // attach after init.
        mUserDetailDB = mUserLoginRepository!!.getAllWords()
    }

    fun getAddBankDetails(authToken : String,partyAcTBSr : String,userid : String,accountName : String,accountNumber : String,
                          bankName : String,ifscCode : String,swiftCode : String,nickName : String,branchAddress : String,sr : String,
                          branchName : String,BusinessNameInBank : String,accountType : String,mImgList: ArrayList<String>,showLoader: Boolean): MutableLiveData<AddBankResponse>? {
        // A fresh instance is returned when offline. When online it is replaced by the
        // repository's LiveData, so callers must observe the object each call returns.
        if (mLiveData == null) {
            mLiveData = MutableLiveData()
        }

        if (Utils.isConnected(mContext)) {
            mApiRepository = BankRepository().getInstance()
            mLiveData = mApiRepository!!.getAddBankDetails(mContext,authToken,partyAcTBSr,userid,accountName,accountNumber,bankName,ifscCode,
                swiftCode,nickName,branchAddress,sr,branchName,BusinessNameInBank,accountType,mImgList,showLoader)
        } else {
            mLiveData = MutableLiveData()
            // On the offline path the retry button only dismisses the dialog and sends no request,
            // so the fresh LiveData returned here gets no value from this call.
            val rd = RetryDialog(mContext, 1)
            rd.setOnRetryButtonClickListener {
                rd.dismiss()
            }
            rd.show()
        }

        return mLiveData
    }

}
