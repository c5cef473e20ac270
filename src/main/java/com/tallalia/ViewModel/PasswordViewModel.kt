package com.tallalia.ViewModel

import android.app.Application
import android.content.Context
import android.view.View

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.example.android.roomwordssample.LoginDetailRepositoryDb
import com.tallalia.ApiClient.ApiRepository.UserLoginRepository
import com.tallalia.ApiClient.ApiResponseModels.Response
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
import kotlinx.coroutines.launch

/**
 * Password login, the sync of the user's module/page rights, and storing the logged-in user in
 * Room. The API replies come back as raw JSON text, which the screens parse.
 */
class PasswordViewModel(application: Application) : AndroidViewModel(application) {

    private lateinit var mContext: Context
    private var mApiRepository: UserLoginRepository? = null
    private var mLoginLiveData: MutableLiveData<String>? = null
    private var mSyncRightLiveData: MutableLiveData<String>? = null

    //db
    private var mUserLoginRepository: LoginDetailRepositoryDb? = null

    private var parentJob: CompletableJob = Job()
    private val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main

    /**
     * Handed to the database builder in init; the insert below runs on viewModelScope.
     */
    private val scope = CoroutineScope(coroutineContext)

    /**
     * Must run before any other method. The repository shows its progress dialog on this
     * context, so it must be a BaseActivity.
     */
    fun init(context: Context) {
        mContext = context
        val userLoginDao = CanDatabase.getDatabase(mContext, scope).userLoginDataDao()
        mUserLoginRepository = LoginDetailRepositoryDb(userLoginDao)
    }

    /**
     * Logs the chosen account in with its encrypted password ("password&timestamp"). The reply
     * is the raw JSON text of mobilelogin/signinLogin.
     */
    fun initLoginN(userData: Response.UserList, password: String): MutableLiveData<String>? {
        if (mLoginLiveData == null) {
            mLoginLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mApiRepository = UserLoginRepository().getInstance()
            mLoginLiveData = mApiRepository!!.userLoginN(mContext, password, userData)
        } else {
            val mRetryDialog = RetryDialog(mContext, 1)
            mRetryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                mRetryDialog.dismiss()
                val shown = mLoginLiveData
                forwardOnce(initLoginN(userData, password), shown)
            })
            mRetryDialog.show()
        }
        return mLoginLiveData
    }

    /**
     * Fetches the user's module and page rights again; the reply is raw JSON text.
     */
    fun initSyncRight(authToken: String, userID: String): MutableLiveData<String>? {
        if (mSyncRightLiveData == null) {
            mSyncRightLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mApiRepository = UserLoginRepository().getInstance()
            mSyncRightLiveData = mApiRepository!!.syncRight(mContext, authToken, userID)
        } else {
            val mRetryDialog = RetryDialog(mContext, 1)
            mRetryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                mRetryDialog.dismiss()
                val shown = mSyncRightLiveData
                forwardOnce(initSyncRight(authToken, userID), shown)
            })
            mRetryDialog.show()
        }
        return mSyncRightLiveData
    }

    //region Insert data
    fun initInsertUser(mData: ResponsePassword): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            try {
                // The table holds one user: the one logged in last.
                mUserLoginRepository!!.deleteUser()
                mUserLoginRepository!!.insertUser(mData)
            } catch (e: Exception) {
            }
        }
    }
}
