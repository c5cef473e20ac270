/*
 * Loads location areas for a screen: after init stores a Context, each call checks connectivity,
 * then either takes the LiveData built by GetAllLocationAreaRepository or shows a retry dialog and
 * returns the LiveData it already held.
 */
package com.tallalia.ViewModel

import android.app.Application
import android.content.Context
import android.view.View

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.tallalia.ApiClient.ApiRepository.GetAllLocationAreaRepository
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Utils.RetryDialog
import com.tallalia.Utils.Utils

class GetAllLocationAreaViewModel (application: Application) : AndroidViewModel(application) {

    private var mLiveData: MutableLiveData<ApiResponseModels.GetAllLocationAreaResponse>? = null
    private var mApiRepository: GetAllLocationAreaRepository? = null
    /**
     * Set by init, which must run first; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mContext: Context

    fun init(context: Context) {
        this.mContext = context
    }

    fun getDynamicGroupName(authToken: String, userID: String, index: String, pgSize: String, searchTxt: String, allocationAreaSrs: String, allocationTBSr: String): MutableLiveData<ApiResponseModels.GetAllLocationAreaResponse>? {
        if (mLiveData == null) {
            mLiveData = MutableLiveData()
        }

     if (Utils.isConnected(getApplication<Application>())) {
            mApiRepository = GetAllLocationAreaRepository().getInstance()
            // Replaces the held LiveData instead of posting into it, so observers of an object
            // returned earlier get nothing from this request.
            mLiveData = mApiRepository!!.getAllLocationArea(mContext, authToken, userID, index, pgSize, searchTxt, allocationAreaSrs, allocationTBSr)
        } else {
            val dia = RetryDialog(mContext, 1)
            // Retry only closes the dialog; no request is re-sent.
            dia.setOnRetryButtonClickListener(View.OnClickListener { dia.dismiss() })
            dia.show()
        }

        return mLiveData
    }
}
