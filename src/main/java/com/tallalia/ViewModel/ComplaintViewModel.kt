/*
 * Connects UI screens to ComplaintRepository for complaint, timeline, product and item requests,
 * and exposes the stored login details from the local database. init must run first, because it
 * sets the context that every request method hands to the repository or to the retry dialog. Each
 * request method ensures its LiveData field exists, checks connectivity, and then either replaces
 * the field with the repository's LiveData or shows a retry dialog. Some fields are shared by
 * several methods, so a field holds whichever call ran last. The parent job ties the database
 * scope to this view model and is cancelled in onCleared.
 */
package com.tallalia.ViewModel

import android.app.Application
import android.content.Context
import android.view.View

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.example.android.roomwordssample.LoginDetailRepositoryDb
import com.tallalia.ApiClient.ApiRepository.ComplaintRepository
import com.tallalia.ApiClient.ApiResponseModels.CancelRescheduleReason
import com.tallalia.ApiClient.ApiResponseModels.CommonResponseModel
import com.tallalia.ApiClient.ApiResponseModels.ComplaintStatsCountResponse
import com.tallalia.ApiClient.ApiResponseModels.ComplaintTimelineResponse
import com.tallalia.ApiClient.ApiResponseModels.GroupItemsResponse
import com.tallalia.ApiClient.ApiResponseModels.ResponsePassword
import com.tallalia.ApiClient.ApiResponseModels.SearchProductWithoutPartSr
import com.tallalia.ApiClient.ApiResponseModels.SerialKeyResponse
import com.tallalia.ApiClient.ApiResponseModels.TrackRequestServiceResponse
import com.tallalia.Room.CanDatabase
import com.tallalia.Utils.RetryDialog
import com.tallalia.Utils.Utils

