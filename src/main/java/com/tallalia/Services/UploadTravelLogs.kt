/*
 * Uploads stored location logs from the local SQLite store to the server and records each row's
 * result. onHandleIntent opens mSqlite, reads the "type" extra and gets a cursor of rows, either
 * all pending ones through getDataForLive or the rows from lastIndexDataForLive. Each row goes to
 * getInsertLocationLog, which adds device and app details plus a geocoded address and sends the
 * request asynchronously with RxJava. When the response arrives, the callback marks the row by its
 * key. Since the request is asynchronous, onHandleIntent can return before any response comes
 * back.
 */
package com.tallalia.Services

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
import com.tallalia.Utils.Utils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import android.app.IntentService

class UploadTravelLogs : IntentService(UploadTravelLogs::class.java.name) {

    /**
     * Opened again on each onHandleIntent call. The response callback in getInsertLocationLog also
     * reads it, so it must be set before any upload starts.
     */
    lateinit var mSqlite:AsSqlLite
    companion object {
        /**
         * Compared against the "type" extra: "2" sends every row from getDataForLive and "1" sends
         * the rows from lastIndexDataForLive. Any other value, or a missing extra, sends nothing.
         */
        const val SINGLE_EVENT="1"
        const val BULK_EVENT="2"
         }


     override fun onHandleIntent(intent: Intent?) {
        mSqlite= AsSqlLite(this)
            // A null intent throws at the !! here, outside both try blocks. An intent without
            // extras is skipped.
            intent!!.extras?.let {
                try {
                    val type= it.getString("type")
                        if (type== BULK_EVENT){
                        getDataForLive()
                        }
                        else if (type== SINGLE_EVENT){
                            try {
                                val  cr = mSqlite.lastIndexDataForLive
                                // Columns are read by position 0 to 7: row key, date, latitude,
                                // longitude, accuracy, distance, location ID and battery. use
                                // closes the cursor after the loop, even when a step throws.
                                if (cr != null) cr.use { if (cr.moveToFirst()) {
                                    do {
                                        val sr = cr.getString(0)
                                        val lDt = cr.getString(1)
                                        val lati = cr.getString(2)
                                        val longti = cr.getString(3)
                                        val accuracy = cr.getString(4)
                                        var distance: String = cr.getString(5)
                                        val locationID = cr.getString(6)
                                        val battery = cr.getString(7)
                                        AppLog.printLog("lastLatLong",
                                            "$sr, $lDt, $lati $longti")

                                        // A distance that starts with "N", or equals "nan" in any
                                        // case, is sent as "0.0" instead.
                                        if (distance.toString().startsWith("N") || distance.toString().equals("NaN", true))
                                            distance = "0.0"

                                        val userToken=mSqlite.getAuthToken()
                                        // Each row has its own try, so a row that fails is skipped
                                        // and the loop goes on to the next one.
                                        try { getInsertLocationLog(userToken,lati,longti, accuracy, distance, lDt, locationID, sr,battery) } catch (e: Exception) { e.printStackTrace() }
                                    } while (cr.moveToNext())
                                } }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                } catch (e: Exception) {

                }

            }

    }


    private fun getDataForLive() {

        try {
            // Same per-row handling as the SINGLE_EVENT branch, but over the cursor from
            // getDataForLive.
            val  cr = mSqlite.getDataForLive()
            if (cr != null) cr.use { if (cr.moveToFirst()) {
                do {
                    val sr = cr.getString(0)
                    val lDt = cr.getString(1)
                    val lati = cr.getString(2)
                    val longti = cr.getString(3)
                    val accuracy = cr.getString(4)
                    var distance: String = cr.getString(5)
                    val locationID = cr.getString(6)
                    val battery = cr.getString(7)
                    AppLog.printLog("lastLatLong",
                        "$sr, $lDt, $lati $longti")

                    if (distance.toString().startsWith("N") || distance.toString().equals("NaN", true))
                        distance = "0.0"

                         val userToken=mSqlite.getAuthToken()
                         try { getInsertLocationLog(userToken,lati,longti, accuracy, distance, lDt, locationID, sr,battery) } catch (e: Exception) { e.printStackTrace() }
                } while (cr.moveToNext())
            } }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Returns an empty LiveData right away. Its value is set later on the main thread when the
     * response arrives. sr is the row key used to mark the row afterwards.
     */
    fun getInsertLocationLog(authToken: String, lati: String, longti: String,
                             accuracy: String, distance: String,
                             lDt: String, locationID: String,
                             sr: String,battery:String): MutableLiveData<ApiResponseModels.CommonResponseModel> {
        val data = MutableLiveData<ApiResponseModels.CommonResponseModel>()
        val requestModel= HashMap<String,String>()
        requestModel["lati"] = lati
        requestModel["longti"] = longti
        requestModel["accuracy"] = accuracy
        requestModel["distance"] = distance
        requestModel["lDt"] = lDt
        requestModel["locationID"] = locationID
        // Device and app details are sent with every location.
        requestModel["deviceName"]= Utils.deviceName
        requestModel["deviceOS"]="Android"
        requestModel["deviceId"]= Utils.getDeviceId(application!!)
        requestModel["battery"]=battery
        requestModel["appVersion"]= Utils.getAppVersion(application!!)
        requestModel["appVersionName"]= Utils.getAppVersionName(application!!)

        // A latitude or longitude that doesn't parse as a number, or a null address, throws here;
        // the caller catches it and skips only that row, so later rows are still sent on this run.
        val gpsAddress= Utils.getCompleteAddressString(this,lati.toDouble(),longti.toDouble())
        requestModel["gpsAddress"]= gpsAddress!!


         val requestM = Gson().toJson(requestModel)
        AppLog.printLog("RequestMapService",requestM)

        // The request runs on the io scheduler and results are delivered on the main thread. The
        // returned subscription is not kept.
        ApiClient.createService(ApiInterface::class.java)!!.getInsertLocationLog(authToken, ApiUrls.getJSONRequestBody(requestModel))

                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())

                // Log the error message here
                .doOnError { e -> AppLog.printLog("ResponseError",e.message.toString()) }
                // Here subscribe the observable
                .subscribe({


                    try {
                        val m = Gson().toJson(it)
                        AppLog.printLog("ResponseApi",m)

                        // A response without errors marks the row "1", and one with errors marks
                        // it "3". Both record the ERP id. On a network failure the row is not
                        // updated, so it keeps its earlier status.
                        if (!it.hasErrors) {
                            mSqlite.updateLocationLog(sr, "1",mSqlite.getErpId())
                        } else {
                            mSqlite.updateLocationLog(sr, "3",mSqlite.getErpId())
                        }
                        data.value = it
                    } catch (e: java.lang.Exception) {
                         println(e.printStackTrace())
                    }

                }, {

                    // Network or parsing failures are only logged here.
                    AppLog.printLog("ThrowableError",it.toString()
              )

                })

        return data
    }



    /**
     * Sends "ImageUpdated" with the url extra through LocalBroadcastManager, so only receivers
     * registered in this app's process get it.
     */
    private fun sendMessageToActivity(imgUrl: String) {
        val intent = Intent("ImageUpdated")
        // You can also include some extra data.
        intent.putExtra("url", imgUrl)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

}
