package com.tallalia.ViewModel

import android.app.Application
import android.content.Context
import android.view.View

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.example.android.roomwordssample.LoginDetailRepositoryDb
import com.tallalia.ApiClient.ApiRepository.AttendaceRepository
import com.tallalia.ApiClient.ApiRepository.BannerListRepository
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

class MainActivityViewModel(application: Application) : AndroidViewModel(application) {
    /**
     *
     * @property mApiRepository OpenDealListRepository?
     * @property mLiveData MutableLiveData<OpenDealListResponse>?
     * @property mBannerLiveData MutableLiveData<BannerListReponse>?
     * @property mAppInfoLiveData MutableLiveData<AppInfoResponse>?
     * @property mUserLoginRepository LoginDetailRepositoryDb?
     * @property mApiBannerRepository BannerListRepository?
     * @property mUserDetailDB LiveData<ResponsePassword>?
     * @property mContext Context
     * @property parentJob Job
     * @property scope CoroutineScope
     * @property coroutineContext CoroutineContext
     */
    private  var mApiRepository: OpenDealListRepository? = null
    private var mLiveData: MutableLiveData<ApiResponseModels.OpenDealListResponse>? = null
    //BannerListRepoistaory list variable
    private var mBannerLiveData: MutableLiveData<ApiResponseModels.BannerListReponse>? = null
    //AppInfo list variable
    private var mAppInfoLiveData: MutableLiveData<ApiResponseModels.AppInfoResponse>? = null
    //UserInfo  list variable
    var mUserLoginRepository: LoginDetailRepositoryDb? = null
    //BannerRepository
    private var mApiBannerRepository: BannerListRepository? = null
    //GetAllUserinfo
    @JvmField var mUserDetailDB: LiveData<ApiResponseModels.ResponsePassword>? = null
    fun getMUserDetailDB() = mUserDetailDB
    private lateinit var mContext: Context


    //CheckIn
    private var mCApiRepository: AttendaceRepository? = null
    private var mCheckLiveData: MutableLiveData<ApiResponseModels.CheckAttendanceResponse>? = null


    /*
    *  Coroutine Scope to communicate with Room database
    */
    private var parentJob= Job()
    private val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main
    /**
     * The scope is built once from parentJob on the main dispatcher and handed to the Room
     * database in init. Cancelling parentJob in onCleared cancels every coroutine started in it.
     */
    private val scope = CoroutineScope(coroutineContext)

    /**
     * Init method to init viewModel
     * @param context Context
     */
    fun init(context: Context) {
        // init must run before any fetch, because mContext is lateinit and a fetch before it
        // throws UninitializedPropertyAccessException. The same context shows RetryDialog, so it
        // has to be one that can host a dialog.
        mContext = context
        val mUserDao: UserDetailsDao = CanDatabase.getDatabase(mContext, scope).userLoginDataDao()
        mUserLoginRepository = LoginDetailRepositoryDb(mUserDao)
        mUserDetailDB = mUserLoginRepository!!.getAllWords()
    }

    /**
     * getCheckAttendance method to intalize retrofit from Repository and post call to get check attendance response
     * @param authToken String
     * @param mDate String
     * @param erpID String
     * @param showLoader Boolean
     * @return MutableLiveData<CheckAttendanceResponse>
     */
    fun getCheckAttendance(
        authToken: String,
        mDate: String,
        erpID: String,
        showLoader: Boolean
    ): MutableLiveData<ApiResponseModels.CheckAttendanceResponse>? {
        if (mCheckLiveData == null) mCheckLiveData =
            MutableLiveData<ApiResponseModels.CheckAttendanceResponse>()
        if(Utils.isConnected(getApplication())) {
            mCApiRepository = AttendaceRepository().getInstance()
            // When online, the held LiveData is replaced by the one the repository returns.
            // Callers must observe the object each call returns, not an earlier one.
            mCheckLiveData = mCApiRepository!!.getCheckAttendance(
                mContext,
                authToken,
                mDate,
                erpID,
                showLoader
            )
        }else{
            val retryDialog = RetryDialog(mContext,1)
            retryDialog.setOnRetryButtonClickListener(View.OnClickListener { view ->
                retryDialog.dismiss()
                // Retry re-runs the request with the same arguments, and its result is passed
                // on to the LiveData the first call returned. If the device is still offline,
                // another dialog opens.
                val shown = mCheckLiveData
                forwardOnce(getCheckAttendance(authToken, mDate, erpID, showLoader), shown)
            })
            retryDialog.show()
        }

        // Offline, this returns the previously held LiveData, or on a first call the empty one
        // created above.
        return mCheckLiveData
    }

    /**
     * getBannerList method to intalize retrofit from Repository and post call to get bannerList response
     * @param authToken String
     * @param index String
     * @param pgSize String
     * @param groupTBSr String
     * @param isDownload String
     * @param searchTxt String
     * @param showDialog Boolean
     * @return MutableLiveData<BannerListReponse>
     */
    fun getBannerList(authToken:String,index:String,pgSize:String,groupTBSr:String,
                      isDownload:String,searchTxt:String,showDialog:Boolean)
            : MutableLiveData<ApiResponseModels.BannerListReponse>? {
        if (mBannerLiveData == null) mBannerLiveData =
            MutableLiveData<ApiResponseModels.BannerListReponse>()
        if(Utils.isConnected(getApplication())) {
            mApiBannerRepository = BannerListRepository().getInstance()
            mBannerLiveData = mApiBannerRepository!!.getBannerList(
                mContext, authToken, index, pgSize, groupTBSr, isDownload, searchTxt, showDialog
            )
        }else{
            val retryDialog = RetryDialog(mContext,1)
            // Retry here only closes the dialog and reissues no request, so the caller has to call
            // getBannerList again.
            retryDialog.setOnRetryButtonClickListener(View.OnClickListener { view -> retryDialog.dismiss()
                })
            retryDialog.show()
        }

        return mBannerLiveData
    }

    /**
     * getAppInfo method to intalize retrofit from Repository and post call to get AppInfo response
     * @param authToken String
     * @param loginKey String
     * @param lstUpDate String
     * @param userID String
     * @param showDialog Boolean
     * @return MutableLiveData<AppInfoResponse>
     */
    fun getAppInfo(authToken:String,loginKey:String,lstUpDate:String,userID:String,
                   showDialog: Boolean)
            : MutableLiveData<ApiResponseModels.AppInfoResponse>? {
        if (mAppInfoLiveData == null) mAppInfoLiveData = MutableLiveData<ApiResponseModels.AppInfoResponse>()
        if(Utils.isConnected(getApplication())) {
            mApiBannerRepository = BannerListRepository().getInstance()
            mAppInfoLiveData = mApiBannerRepository!!
                    .getAppInfo(mContext, authToken, loginKey, lstUpDate,
                            userID,showDialog)
        }else if(showDialog){
            val retryDialog = RetryDialog(mContext,1)
            retryDialog.setOnRetryButtonClickListener(View.OnClickListener { view -> retryDialog.dismiss()
            })
            retryDialog.show()
        }
        return mAppInfoLiveData
    }

    /**
     * OnCleared Method life cycle of viewModel
     *
     */
    override fun onCleared() {
        super.onCleared()
        // parentJob is never recreated, so after this nothing new can run in scope.
        parentJob.cancel()
    }

}