import java.io.File

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class ComplaintViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Declared before scope because scope's initializer reads it while the object is being built.
     * Kotlin initializes properties in declaration order, so moving this below scope would have
     * getCoroutineContext read it before it is set.
     */
    private val parentJob = Job()
    /**
     * Reassigned from ComplaintRepository().getInstance() on every connected request. It stays
     * null until the first connected call and is not read on the offline path.
     */
    private var mApiRepository: ComplaintRepository? = null
    /**
     * Holds the LiveData from the latest connected getTrackRequestService call. Offline calls
     * return it unchanged, so a screen can be handed the previous response's LiveData again.
     */
    private var mTRSLiveData: MutableLiveData<TrackRequestServiceResponse>? = null
    /**
     * Shared by getUploadImageUrl and getRegisterProduct, with the same overwrite rule as
     * mCLiveData. An offline call gets a new, empty LiveData rather than the last response.
     */
    private var mLiveData: MutableLiveData<CommonResponseModel>? = null
    /**
     * Used only by getItemListNew, which keeps it across offline calls.
     */
    private var mLiveDataNew: MutableLiveData<GroupItemsResponse>? = null
    /**
     * Used only by getComplaintCounts, which keeps it across offline calls.
     */
    private var mSCLiveData: MutableLiveData<ComplaintStatsCountResponse>? = null
    /**
     * Used only by getItemListNewWithoutPartSr. It is kept apart from mLiveDataNew, so the two
     * item searches never replace each other's result.
     */
    private var mLiveDataNewWPR: MutableLiveData<SearchProductWithoutPartSr>? = null


    @JvmField var mUserDetailDB: LiveData<ResponsePassword>? = null
    fun getMUserDetailDB() = mUserDetailDB
    /**
     * Built by init around the login DAO and null before init.
     */
    var mUserLoginRepository: LoginDetailRepositoryDb? = null
    /**
     * Set only by init. Every request method reads it, either for the repository call or for
     * RetryDialog. Any request made before init therefore throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mContext: Context

    /**
     * Handed to CanDatabase.getDatabase in init. Because its context contains parentJob,
     * cancelling that job in onCleared also cancels coroutines launched in this scope.
     */
    private val scope = CoroutineScope(getCoroutineContext())
    private var mTLLiveData: MutableLiveData<ComplaintTimelineResponse>? = null
    /**
     * Shared by getAcceptRequestService, getTransferComplaint, getRescheduleComplaint,
     * addComplaintInTimeLine and getResendHappyCode. Each connected call overwrites it. When
     * offline, each of them returns a new, empty LiveData.
     */
    private var mCLiveData: MutableLiveData<CommonResponseModel>? = null
    private var mSNLiveData: MutableLiveData<SerialKeyResponse>? = null
    private var mCRLiveData: MutableLiveData<CancelRescheduleReason>? = null


    /**
     * Coroutine context of this view model: the parent job on the main dispatcher.
     */
    private fun getCoroutineContext(): CoroutineContext {
        // Adding the job to the dispatcher gives a context whose Job element is parentJob, so
        // children of scope run on the main thread and end with it.
        return parentJob + Dispatchers.Main
    }

    override fun onCleared() {
        super.onCleared()
        // After this cancel, scope cannot start new work, because coroutines launched in it are
        // cancelled at once.
        parentJob.cancel()
    }


    /**
     * Stores the context and opens the stored login details from the local database.
     */
    fun init(context: Context) {
        mContext = context
        // The database builder receives this view model's scope, which is cancelled in onCleared.
        val mUserDetailsDao = CanDatabase.getDatabase(mContext, scope).userLoginDataDao()
        mUserLoginRepository = LoginDetailRepositoryDb(mUserDetailsDao)
        // Each call to init replaces this LiveData. Observers attached to the previous one do not
        // receive values from the new one.
        mUserDetailDB = mUserLoginRepository!!.getAllWords()

    }

    /**
     * Loads the tracked service requests; shows a retry dialog when offline.
     */
    fun getTrackRequestService(
        authToken: String,
        userID: String,
        index: String,
        pgSize: String,
        erpIDTxt: String,
        searchTxt: String,
        status: String,
        scheduleFromDate: String,
        scheduleToDate: String,
        showLoader: Boolean
    ): MutableLiveData<TrackRequestServiceResponse>? {
        // A connected call replaces this field below. The empty LiveData created here reaches the
        // caller only when the first call is made offline.
        if (mTRSLiveData == null) {
            mTRSLiveData = MutableLiveData()
        }
        // Connectivity is checked with the application, while the repository and the dialog both
        // use the context stored by init.
        if (Utils.isConnected(getApplication())) {
            mApiRepository = ComplaintRepository().getInstance()
            // The field is replaced, not updated. An observer of an earlier result will not see
            // this response, so callers must observe the object this call returns.
            mTRSLiveData = mApiRepository!!.getTrackRequestService(
                mContext,
                authToken,
                userID,
                index,
                pgSize,
                erpIDTxt,
                searchTxt,
                status,
                scheduleFromDate,
                scheduleToDate,
                showLoader
            )
        } else {
            // Offline, the field keeps its earlier value. For example, a connected call returns
            // LiveData A and a later offline call returns A again, so a new observer of A at once
            // receives A's last value.
            val alertDialog = RetryDialog(mContext, 1)
            // The retry button only closes the dialog and does not repeat the request, so the
            // caller has to call again.
            alertDialog.setOnRetryButtonClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    alertDialog.dismiss()
                }
            })
            alertDialog.show()
        }
        return mTRSLiveData
    }


    /**
     * Accepts a requested complaint.
     */
    fun getAcceptRequestService(
        authToken: String,
        userID: String,
        status: String,
        requestID: String,
        remarks: String,
        happyCode: String,
        reason: String,
        showLoader: Boolean
    ): MutableLiveData<CommonResponseModel>? {
        // Both branches below reassign the shared field. Offline, this method returns a new
        // LiveData that this class never sets, so another method's earlier response is not
        // replayed.
        if (mCLiveData == null) {
            mCLiveData = MutableLiveData()
        }
        if (Utils.isConnected(getApplication())) {
            mApiRepository = ComplaintRepository().getInstance()
            // This overwrites the field shared with four other methods. After an accept and then a
            // happy-code resend, the field holds the resend result, while the accept LiveData
            // stays with its own caller.
            mCLiveData = mApiRepository!!.getAcceptRequestService(
                mContext,
                authToken,
                userID,
                status,
                requestID,
                remarks,
                happyCode,
                reason,
                showLoader
            )
        } else {
            // Empty on return, so an observer gets no value from this class until the request is
            // made again online.
            mCLiveData = MutableLiveData()
            val alertDialog = RetryDialog(mContext, 1)
            alertDialog.setOnRetryButtonClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    alertDialog.dismiss()
                }
            })
            alertDialog.show()
        }
        return mCLiveData
    }


    /**
     * Transfers a complaint to another assignee.
     */
    fun getTransferComplaint(
        authToken: String,
        userID: String,
        assignToSr: String,
        requestID: String,
        remarks: String,
        showLoader: Boolean
    ): MutableLiveData<CommonResponseModel>? {
        if (mCLiveData == null) {
            mCLiveData = MutableLiveData()
        }
        if (Utils.isConnected(getApplication())) {
            mApiRepository = ComplaintRepository().getInstance()
            // A transfer result replaces whatever accept, reschedule, timeline entry or resend
            // result the shared field held.
            mCLiveData = mApiRepository!!.getTransferComplaint(
                mContext,
                authToken,
                userID,
                assignToSr,
                requestID,
                remarks,
                showLoader
            )
        } else {
            // Reset here, so an offline transfer never hands back the previous action's response.
            mCLiveData = MutableLiveData()
            val alertDialog = RetryDialog(mContext, 1)
            alertDialog.setOnRetryButtonClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    alertDialog.dismiss()
                }
            })
            alertDialog.show()
        }
        return mCLiveData
    }

    /**
     * Reschedules a complaint.
     */
    fun getRescheduleComplaint(
        authToken: String,
        userID: String,
        scheduleFromDate: String,
        requestID: String,
        visitslot: String,
        remarks: String,
        reason: String,
        reasonSr: String,
        showLoader: Boolean
    ): MutableLiveData<CommonResponseModel>? {
        if (mCLiveData == null) {
            mCLiveData = MutableLiveData()
        }
        if (Utils.isConnected(getApplication())) {
            mApiRepository = ComplaintRepository().getInstance()
            // The schedule date, visit slot and both reason arguments go to the repository as
            // given; nothing here checks them.
            mCLiveData = mApiRepository!!.getRescheduleComplaint(
                mContext,
                authToken,
                userID,
                scheduleFromDate,
                requestID,
                visitslot,
                remarks,
                reason,
                reasonSr,
                showLoader
            )
        } else {
            // Reset here for the same reason as in the other shared-field methods: offline returns
            // an empty LiveData.
            mCLiveData = MutableLiveData()
            val alertDialog = RetryDialog(mContext, 1)
            alertDialog.setOnRetryButtonClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    alertDialog.dismiss()
                }
            })
            alertDialog.show()
        }
        return mCLiveData
    }

    /**
     * Fetches reasons through the repository using type, the paging values index and pgSize, and
     * searchTxt. Offline, mCRLiveData is returned unchanged, so it may still hold the reasons from
     * an earlier call.
     */
    fun getCancelRescheduleReason(
        authToken: String,
        type: String,
        index: String,
        pgSize: String,
        searchTxt: String,
        userID: String,
        showLoader: Boolean
    ): MutableLiveData<CancelRescheduleReason>? {
        if (mCRLiveData == null) {
            mCRLiveData = MutableLiveData()
        }
        if (Utils.isConnected(getApplication())) {
            mApiRepository = ComplaintRepository().getInstance()
            mCRLiveData = mApiRepository!!.getCancelRescheduleReason(
                mContext,
                authToken,
                type,
                index,
                pgSize,
                searchTxt,
                userID,
                showLoader
            )
        } else {
            val alertDialog = RetryDialog(mContext, 1)
            alertDialog.setOnRetryButtonClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    alertDialog.dismiss()
                }
            })
            alertDialog.show()
        }
        return mCRLiveData
    }


    /**
     * Loads the timeline of a complaint.
     */
    fun getComplaintTimeLine(
        authToken: String,
        userID: String,
        requestID: String,
        index: String,
        pgSize: String,
        showLoader: Boolean
    ): MutableLiveData<ComplaintTimelineResponse>? {
        if (mTLLiveData == null) {
            mTLLiveData = MutableLiveData()
        }
        if (Utils.isConnected(getApplication())) {
            mApiRepository = ComplaintRepository().getInstance()
            // Each connected call replaces mTLLiveData. Loading another page returns a new
            // LiveData, and the previous page's LiveData is no longer kept here.
            mTLLiveData =
                mApiRepository!!.getComplaintTimeLine(
                    mContext,
                    authToken,
                    userID,
                    requestID,
                    index,
                    pgSize,
                    showLoader
                )
        } else {
            // Offline, the earlier timeline LiveData is returned, which may belong to a different
            // requestID.
            val alertDialog = RetryDialog(mContext, 1)
            alertDialog.setOnRetryButtonClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    alertDialog.dismiss()
                }
            })
            alertDialog.show()
        }
        return mTLLiveData
    }


    /**
     * Adds an entry to the timeline of a complaint.
     */
    fun addComplaintInTimeLine(
        authToken: String,
        userID: String,
        requestID: String,
        remarks: String,
        status: String,
        imgUrl: String,
        showLoader: Boolean
    ): MutableLiveData<CommonResponseModel>? {
        if (mCLiveData == null) {
            mCLiveData = MutableLiveData()
        }
        if (Utils.isConnected(getApplication())) {
            mApiRepository = ComplaintRepository().getInstance()
            // The timeline entry goes through the shared field, so its result replaces any earlier
            // action response stored there.
            mCLiveData =
                mApiRepository!!.addComplaintInTimeLine(
                    mContext,
                    authToken,
                    userID,
                    requestID,
                    remarks,
                    status,
                    imgUrl,
                    showLoader
                )
        } else {
            // Offline, nothing is added to the timeline, and the caller gets an empty LiveData.
            mCLiveData = MutableLiveData()
            val alertDialog = RetryDialog(mContext, 1)
            alertDialog.setOnRetryButtonClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    alertDialog.dismiss()
                }
            })
            alertDialog.show()
        }
        return mCLiveData
    }


    /**
     * Resends the happy code of a complaint.
     */
    fun getResendHappyCode(
        authToken: String,
        userID: String,
        requestID: String,
        showLoader: Boolean
    ): MutableLiveData<CommonResponseModel>? {
        if (mCLiveData == null) {
            mCLiveData = MutableLiveData()
        }
        if (Utils.isConnected(getApplication())) {
            mApiRepository = ComplaintRepository().getInstance()
            // Overwrites the shared field in the same way as the other action methods.
            mCLiveData = mApiRepository!!.getResendHappyCode(
                mContext,
                authToken,
                userID,
                requestID,
                showLoader
            )
        } else {
            mCLiveData = MutableLiveData()
            val alertDialog = RetryDialog(mContext, 1)
            alertDialog.setOnRetryButtonClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    alertDialog.dismiss()
                }
            })
            alertDialog.show()
        }
        return mCLiveData
    }


    /**
     * Loads the complaint counts.
     */
    fun getComplaintCounts(
        authToken: String,
        userID: String,
        assignToSr: String,
        showLoader: Boolean
    ): MutableLiveData<ComplaintStatsCountResponse>? {
        if (mSCLiveData == null) {
            mSCLiveData = MutableLiveData()
        }
        if (Utils.isConnected(getApplication())) {
            mApiRepository = ComplaintRepository().getInstance()
            // Replaces mSCLiveData with the repository's LiveData for this assignToSr.
            mSCLiveData = mApiRepository!!.getComplaintCounts(
                mContext,
                authToken,
                userID,
                assignToSr,
                showLoader
            )
        } else {
            // Offline, the counts LiveData from the last connected call is returned, even if
            // assignToSr has changed since.
            val alertDialog = RetryDialog(mContext, 1)
            alertDialog.setOnRetryButtonClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    alertDialog.dismiss()
                }
            })
            alertDialog.show()
        }
        return mSCLiveData
    }


    /**
     * Uploads an image file.
     */
    fun getUploadImageUrl(
        authToken: String,
        file: File
    ): MutableLiveData<CommonResponseModel>? {
        if (mLiveData == null) {
            mLiveData = MutableLiveData()
        }
        if (Utils.isConnected(getApplication())) {
            mApiRepository = ComplaintRepository().getInstance()
            // The File is passed directly to the repository. This class does not read it or check
            // that it exists.
            mLiveData = mApiRepository!!.getUploadImageUrl(
                mContext,
                authToken,
                file
            )
        } else {
            // Offline, the file is not sent or kept here, and the caller gets an empty LiveData.
            mLiveData = MutableLiveData()
            val alertDialog = RetryDialog(mContext, 1)
            alertDialog.setOnRetryButtonClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    alertDialog.dismiss()
                }
            })
            alertDialog.show()
        }
        return mLiveData
    }


    /**
     * Registers a product.
     */
    fun getRegisterProduct(
        authToken: String,
        userID: String,
        partyAcTBSr: String,
        addressSr: String,
        itemTBSr: String,
        itemSerialNo: String,
        purDate: String,
        imgUrl: String,
        sr: String,
        requestID: String,
        itemName: String,
        itemGroup: String
    ): MutableLiveData<CommonResponseModel>? {
        // This field is shared with getUploadImageUrl. A registration replaces the upload's
        // LiveData in the field, so callers that still need the upload result must keep the object
        // that getUploadImageUrl returned.
        if (mLiveData == null) {
            mLiveData = MutableLiveData()
        }
        if (Utils.isConnected(getApplication())) {
            mApiRepository = ComplaintRepository().getInstance()
            // Every argument is passed on unchanged. This method takes no showLoader flag, unlike
            // most requests here.
            mLiveData = mApiRepository!!.getRegisterProduct(
                mContext,
                authToken,
                userID,
                partyAcTBSr,
                addressSr,
                itemTBSr,
                itemSerialNo,
                purDate,
                imgUrl,
                sr,
                requestID,
                itemName,
                itemGroup
            )
        } else {
            // Offline, the registration is not sent, and the caller gets an empty LiveData.
            mLiveData = MutableLiveData()
            val alertDialog = RetryDialog(mContext, 1)
            alertDialog.setOnRetryButtonClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    alertDialog.dismiss()
                }
            })
            alertDialog.show()
        }
        return mLiveData
    }


    /**
     * Searches product serial keys.
     */
    fun getProductSerialKey(
        authToken: String,
        userID: String,
        searchTxt: String,
        showLoader: Boolean
    ): MutableLiveData<SerialKeyResponse>? {

        // Created once. Later connected searches replace the field with the repository's LiveData.
        if (mSNLiveData == null) {
            mSNLiveData = MutableLiveData()
        }
        if (Utils.isConnected(getApplication())) {
            mApiRepository = ComplaintRepository().getInstance()
            mSNLiveData = mApiRepository!!.getProductSerialKey(
                mContext,
                authToken,
                userID,
                searchTxt,
                showLoader
            )
        } else {
            // Offline, the LiveData from the last connected search is returned, so its results may
            // match an earlier searchTxt.
            val alertDialog = RetryDialog(mContext, 1)
            alertDialog.setOnRetryButtonClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    alertDialog.dismiss()
                }
            })
            alertDialog.show()
        }
        return mSNLiveData
    }

    /**
     * Passes the paging and search arguments to the repository's getItemList. Offline,
     * mLiveDataNew is returned unchanged, so the caller may receive the previous search's results.
     */
    fun getItemListNew(
        authToken: String,
        partyAcTBSr: String,
        index: String,
        pgSize: String,
        serchText: String,
        userID: String,
        showLoader: Boolean
    ): MutableLiveData<GroupItemsResponse>? {
        if (mLiveDataNew == null) {
            mLiveDataNew = MutableLiveData()
        }
        if (Utils.isConnected(getApplication())) {
            mApiRepository = ComplaintRepository().getInstance()
            mLiveDataNew = mApiRepository!!.getItemList(
                mContext,
                authToken,
                partyAcTBSr,
                index,
                pgSize, serchText, userID,
                showLoader
            )
        } else {
            val alertDialog = RetryDialog(mContext, 1)
            alertDialog.setOnRetryButtonClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    alertDialog.dismiss()
                }
            })
            alertDialog.show()
        }
        return mLiveDataNew
    }


    /**
     * Follows the same flow as getItemListNew, but calls getItemListWithoutPartySr and keeps its
     * own field, mLiveDataNewWPR.
     */
    fun getItemListNewWithoutPartSr(
        authToken: String,
        partyAcTBSr: String,
        index: String,
        pgSize: String,
        serchText: String,
        userID: String,
        showLoader: Boolean
    ): MutableLiveData<SearchProductWithoutPartSr>? {
        if (mLiveDataNewWPR == null) {
            mLiveDataNewWPR = MutableLiveData()
        }
        if (Utils.isConnected(getApplication())) {
            mApiRepository = ComplaintRepository().getInstance()
            mLiveDataNewWPR = mApiRepository!!.getItemListWithoutPartySr(
                mContext,
                authToken,
                partyAcTBSr,
                index,
                pgSize, serchText, userID,
                showLoader
            )
        } else {
            // Offline, the last result of this search is returned, or an empty LiveData if no
            // connected call has run yet.
            val alertDialog = RetryDialog(mContext, 1)
            alertDialog.setOnRetryButtonClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    alertDialog.dismiss()
                }
            })
            alertDialog.show()
        }
        return mLiveDataNewWPR
    }


}
