/*
 * Fetches city, society and block lookup data and sends an updated address for a screen. Each
 * request goes through a repository call that returns a MutableLiveData for the caller to observe.
 * init must run first, because every public method reads the lateinit mContext, and reading it
 * earlier throws UninitializedPropertyAccessException. Each method keeps one cached LiveData per
 * result type: it creates an empty one on first use and replaces it with the repository's instance
 * whenever a request is sent. If Utils.isConnected reports false, no request is sent, a
 * RetryDialog is shown and the cached LiveData is returned unchanged.
 */
package com.tallalia.ViewModel

import android.app.Application
import android.content.Context
import android.view.View

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.tallalia.ApiClient.ApiRepository.SocietyCityRepository
import com.tallalia.ApiClient.ApiRepository.UpdateAddressRepository
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Utils.RetryDialog
import com.tallalia.Utils.Utils

/**
 * Repository references are stored in fields but fetched again on every connected call, so they
 * carry no state from one call to the next.
 */
class SelectSocietyCityBlockViewModel(application: Application) : AndroidViewModel(application) {

    private lateinit var mContext: Context
    private var mApiRepository: SocietyCityRepository? = null

    /**
     * Cached result for getSocietyCityBlock. The reference is reassigned on each connected call,
     * so an observer attached to an earlier return value only sees later responses if the
     * repository hands back that same instance.
     */
    private var mLiveData: MutableLiveData<ApiResponseModels.CityResponse>? = null
    private var mCitySocietyBlockLiveData: MutableLiveData<ApiResponseModels.CitySocietyBlockResponse>? = null


    private var mApiAddressRepository: UpdateAddressRepository? = null
    private var mAddressLiveData: MutableLiveData<ApiResponseModels.VerfyOtpResponse>? = null

    fun init(context: Context) {
        mContext = context
    }

    fun getSocietyCityBlock(
        authToken: String,
        type: String,
        index: String,
        parentSr: String,
        serchText: String
    ): MutableLiveData<ApiResponseModels.CityResponse>? {
        // This exists so the offline path has a non-null value to return. For example, a first
        // call made while offline returns this new, empty LiveData, and a later connected call
        // replaces it.
        if (mLiveData == null) {
            mLiveData = MutableLiveData()
        }
        // Connectivity is checked against the application context, while the request and the
        // dialog both use mContext.
        if (Utils.isConnected(getApplication<Application>())) {
            mApiRepository = SocietyCityRepository().getInstance()
            mLiveData =
                mApiRepository!!.getSocietyCity(mContext, authToken, type, index, parentSr, serchText)
        } else {
            // The retry button only dismisses the dialog and sends nothing, so the caller must
            // call this method again to make the request.
            var dialog: RetryDialog = RetryDialog(mContext, 1)
            dialog.setOnRetryButtonClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    dialog.dismiss()
                }
            })
            dialog.show()
        }

        return mLiveData
    }

    fun getSocietyCityBlockApi(
        authToken: String,
        type: String,
        index: String,
        parentSr: String,
        serchText: String
    ): MutableLiveData<ApiResponseModels.CitySocietyBlockResponse>? {
        // Same caching rule as getSocietyCityBlock, but for the block response. It is held in its
        // own field, so the two lookups never overwrite each other's LiveData.
        if (mCitySocietyBlockLiveData == null) {
            mCitySocietyBlockLiveData = MutableLiveData()
        }
        if (Utils.isConnected(getApplication<Application>())) {
            mApiRepository = SocietyCityRepository().getInstance()
            mCitySocietyBlockLiveData =
                mApiRepository!!.getSocietyCityBlockApi(
                    mContext,
                    authToken,
                    type,
                    index,
                    parentSr,
                    serchText
                )
        } else {
            var dialog: RetryDialog = RetryDialog(mContext, 1)
            dialog.setOnRetryButtonClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    dialog.dismiss()
                }
            })
            dialog.show()
        }

        return mCitySocietyBlockLiveData
    }

    fun getUpdateAddress(
        authToken:String,
        partyAddress:String,
        District:String,
        DistrictSr:String,
        Society:String,
        SocietySr:String,
        Block:String,
        BlockSr:String,
        buldingNo:String,
        lat:String,
        long:String,
        accuracy:String,
        locality:String,
        localitySr:String,
        landmark:String,
        partyAcName:String

    ): MutableLiveData<ApiResponseModels.VerfyOtpResponse>? {
        if (mAddressLiveData == null) {
            mAddressLiveData = MutableLiveData()
        }
        // Unlike the two lookups, this method checks connectivity with mContext rather than the
        // application.
        if (Utils.isConnected(mContext)) {
            mApiAddressRepository = UpdateAddressRepository().getInstance()
            // All sixteen string arguments are passed by position in declared order. Swapping two
            // of them would still compile but would send the values under the wrong fields.
            mAddressLiveData =
                mApiAddressRepository!!.getUpdateAddress(
                    mContext,
                    authToken,
                    partyAddress,
                    District,
                    DistrictSr,
                    Society,
                    SocietySr,
                    Block,
                    BlockSr,
                    buldingNo,
                    lat,
                    long,
                    accuracy,
                    locality,
                    localitySr,
                    landmark,
                    partyAcName
                )
        } else {
            var dialog: RetryDialog = RetryDialog(mContext, 1)
            dialog.setOnRetryButtonClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    dialog.dismiss()
                }
            })
            dialog.show()
        }
        return mAddressLiveData
    }

}
