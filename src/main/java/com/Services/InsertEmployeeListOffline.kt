/*
 * Downloads an employee list from the API in pages of 100, caches it in SQLite under one virtual
 * office, and then broadcasts a local "ActionOffLineEmpList" intent. onHandleIntent copies the
 * token and filter strings from the intent extras into fields, and every page request reads them
 * from there. getEmpListOffline calls itself with the next index after each full page. A short
 * page, an empty page, an error response or a thrown exception ends the chain with the broadcast.
 */
package com.Services

import android.app.IntentService
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.tallalia.ApiClient.ApiClient
import com.tallalia.ApiClient.ApiInterface
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.ApiClient.ApiUrls
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.AppLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class InsertEmployeeListOffline : IntentService(InsertEmployeeListOffline::class.java.name) {
    var authToken: String = ""
    var lastSyncDate: String = ""
    var lastSyncDateValue: String = ""
    lateinit var mSqlite: AsSqlLite
    var isValidOfflineData: Boolean = false
    var mAPICallCounter = 0
    var userID = ""
    var virtualOfficeSr=""
    var showAllMember=""
    var isAdmin=""
    /**
     * If any of the five extras is missing, the !! throws and the catch swallows it, so no request
     * is made and no broadcast is sent.
     */
    protected override fun onHandleIntent(workIntent: Intent?) {
        mSqlite = AsSqlLite(this)
        val bundle = workIntent!!.extras
        if (bundle != null) {
            try {
                authToken = bundle.getString("authToken")!!
                userID = bundle.getString("userID")!!
                virtualOfficeSr=bundle.getString("virtualOfficeSr")!!
                showAllMember=bundle.getString("showAllMember")!!
                isAdmin=bundle.getString("isAdmin")!!
                // Pages of up to 100 employees are requested, starting with the first.
                getEmpListOffline(1,0)
            } catch (ex: Exception) {

            }

        }

    }


    /**
     * partyTypeV is only passed on to the next page's call. Each call returns its own LiveData
     * right away, before the response arrives.
     */
    fun getEmpListOffline(indexV:Int,partyTypeV:Int):MutableLiveData<ApiResponseModels.EmployeeListResponseOffLine>{
        val employeeListResponse = MutableLiveData<ApiResponseModels.EmployeeListResponseOffLine>()
        val map = HashMap<String,String>()
        map["index"] = indexV.toString()
        map["pgSize"] = "100"
        map["userID"] = userID
        map["virtualOfficeSr"] = virtualOfficeSr
        map["showAllMember"] = showAllMember
        map["isAdmin"] =isAdmin
        // This JSON string is only logged; the request body is built from the map separately.
        val likeJsonObject: String = Gson().toJson(map)
        AppLog.printLog("RequestMapService", likeJsonObject)
        val apiService=ApiClient.createService(ApiInterface::class.java)

        // Because of observeOn, the success and error callbacks, including the SQLite writes, run
        // on the main thread.
        apiService!!.getEmpListOffline(authToken,ApiUrls.getJSONRequestBody(map))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                AppLog.printLog("ResponseError", "${it.message}")
            }
            .subscribe(
                {
                    try {
                        val strResponse: String = Gson().toJson(it)
                        AppLog.printLog("ResponseApi", strResponse)
                        if (!it.hasErrors) {
                            val responseData=it.response
                            // Existing employees for this virtual office are deleted before the
                            // first page is inserted, so an empty list still clears that office's cached rows. An
                            // error response skips this and leaves the cache as it was.
                            if (indexV == 1) {
                                mSqlite.deleteVirtualOfficeEmp(virtualOfficeSr)
                            }
                            val offlineEmpLstSize = responseData.objEmpLst.size
                            if (offlineEmpLstSize > 0) {
                                mSqlite.insertEmpListOfflineBulk(responseData.objEmpLst,virtualOfficeSr)
                                // For example, 250 employees gives pages of 100, 100 and 50, and
                                // page 3 broadcasts. With exactly 200 employees, a third request
                                // returns an empty list and the else branch broadcasts.
                                if (offlineEmpLstSize >= 100) {
                                    getEmpListOffline(indexV + 1, partyTypeV)
                                    // Returning here skips setting this call's LiveData value, so
                                    // it is set only when the page ends the chain.
                                    return@subscribe
                                }
                                sendMessageToActivity()
                            } else {
                                sendMessageToActivity()
                            }

                        }else{
                            sendMessageToActivity()
                        }
                        employeeListResponse.value =it

                    }catch (ex:java.lang.Exception){

                        // A failure while parsing or inserting still sends the completion
                        // broadcast.
                        sendMessageToActivity()
                        println(ex.printStackTrace())

                    }
                },
                {
                   // doOnError has already logged this throwable once before this handler runs.
                   AppLog.printLog("ThrowableError", "$it")
                    sendMessageToActivity()
                })

        return employeeListResponse
    }

    /**
     * The broadcast always carries Status "1", so receivers cannot tell success from failure.
     */
    private fun sendMessageToActivity() {
            val intent = Intent("ActionOffLineEmpList")
            intent.putExtra("Status", "1")
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }


}
