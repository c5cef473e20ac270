package com.tallalia.ViewModel

import android.app.Application
import android.content.Context
import android.view.View

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.example.android.roomwordssample.LoginDetailRepositoryDb
import com.tallalia.ApiClient.ApiRepository.OpenDealListRepository
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Room.CanDatabase
import com.tallalia.Room.UserDetailsDao
import com.tallalia.Utils.RetryDialog
import com.tallalia.Utils.Utils
import com.tallalia.Utils.forwardOnce

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class OpenDealListViewModel(application: Application) : AndroidViewModel(application) {
    /**
     *
     * @property mApiRepository OpenDealListRepository?
     * @property mLiveData MutableLiveData<OpenDealListResponse>?
     * @property mUserLoginRepository LoginDetailRepositoryDb?
     * @property mUserDetailDB LiveData<ResponsePassword>?
     * @property parentJob Job
     * @property scope CoroutineScope
     * @property coroutineContext CoroutineContext
     * @property mContext Context
     */
    private  var mApiRepository: OpenDealListRepository? = null
    private var mLiveData: MutableLiveData<ApiResponseModels.OpenDealListResponse>? = null
    //UserInfo  list variable
    var mUserLoginRepository: LoginDetailRepositoryDb? = null
    //GetAllUserinfo
    var mUserDetailDB: LiveData<ApiResponseModels.ResponsePassword>? = null
    private lateinit var mContext: Context
    /*
  *  Coroutine Scope to communicate with Room database
  */
    private var parentJob= Job()
    private val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main
    /**
     * This follows the same scope pattern as MainActivityViewModel: one Job on the main
     * dispatcher, handed to the Room database in init.
     */
    private val scope = CoroutineScope(coroutineContext)

    override fun onCleared() {
        super.onCleared()
        parentJob.cancel()
    }

    /**
     * Init method to init viewModel
     * @param context Context
     */
    fun init(context: Context) {
        // init must precede initOpenDealList, which reads the lateinit mContext for the
        // connectivity check, the repository call and the retry dialog.
        mContext = context
        val mUserDao: UserDetailsDao = CanDatabase.getDatabase(mContext, scope).userLoginDataDao()
        mUserLoginRepository = LoginDetailRepositoryDb(mUserDao)
        mUserDetailDB = mUserLoginRepository!!.getAllWords()
    }

    /**
     * initOpenDealList method to intalize retrofit from Repository and post call to get openDeallist response
     * @param authToken String
     * @param index String
     * @param pgSize String
     * @param userId String
     * @param LeadSourceTBSr String
     * @param month String
     * @param year String
     * @param createdFromDate String
     * @param createdToDate String
     * @param expectedClosure String
     * @param expectedClosureToDt String
     * @param searchTxt String
     * @param partySearchTxt String
     * @param cBy String
     * @param stageRating String
     * @param dealTBType String
     * @param showLoader Boolean
     * @return MutableLiveData<OpenDealListResponse>
     */
    fun initOpenDealList(authToken:String,index:String,pgSize:String,userId:String,LeadSourceTBSr:String,month:String,year:String,
                         createdFromDate:String,createdToDate:String,expectedClosure:String, expectedClosureToDt:String,
                         searchTxt:String,partySearchTxt:String,cBy:String,stageRating:String,dealTBType:String,
                         showLoader:Boolean):MutableLiveData<ApiResponseModels.OpenDealListResponse>?{

        if (mLiveData == null) {
            mLiveData = MutableLiveData<ApiResponseModels.OpenDealListResponse>()
        }
        // Connectivity is checked through mContext here, while the other view models use the
        // application context.
        if(Utils.isConnected(mContext)) {
            mApiRepository = OpenDealListRepository().getInstance()
            // The held LiveData is swapped for the repository's result, so observers must attach
            // to the value each call returns. All sixteen request fields are passed through
            // unchanged as strings.
            mLiveData = mApiRepository!!.getOpenDealList(mContext,authToken,index,pgSize,userId,LeadSourceTBSr,month,year,
                createdFromDate,createdToDate,expectedClosure,expectedClosureToDt,searchTxt,partySearchTxt,
                cBy,stageRating,dealTBType,showLoader)
        }else{
            val retryDialog = RetryDialog(mContext,1)
            retryDialog.setOnRetryButtonClickListener(View.OnClickListener { view -> retryDialog.dismiss()
                // Retry replays the full request with identical arguments. The first result it
                // returns is forwarded into the LiveData already handed out.
                val held = mLiveData
                forwardOnce(initOpenDealList(authToken,index,pgSize,userId,LeadSourceTBSr,month,year,
                    createdFromDate,createdToDate,expectedClosure,expectedClosureToDt,
                    searchTxt,partySearchTxt,cBy,stageRating,dealTBType,showLoader), held)
            })
            retryDialog.show()
        }
        // Offline, this returns the held LiveData, which is still empty on a first call.
        return mLiveData

    }
}
