/*
 * Holds the stored login details and updates, replaces or deletes them through
 * LoginDetailRepositoryDb. Every write runs on Dispatchers.IO inside viewModelScope, so it is
 * cancelled when the ViewModel is cleared. The init block opens the database with the application
 * and viewModelScope and sets mUserUserRepository, which all three write methods use.
 * init(context) builds a second repository, mUserLoginRepository, with a private Main-dispatcher
 * scope and overwrites mUserDetailDB. Every write catches its own exceptions, so the returned Job
 * completes normally even when the write failed.
 */
package com.tallalia.ViewModel

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope

import com.example.android.roomwordssample.LoginDetailRepositoryDb
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Room.CanDatabase

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class UserDetailViewModel(application: Application) : AndroidViewModel(application) {


    //DB Settings-------------------------------------------------------------------------->
    private var mUserUserRepository: LoginDetailRepositoryDb? = null
    private lateinit var mContext: Context
    @JvmField var mUserDetailDB: LiveData<ApiResponseModels.ResponsePassword>? = null

    private var parentJob: CompletableJob = Job()
    private var mUserLoginRepository: LoginDetailRepositoryDb? = null

    private fun getCoroutineContext(): CoroutineContext {
        return parentJob + Dispatchers.Main
    }

    /**
     * Initialized after parentJob so that getCoroutineContext sees a non-null job. Only
     * init(context) uses this scope.
     */
    private val scope = CoroutineScope(getCoroutineContext())

    fun getMUserUserRepository(): LoginDetailRepositoryDb? {
        return mUserUserRepository
    }

    fun setMUserUserRepository(mUserUserRepository: LoginDetailRepositoryDb?) {
        this.mUserUserRepository = mUserUserRepository
    }

    /**
     * This block runs after all the property initializers above, so its assignments are not reset
     * by their null defaults. Moving it above those declarations would set the fields back to
     * null.
     */
    init {


        // Any failure here is caught and ignored, leaving mUserUserRepository and mUserDetailDB
        // null. Later writes then fail at the !! inside their own try and do nothing.
        try {
            val mUserloginDao = CanDatabase.getDatabase(
                application, viewModelScope
            ).userLoginDataDao()
            mUserUserRepository = LoginDetailRepositoryDb(mUserloginDao)
            mUserDetailDB = mUserUserRepository!!.getAllWords()
        } catch (ex: Exception) {
        }

    }

    fun getMUserDetailDB(): LiveData<ApiResponseModels.ResponsePassword>? {
        return mUserDetailDB
    }

    fun setMUserDetailDB(mUserDetailDB: LiveData<ApiResponseModels.ResponsePassword>?) {
        this.mUserDetailDB = mUserDetailDB
    }

    fun getMUserLoginRepository(): LoginDetailRepositoryDb? {
        return mUserLoginRepository
    }

    fun setMUserLoginRepository(mUserLoginRepository: LoginDetailRepositoryDb?) {
        this.mUserLoginRepository = mUserLoginRepository
    }

    /**
     * Writes do not need this call, because they use the repository from the init block. Calling
     * it replaces the LiveData that observers may already hold.
     */
    fun init(context: Context) {
        mContext = context
        val mUserloginDao = CanDatabase.getDatabase(
            mContext,
            scope
        ).userLoginDataDao()
        mUserLoginRepository = LoginDetailRepositoryDb(mUserloginDao)
        mUserDetailDB = mUserLoginRepository!!.getAllWords()
    }


    //DB Settings-------------------------------------------------------------------------->


    fun initUpdateUser(mData: ApiResponseModels.ResponsePassword): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            try {
                mUserUserRepository!!.updateUser(mData)
            } catch (e: Exception) {
            }
        }
    }

    // Replaces the stored user: clears the table first, then inserts the new entry.
    fun initInsertUser(mData: ApiResponseModels.ResponsePassword): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            try {
                mUserUserRepository!!.deleteUser()
            } catch (e: Exception) {
                // Returning here means insertUser is never reached when deleteUser throws.
                return@launch
            }
            try {
                mUserUserRepository!!.insertUser(mData)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Clears the stored user through the same repository. The caller can join the returned Job to
     * wait for the delete to finish.
     */
    fun deleteUser(): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            try {
                mUserUserRepository!!.deleteUser()
            } catch (e: Exception) {
            }
        }
    }

}
