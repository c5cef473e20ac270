/*
 * Declares insert, update, delete and LiveData observation of a stored
 * ApiResponseModels.ResponsePassword user record.
 */
package com.tallalia.Room

import androidx.lifecycle.LiveData
import com.tallalia.ApiClient.ApiResponseModels

interface UserDetailsDao {
    val getUser: LiveData<ApiResponseModels.ResponsePassword?>?

    fun insertUser(user: ApiResponseModels.ResponsePassword?)

    fun updateUser(user: ApiResponseModels.ResponsePassword?)

    fun deleteUser()
}
