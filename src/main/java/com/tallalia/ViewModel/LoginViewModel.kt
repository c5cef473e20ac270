/*
 * Backs the login and country-picker screens. It loads country codes from a Room database, keeps a
 * full copy and a filtered copy of that list for a RecyclerView, and narrows the filtered copy as
 * the user types. It also starts login, number-check and Google-login requests through repository
 * singletons and hands back LiveData for the screen to observe. mContext is lateinit, so init or
 * initLoadList must run before any other method. For the picker, setRecycleViewWithoutDialog must
 * follow initLoadList, which creates both lists.
 */
package com.tallalia.ViewModel

import android.app.Application
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.android.roomwordssample.CountryRepository
import com.tallalia.Adapter.CountriesAdapter
import com.tallalia.ApiClient.ApiRepository.CheckNumberRepository
import com.tallalia.ApiClient.ApiRepository.InputValidation
import com.tallalia.ApiClient.ApiRepository.LoginRepository
import com.tallalia.ApiClient.ApiResponseModels.CommonResponseModel
import com.tallalia.ApiClient.ApiResponseModels.VerfyOtpResponse
import com.tallalia.R
import com.tallalia.Room.CanDatabase
import com.tallalia.Room.CountryDao
import com.tallalia.Room.CountrycodeTB
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.RetryDialog
import com.tallalia.Utils.Utils
import com.tallalia.Utils.forwardOnce
import com.tallalia.Views.Activities.SelectCountryActivity
import com.tallalia.Views.Base.BaseActivity

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class LoginViewModel(application: Application) : AndroidViewModel(application) {

    private var parentJob = Job()
    /**
     * The coroutineContext getter reads parentJob while this line runs, so parentJob must be
     * declared above it or the getter would see null.
     */
    private val scope = CoroutineScope(coroutineContext)
    private val mInputValidation = InputValidation(application)
    /**
     * Each of these four is created empty on first use. A call made while online then replaces it
     * with the object the repository returns.
     */
    private var mLiveData: MutableLiveData<CommonResponseModel>? = null
    private var mCheckNumberLiveData: MutableLiveData<CommonResponseModel>? = null
    private var mCheckNumberLiveDataPartner: MutableLiveData<VerfyOtpResponse>? = null
    private var mPLiveData: MutableLiveData<String>? = null
    private lateinit var mContext: Context
    var allCountry: LiveData<List<CountrycodeTB>>? = null
    private var mApiRepository: LoginRepository? = null
    private var mApiCheckNumberRepository: CheckNumberRepository? = null
    private var mCountryRepository: CountryRepository? = null
    /**
     * mList is what the adapter currently shows. mHoldList keeps the full list so a search can be
     * undone without reloading.
     */
    private lateinit var mList: ArrayList<CountrycodeTB>
    private lateinit var mHoldList: ArrayList<CountrycodeTB>
    lateinit var mAdapter: CountriesAdapter


    private val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main

    fun init(context: Context) {
        mContext = context
    }

    fun initLoadList(context: Context) {
        mContext = context
        mHoldList = java.util.ArrayList()
        mList = java.util.ArrayList()
        // The scope is passed into getDatabase. allCountry exposes the repository's allWords for
        // the screen to observe.
        val wordsDao: CountryDao = CanDatabase.getDatabase(mContext, scope).dataDao()
        mCountryRepository = CountryRepository(wordsDao)
        allCountry = mCountryRepository!!.allWords
    }

    fun setRecycleViewWithoutDialog(
        rvCountries: RecyclerView,
        editText: EditText,
        txtView: TextView,
        mDataList: java.util.ArrayList<CountrycodeTB>
    ) {
        // Both lists receive copies of the caller's items, so later filtering never changes
        // mDataList itself.
        mList.clear()
        mHoldList.clear()
        mList.addAll(mDataList)
        mHoldList.addAll(mDataList)
        rvCountries.layoutManager = LinearLayoutManager(mContext)
        mAdapter = CountriesAdapter(ArrayList<CountrycodeTB>(), { position: Int ->
            AppLog.printLog(Utils.decrypt(mList[position].countryName).toString())
            val intent = Intent()
            intent.putExtra("Status", "done")
            // The name is put into the result as stored, still encrypted; only the log line above
            // decrypts it.
            intent.putExtra("mCountryName", mList[position].countryName)
            intent.putExtra("mCountryCode", mList[position].code)
            (mContext as SelectCountryActivity).setResult(100, intent)
            (mContext as SelectCountryActivity).finish()
            (mContext as SelectCountryActivity).initActivityTransaction(BaseActivity.bottomToUp)
            // Restores the full list after a pick, so a later search starts from every country
            // again.
            mList.clear()
            mList.addAll(mHoldList)
        })
        rvCountries.adapter = mAdapter
        mAdapter.addList(mList)
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

            override fun afterTextChanged(s: Editable) {
                // Clearing the search box restores the full list and hides the no-data view. Any
                // other text is lower-cased and filtered.
                if (editText.text.toString().length == 0) {
                    mList.clear()
                    mList.addAll(mHoldList)
                    mAdapter.addList(mList)
                    txtView.visibility = View.GONE
                } else {
                    searchCountry(editText.text.toString().toLowerCase(), txtView)
                }

            }
        })

    }

    private fun searchCountry(
        trim: String,
        txtNodata: TextView
    ) {
        // Rebuilds mList from mHoldList on every keystroke, so the result depends only on the
        // current text and not on earlier filters.
        mList.clear()
        // Country names are stored encrypted; match the decrypted name by prefix.
        for (i in 0 until mHoldList.size) {
            val text = mHoldList.get(i).countryName
            // The !! throws if decrypt returns null for any stored name.
            val mName = Utils.decrypt(text)!!.toLowerCase()
            // This is a prefix match on the lower-cased name. For example, "in" keeps "india" and
            // "indonesia" but drops "spain", even though "spain" contains "in".
            if (mName.startsWith(trim)) {
                mList.add(mHoldList.get(i))
            }
        }
        mAdapter.addList(mList)
        // Shows the no-data view only when the prefix matched zero countries.
        if (mList.size > 0) {
            txtNodata.visibility = View.GONE
        } else {
            txtNodata.visibility = View.VISIBLE
        }
    }


    /**
     * When offline, only a toast is shown. The returned object is then the earlier or freshly
     * created LiveData, and this call gives it no value.
     */
    fun initLoginApi(
        code: String,
        number: String
    ): MutableLiveData<CommonResponseModel>? {
        if (mLiveData == null) {
            mLiveData = MutableLiveData<CommonResponseModel>()
        }
        if (Utils.isConnected(mContext)) {
            mApiRepository = LoginRepository().instance
            mLiveData = mApiRepository!!.getLoginWithMobile(
                mContext,
                code,
                number
            )
        } else {
            (mContext as BaseActivity).showToast(mContext.getString(R.string.internet_not_connect))
        }
        return mLiveData
    }

    /**
     * When offline, the retry button here only dismisses the dialog. Unlike initCheckNumberApi, it
     * does not repeat the request.
     */
    fun initCheckNumberApiPartner(
        code: String, number: String, countryName: String, EmailID: String,
        corporateId: String
    ): MutableLiveData<VerfyOtpResponse>? {
        if (mCheckNumberLiveDataPartner == null) {
            mCheckNumberLiveDataPartner = MutableLiveData<VerfyOtpResponse>()
        }

        if (Utils.isConnected(mContext)) {
            mApiCheckNumberRepository = CheckNumberRepository().getInstance()
            mCheckNumberLiveDataPartner = mApiCheckNumberRepository!!.getCheckMobileForPartner(
                mContext, code, number, countryName, EmailID, corporateId
            )
        } else {
            val mRetryDialog = RetryDialog(mContext, 1)
            mRetryDialog.setOnRetryButtonClickListener(View.OnClickListener { mRetryDialog.dismiss() })
            mRetryDialog.show()
        }

        return mCheckNumberLiveDataPartner
    }

    fun initCheckNumberApi(
        code: String, number: String, countryName: String
    ): MutableLiveData<CommonResponseModel>? {
        if (mCheckNumberLiveData == null) {
            mCheckNumberLiveData = MutableLiveData<CommonResponseModel>()
        }
        if (Utils.isConnected(mContext)) {
            mApiCheckNumberRepository = CheckNumberRepository().getInstance()
            mCheckNumberLiveData = mApiCheckNumberRepository!!.getCheckMobile(
                mContext, code, number, countryName
            )
        } else {
            val mRetryDialog = RetryDialog(mContext, 1)
            // Captures the LiveData handed back to the caller now. A retry returns a different
            // object, so the retry hands both to forwardOnce.
            val mPending = mCheckNumberLiveData
            mRetryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                mRetryDialog.dismiss()
                // The retry calls this same method again. If the device is still offline, that
                // call opens another dialog with its own retry.
                val mResult = initCheckNumberApi(
                    code, number, countryName
                )
                forwardOnce(mResult, mPending)
            })
            mRetryDialog.show()
        }

        return mCheckNumberLiveData
    }

    fun getGoogleLogin(loginid: String): MutableLiveData<String>? {
        if (mPLiveData == null) {
            mPLiveData = MutableLiveData<String>()
        }
        if (Utils.isConnected(mContext)) {
            mApiRepository = LoginRepository().instance
            mPLiveData = mApiRepository!!.getGoogleLogin(mContext, loginid)
        } else {
            val mRetryDialog = RetryDialog(mContext, 1)
            // Same retry pattern as initCheckNumberApi. mPending is the object the caller is
            // observing, and mResult is whatever the repeated call returns.
            val mPending = mPLiveData
            mRetryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                mRetryDialog.dismiss()
                val mResult = getGoogleLogin(loginid)
                forwardOnce(mResult, mPending)
            })
            mRetryDialog.show()
        }
        // Offline, this returns the pending LiveData, which gets no value until the retry path
        // passes it to forwardOnce.
        return mPLiveData
    }


    override fun onCleared() {
        super.onCleared()
    }
}
