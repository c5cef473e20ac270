/*
 * Supplies data for the address add/edit screen: the country list, the state list for one country
 * and a request that saves an address, each returned as LiveData. init must run before any of
 * them, because it stores the context and builds the Room-backed login repository. The state list
 * and the save request follow one offline pattern: they show a RetryDialog, and on retry they call
 * themselves again and pass the new LiveData and the earlier one to forwardOnce. The country list
 * differs: offline it shows only a toast, offers no retry, and returns the existing or freshly
 * created empty LiveData.
 */
package com.tallalia.ViewModel

import android.app.Application
import android.content.Context
import android.view.View

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.example.android.roomwordssample.LoginDetailRepositoryDb
import com.tallalia.ApiClient.ApiRepository.CountryStateRepository
import com.tallalia.ApiClient.ApiRepository.OpenDealDetailRepository
import com.tallalia.ApiClient.ApiResponseModels.CommonResponseModel
import com.tallalia.ApiClient.ApiResponseModels.CountryListResponse
import com.tallalia.ApiClient.ApiResponseModels.ResponsePassword
import com.tallalia.ApiClient.ApiResponseModels.StateListResponse
import com.tallalia.R
import com.tallalia.Room.CanDatabase
import com.tallalia.Utils.RetryDialog
import com.tallalia.Utils.Utils
import com.tallalia.Utils.forwardOnce
import com.tallalia.Views.Base.BaseActivity

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class AddEditAddressViewModel(application: Application) : AndroidViewModel(application) {
    var mUserLoginRepository: LoginDetailRepositoryDb? = null
    var mUserDetailDB: LiveData<ResponsePassword>? = null
    /**
     * Assigned only by init; it is read for the connection check and passed on to the repositories
     * and dialogs.
     */
    private lateinit var mContext: Context
    private var parentJob: CompletableJob = Job()
    private val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main
    private val scope = CoroutineScope(coroutineContext)

    fun init(context: Context) {
        mContext = context
        val userLoginDao = CanDatabase.getDatabase(mContext, scope).userLoginDataDao()
        mUserLoginRepository = LoginDetailRepositoryDb(userLoginDao)
        mUserDetailDB = mUserLoginRepository!!.getAllWords()
    }


    private var mCountryLiveData: MutableLiveData<CountryListResponse>? = null
    /**
     * Shared by initCountryList and initStateList; each online call to either overwrites it with a
     * new getInstance result.
     */
    private var mApiCountryRepository: CountryStateRepository? = null

    fun initCountryList(
        userId: String,
        authToken: String,
        index: String,
        pgSize: String
    ): MutableLiveData<CountryListResponse>? {
        // Created on first use, so an offline call still returns a non-null LiveData.
        if (mCountryLiveData == null) {
            mCountryLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mApiCountryRepository = CountryStateRepository().getInstance()
            mCountryLiveData = mApiCountryRepository!!.getCountryList(
                mContext, userId, authToken,
                index, pgSize
            )
        } else {
            (mContext as BaseActivity).showToast(mContext.getString(R.string.internet_not_connect))
        }
        return mCountryLiveData
    }

    private var mStateLiveData: MutableLiveData<StateListResponse>? = null
    fun initStateList(
        userId: String,
        authToken: String,
        index: String,
        pgSize: String,
        countryTBSr: String
    ): MutableLiveData<StateListResponse>? {
        // Created on first use so the offline branch hands back a LiveData that the retry can
        // later complete.
        if (mStateLiveData == null) {
            mStateLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mApiCountryRepository = CountryStateRepository().getInstance()
            mStateLiveData = mApiCountryRepository!!.getStateList(
                mContext, userId, authToken,
                index, pgSize, countryTBSr
            )
        } else {
            val noInternetDialog =
                RetryDialog(mContext, 1)
            noInternetDialog.setOnRetryButtonClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    noInternetDialog.dismiss()
                    // Captured before the nested call, because an online retry replaces
                    // mStateLiveData.
                    val pending = mStateLiveData
                    // The retry reuses every original argument, including countryTBSr, so it asks
                    // for the states of the country chosen at the first call even if the screen
                    // has since changed.
                    forwardOnce(initStateList(
                        userId,
                        authToken,
                        index,
                        pgSize,
                        countryTBSr
                    ), pending)
                }
            })
            noInternetDialog.show()
        }
        return mStateLiveData
    }

    private var mCommonLiveData: MutableLiveData<CommonResponseModel>? = null
    /**
     * Used only by initAddAddress and replaced on each online call.
     */
    private var mApiDealDetailRepository: OpenDealDetailRepository? = null

    fun initAddAddress(
        authToken: String,
        userId: String,
        enquiryID: String,
        partyAcName: String,
        partyAddress: String,
        partyCity: String,
        partyCountry: String,
        partyLocation: String,
        partyPinCode: String,
        partyLandmark: String,
        partySr: String,
        partyState: String,
        dealTBType: String,
        partyCitySr: String,
        partyStateSr: String,
        partyCountrySr: String
    ): MutableLiveData<CommonResponseModel>? {
        // Lazy creation keeps the return non-null when the save is attempted offline.
        if (mCommonLiveData == null) {
            mCommonLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mApiDealDetailRepository = OpenDealDetailRepository().getInstance()
            // The sixteen strings after the context are passed by position in the same order as
            // this method's parameters, so a mismatch on either side would send the values under
            // the wrong address fields without any error.
            mCommonLiveData = mApiDealDetailRepository!!.getAddressAdd(
                mContext,
                authToken, userId, enquiryID, partyAcName, partyAddress, partyCity, partyCountry,
                partyLocation, partyPinCode, partyLandmark, partySr, partyState, dealTBType,
                partyCitySr, partyStateSr, partyCountrySr
            )
        } else {
            // Offline, nothing is sent; the address values are kept only in this listener's
            // captured parameters until retry.
            val noInternetDialog =
                RetryDialog(mContext, 1)
            noInternetDialog.setOnRetryButtonClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    noInternetDialog.dismiss()
                    // The retry replaces mCommonLiveData, and its response is passed on to the
                    // object returned by the offline call.
                    val pending = mCommonLiveData
                    forwardOnce(initAddAddress(
                        authToken,
                        userId, enquiryID, partyAcName, partyAddress, partyCity, partyCountry,
                        partyLocation, partyPinCode, partyLandmark, partySr, partyState,
                        dealTBType, partyCitySr, partyStateSr, partyCountrySr
                    ), pending)
                }
            })
            noInternetDialog.show()
        }
        // Online, this is the repository's LiveData; offline, it is the field as it was before the
        // call.
        return mCommonLiveData
    }


}
