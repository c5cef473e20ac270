package com.weldetor.Services

import android.app.IntentService
import android.content.Intent
import com.google.gson.Gson
import com.tallalia.ApiClient.ApiClient
import com.tallalia.ApiClient.ApiInterface
import com.tallalia.ApiClient.ApiUrls
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.Utils.AppLog

/**
 * Sends the device's FCM token for the signed-in party to Distribution/addUpdateFCNToken.
 * Started by MainActivity with the extras authToken, partyAcTBSr and fcmToken. Once the server
 * accepts it, the "token sent" flag is stored so MainActivity stops asking for the token.
 */
class SaveFcmTokenService : IntentService(SaveFcmTokenService::class.java.name) {

    override fun onHandleIntent(workIntent: Intent?) {
        val bundle = workIntent?.extras ?: return
        val authToken = bundle.getString("authToken") ?: ""
        val partyAcTBSr = bundle.getString("partyAcTBSr") ?: ""
        val fcmToken = bundle.getString("fcmToken") ?: ""
        if (authToken.isEmpty() || fcmToken.isEmpty()) {
            return
        }
        val map = HashMap<String, String>()
        map["partyAcTBSr"] = partyAcTBSr
        map["fcmToken"] = fcmToken
        AppLog.printLog("RequestMapService", Gson().toJson(map))
        try {
            // onHandleIntent already runs on the service's worker thread, so the call blocks here.
            val response = ApiClient.createService(ApiInterface::class.java)!!
                .getSendFcmTokenApi(authToken, ApiUrls.getJSONRequestBody(map))
                .blockingFirst()
            AppLog.printLog("ResponseApi", Gson().toJson(response))
            if (!response.hasErrors) {
                AppPreference.setIsTokenSent(applicationContext, true)
            }
        } catch (e: Exception) {
            AppLog.printLog("ResponseError", "${e.message}")
        }
    }
}
