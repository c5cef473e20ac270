/*
 * Backs the reminder screens. Each of the four request methods keeps its own MutableLiveData
 * field, creates it lazily, and when online replaces it with the one ReminderRepository returns,
 * passing showLoader through. init must run first; it also opens the Room user table through
 * CanDatabase so screens can read the stored login from mUserDetailDB. The retry path calls the
 * same method again, so each further offline retry opens a new dialog.
 */
package com.tallalia.ViewModel

import android.app.Application
import android.content.Context
import android.view.View

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.example.android.roomwordssample.LoginDetailRepositoryDb
import com.tallalia.ApiClient.ApiRepository.ReminderRepository
import com.tallalia.ApiClient.ApiResponseModels.AllReminderResponse
import com.tallalia.ApiClient.ApiResponseModels.CommonResponseModel
import com.tallalia.ApiClient.ApiResponseModels.ResponsePassword
import com.tallalia.Room.CanDatabase
import com.tallalia.Utils.RetryDialog
import com.tallalia.Utils.Utils
import com.tallalia.Utils.forwardOnce

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * Reminder calls (add/update, list, mark done, delete) over ReminderRepository. Each method checks
 * connectivity first; when offline it shows a RetryDialog whose retry sends the same request again.
 */
class ReminderViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * One field per request kind, so a delete reply never reaches a list observer; each is swapped
     * for a repository-made instance on every online call, so observers of an earlier instance
     * miss newer replies unless they are forwarded.
     */
    private var mAddUpdateLiveData: MutableLiveData<CommonResponseModel>? = null
    private var mReminderListLiveData: MutableLiveData<AllReminderResponse>? = null
    private var mMarkDoneLiveData: MutableLiveData<CommonResponseModel>? = null
    private var mDeleteLiveData: MutableLiveData<CommonResponseModel>? = null
    private var mApiReminderRepository: ReminderRepository? = null
    private lateinit var mContext: Context
    /**
     * Public and null until init, which sets it from LoginDetailRepositoryDb.getAllWords over the
     * user table that PasswordViewModel.initInsertUser fills.
     */
    var mUserDetailDB: LiveData<ResponsePassword>? = null
    var mUserLoginRepository: LoginDetailRepositoryDb? = null

    /**
     * The scope below is built once from this Job plus Dispatchers.Main and is only handed to the
     * database builder; no request here launches on it.
     */
    private var parentJob = Job()
    private val coroutineContext: CoroutineContext get() = parentJob + Dispatchers.Main
    private val scope = CoroutineScope(coroutineContext)

    /**
     * Must run before any other method, because every request reads mContext.
     */
    fun init(context: Context) {
        mContext = context
        // Opens the shared database with that scope and wraps its user DAO, the same path
        // PasswordViewModel.init takes.
        val userDao = CanDatabase.getDatabase(mContext, scope).userLoginDataDao()
        mUserLoginRepository = LoginDetailRepositoryDb(userDao)
        mUserDetailDB = mUserLoginRepository!!.getAllWords()
    }

    /**
     * All twenty-one arguments reach the repository in this order; twenty are Strings, so a
     * reorder here must match the repository's signature, as the compiler cannot catch a swap.
     */
    fun addUpdateReminder(
        authToken: String,
        userId: String,
        dealID: String,
        employeeID: String,
        reminderType: String,
        reminderDate: String,
        reminderTime: String,
        remarks: String,
        dealTBType: String,
        partyACName: String,
        dealValue: String,
        leadSource: String,
        stageRating: String,
        dealProbability: String,
        mobile: String,
        mobileCountry: String,
        assignedToName: String,
        _id: String,
        address: String,
        stageName: String,
        showLoader: Boolean
    ): MutableLiveData<CommonResponseModel>? {

        if (mAddUpdateLiveData == null)
            mAddUpdateLiveData = MutableLiveData()

        if (Utils.isConnected(mContext)) {
            mApiReminderRepository = ReminderRepository().instance
            mAddUpdateLiveData = mApiReminderRepository!!.addUpdateReminder(
                mContext, authToken, userId, dealID, employeeID, reminderType, reminderDate,
                reminderTime, remarks, dealTBType, partyACName, dealValue, leadSource, stageRating,
                dealProbability, mobile, mobileCountry, assignedToName, _id, address, stageName,
                showLoader
            )
        } else {
            val retry = RetryDialog(mContext, 1)
            retry.setOnRetryButtonClickListener(View.OnClickListener {
                retry.dismiss()
                // Read the field before the repeated call, because an online repeat overwrites it;
                // the screen is observing this earlier instance, and forwardOnce gets it together
                // with the new one.
                val pending = mAddUpdateLiveData
                forwardOnce(addUpdateReminder(
                    authToken, userId, dealID, employeeID, reminderType, reminderDate,
                    reminderTime, remarks, dealTBType, partyACName, dealValue, leadSource,
                    stageRating, dealProbability, mobile, mobileCountry, assignedToName, _id,
                    address, stageName, showLoader
                ), pending)
            })
            retry.show()
        }
        return mAddUpdateLiveData
    }

    /**
     * index, pgSize and lastSyncDtTm go through unchanged as text; this method does no paging or
     * date checks of its own.
     */
    fun getReminder(
        authToken: String,
        userId: String,
        accountID: String,
        employeeID: String,
        lastSyncDtTm: String,
        index: String,
        pgSize: String,
        showLoader: Boolean
    ): MutableLiveData<AllReminderResponse>? {

        if (mReminderListLiveData == null)
            mReminderListLiveData = MutableLiveData()

        if (Utils.isConnected(mContext)) {
            mApiReminderRepository = ReminderRepository().instance
            mReminderListLiveData = mApiReminderRepository!!.getReminder(
                mContext, authToken, userId, accountID, employeeID, lastSyncDtTm, index, pgSize,
                showLoader
            )
        } else {
            val retry = RetryDialog(mContext, 1)
            retry.setOnRetryButtonClickListener(View.OnClickListener {
                retry.dismiss()
                val pending = mReminderListLiveData
                // Repeats with the same arguments, including the same page and sync time, so a
                // retried page matches the one first asked for.
                forwardOnce(getReminder(authToken, userId, accountID, employeeID, lastSyncDtTm, index, pgSize, showLoader), pending)
            })
            retry.show()
        }
        return mReminderListLiveData
    }

    /**
     * Mark done and delete share one shape and take only the reminder id, yet each keeps its own
     * LiveData so their replies never mix.
     */
    fun getMarkDoneReminder(
        authToken: String,
        userId: String,
        id: String,
        showLoader: Boolean
    ): MutableLiveData<CommonResponseModel>? {

        if (mMarkDoneLiveData == null)
            mMarkDoneLiveData = MutableLiveData()

        if (Utils.isConnected(mContext)) {
            mApiReminderRepository = ReminderRepository().instance
            mMarkDoneLiveData = mApiReminderRepository!!.getMarkDoneReminder(mContext, authToken, userId, id, showLoader)
        } else {
            val retry = RetryDialog(mContext, 1)
            retry.setOnRetryButtonClickListener(View.OnClickListener {
                retry.dismiss()
                val pending = mMarkDoneLiveData
                forwardOnce(getMarkDoneReminder(authToken, userId, id, showLoader), pending)
            })
            retry.show()
        }
        return mMarkDoneLiveData
    }

    fun deleteReminder(
        authToken: String,
        userId: String,
        id: String,
        showLoader: Boolean
    ): MutableLiveData<CommonResponseModel>? {

        if (mDeleteLiveData == null)
            mDeleteLiveData = MutableLiveData()

        if (Utils.isConnected(mContext)) {
            mApiReminderRepository = ReminderRepository().instance
            mDeleteLiveData = mApiReminderRepository!!.deleteReminder(mContext, authToken, userId, id, showLoader)
        } else {
            val retry = RetryDialog(mContext, 1)
            retry.setOnRetryButtonClickListener(View.OnClickListener {
                retry.dismiss()
                val pending = mDeleteLiveData
                forwardOnce(deleteReminder(authToken, userId, id, showLoader), pending)
            })
            retry.show()
        }
        // Offline, this is the earlier LiveData or a new empty one, and this call leaves it
        // without a value.
        return mDeleteLiveData
    }
}
