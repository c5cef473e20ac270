/*
 * Serves organogram data as LiveData taken from an organogram repository. `init` must run before
 * any other call, because every method passes the stored context to the repository. The up-line
 * and HR methods share one repository instance, created lazily on first use and kept.
 * `getOrganogram` instead checks connectivity, fetches a new instance on each connected call, and
 * keeps the last LiveData it received.
 */
package com.tallalia.ViewModel

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.tallalia.ApiClient.ApiRepository.OrganogrameReposatory
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.Utils
import com.tallalia.Views.Base.BaseActivity

class OrganogrameViewModel (application: Application) : AndroidViewModel(application) {
    /**
     *
     * @property mApiRepository OrganogrameReposatory?
     * @property mLiveData MutableLiveData<OrganogramResponse>?
     * @property mContext Context
     */
    private  var mApiRepository: OrganogrameReposatory? = null
    private var mLiveData: MutableLiveData<ApiResponseModels.OrganogramResponse>? = null
    private lateinit var mContext: Context



    /**
     * Init method to init viewModel
     * @param context Context
     */
    fun init(context: Context) {
        // `mContext` is `lateinit`, so calling any request method before `init` throws
        // `UninitializedPropertyAccessException`.
        mContext = context


    }
    /**
     * Fetches a repository only when the field is null. Once `getOrganogram` has run, this reuses
     * the instance that method stored.
     */
    private fun initRepo(){
        if(mApiRepository == null) mApiRepository =  OrganogrameReposatory().getInstance()
    }

    fun getOrganogramUpLine(authToken: String,pipeLineID:String,showDialog:Boolean) : MutableLiveData<ApiResponseModels.OrganogramResponse> {
        initRepo()
        return mApiRepository!!.getOrganogramUpLine(mContext,authToken,pipeLineID, showDialog)
    }

    /**
     * Offline, this returns whatever the field already holds: the empty LiveData created here on
     * the first call, or the one from the last connected call.
     */
    fun getOrganogram(authToken:String): MutableLiveData<ApiResponseModels.OrganogramResponse>? {
        if (mLiveData == null)  mLiveData =
            MutableLiveData<ApiResponseModels.OrganogramResponse>()
        // The offline branch casts `mContext` to `BaseActivity`. Any other context type throws
        // `ClassCastException` instead of showing the toast.
        if(Utils.isConnected(getApplication())) {
            mApiRepository = OrganogrameReposatory().getInstance()
            mLiveData = mApiRepository!!.getOrganogram(mContext,authToken, true)

        }else{
            (mContext as BaseActivity).showToast(mContext.getString(R.string.internet_not_connect))
        }
        return mLiveData
    }

    fun getHrOrganogramUpLine(authToken: String,showDialog:Boolean): MutableLiveData<ApiResponseModels.OrganogramResponse> {
        initRepo()
        return mApiRepository!!.getHrOrganogramUpLine(mContext,authToken,showDialog)
    }

    fun getHrOrganogramDownLine(authToken: String,pgSize: String,userID:String,
                                index: String,erpId:String,showDialog:Boolean) : MutableLiveData<ApiResponseModels.DownChainRespose> {
        initRepo()
        return mApiRepository!!.getHrOrganogramDownLine(mContext,authToken,pgSize,userID,index,erpId,showDialog)
    }

}
