package com.example.android.roomwordssample

import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Room.UserDetailsDao

/**
 * Repository over the Room user table (the logged-in ResponsePassword row). The writes block,
 * so callers run them off the main thread (the ViewModels launch them on Dispatchers.IO).
 */
class LoginDetailRepositoryDb(private val userDetailsDao: UserDetailsDao) {

    /**
     * The stored login row, refreshed after every insert, update or delete. Holds null while the
     * table is empty (logged out).
     */
    @Suppress("UNCHECKED_CAST")
    fun getAllWords(): LiveData<ApiResponseModels.ResponsePassword> =
        userDetailsDao.getUser as LiveData<ApiResponseModels.ResponsePassword>

    @WorkerThread
    fun insertUser(user: ApiResponseModels.ResponsePassword) {
        userDetailsDao.insertUser(user)
    }

    @WorkerThread
    fun updateUser(user: ApiResponseModels.ResponsePassword) {
        userDetailsDao.updateUser(user)
    }

    @WorkerThread
    fun deleteUser() {
        userDetailsDao.deleteUser()
    }
}
