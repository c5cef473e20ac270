/*
 * Searches for a dealer by mobile number: after init stores a Context, searchMobileNumber checks
 * connectivity and either returns the LiveData produced by JoinRepository or shows a retry dialog.
 */
package com.tallalia.ViewModel

import android.app.Application
import android.content.Context
import android.view.View

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.tallalia.ApiClient.ApiRepository.JoinRepository
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Utils.RetryDialog
import com.tallalia.Utils.Utils

class JoinViewModel (application: Application) : AndroidViewModel(application) {
    private var mLiveData: MutableLiveData<ApiResponseModels.CommonResponseModel>? = null
    private var mLiveDataUpdate: MutableLiveData<ApiResponseModels.SearchDealerMobileNumberResponse>? = null
    private var mApiRepository: JoinRepository? = null
    /**
     * Used for the repository call and the dialog, so init must run before searchMobileNumber.
     */
    private lateinit var mContext: Context

    fun init(context: Context) {
        this.mContext = context
    }

    fun searchMobileNumber(authToken: String, userID: String, searchTxt: String, Type: String, showDialog: Boolean): MutableLiveData<ApiResponseModels.SearchDealerMobileNumberResponse>? {
        if (mLiveData == null) {
            mLiveDataUpdate = MutableLiveData()
        }

        // Offline, no request is made and the returned LiveData gets no value from this call.
        if (Utils.isConnected(getApplication<Application>())) {
            mApiRepository = JoinRepository().getInstance()
            // searchTxt, Type and showDialog go to the repository unchanged; the result replaces
            // mLiveDataUpdate.
            mLiveDataUpdate = mApiRepository!!.getSearchDealerDetails(mContext, authToken, userID, searchTxt, Type, showDialog)
        } else {
            val dia = RetryDialog(mContext, 1)
            // The button only dismisses the dialog; the search is not retried.
            dia.setOnRetryButtonClickListener(View.OnClickListener { dia.dismiss() })
            dia.show()
        }

        return mLiveDataUpdate
    }

}
