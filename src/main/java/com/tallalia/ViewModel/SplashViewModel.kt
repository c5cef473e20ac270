/*
 * Opens the Room-backed login store during the splash screen and exposes the stored login details
 * as LiveData. initSplash builds the DAO from CanDatabase using this class's own Main-dispatcher
 * scope, wraps it in LoginDetailRepositoryDb and fills mUserDetailDB. Until initSplash runs, both
 * the repository and the LiveData are null.
 */
package com.tallalia.ViewModel

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

import com.example.android.roomwordssample.LoginDetailRepositoryDb
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Room.CanDatabase

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class SplashViewModel(application: Application) : AndroidViewModel(application) {

    //DB Settings-------------------------------------------------------------------------->

    private var mUserLoginRepository: LoginDetailRepositoryDb? = null

    @JvmField var mUserDetailDB: LiveData<ApiResponseModels.ResponsePassword>? = null

    private var parentJob: CompletableJob = Job()

    private fun getCoroutineContext(): CoroutineContext {
        return parentJob + Dispatchers.Main
    }

    /**
     * Built from parentJob, which must stay declared above this line. Property initializers run in
     * declaration order, so parentJob would otherwise still be null when getCoroutineContext reads
     * it here.
     */
    private val scope = CoroutineScope(getCoroutineContext())

    fun getMUserLoginRepository(): LoginDetailRepositoryDb? {
        return mUserLoginRepository
    }

    fun setMUserLoginRepository(mUserLoginRepository: LoginDetailRepositoryDb?) {
        this.mUserLoginRepository = mUserLoginRepository
    }

    fun getMUserDetailDB(): LiveData<ApiResponseModels.ResponsePassword>? {
        return mUserDetailDB
    }

    fun setMUserDetailDB(mUserDetailDB: LiveData<ApiResponseModels.ResponsePassword>?) {
        this.mUserDetailDB = mUserDetailDB
    }

    fun initSplash(context: Context) {
        val mUserloginDao = CanDatabase.getDatabase(
            context,
            scope
        ).userLoginDataDao()
        mUserLoginRepository = LoginDetailRepositoryDb(mUserloginDao)
        // Each call replaces mUserDetailDB, so observers must attach to the value read after
        // initSplash returns.
        mUserDetailDB = mUserLoginRepository!!.getAllWords()
    }

    //DB Settings-------------------------------------------------------------------------->

}
