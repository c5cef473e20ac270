/*
 * Uploads an image file as a multipart request from an IntentService, using the auth token and
 * file path taken from the start intent's extras. The request runs on an io scheduler. On success
 * the returned URL is broadcast locally as "ImageUpdated", saved through AppPreference and
 * confirmed with a toast, while API errors are shown in a toast. Missing extras or a failure while
 * building the request are caught and ignored in onHandleIntent.
 */
package com.tallalia.Services

import android.app.IntentService
import android.content.Intent
import android.widget.Toast

import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.gson.Gson
import com.tallalia.ApiClient.ApiClient
import com.tallalia.ApiClient.ApiInterface
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.Utils.AppLog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

class UploadProfilePic:IntentService(UploadProfilePic::class.java.name) {
    override fun onHandleIntent(intent: Intent?) {
        intent!!.extras?.let{
            try {
                // The file path comes from the "type" extra; a missing extra throws at !! and is
                // swallowed by the empty catch.
                getWalletBalance(it.getString("authToken")!! ,it.getString("type")!!)
            }catch (e: Exception){

            }
        }
    }

    /**
     * Returns the LiveData at once; it gets the response model only later, from the main-thread
     * subscriber, so a caller reading value right away sees null.
     */
    fun getWalletBalance(authToken:String ,path:String) : MutableLiveData<ApiResponseModels.CommonResponseModel> {
        val mLiveData: MutableLiveData<ApiResponseModels.CommonResponseModel> = MutableLiveData()
        val imagepath= File(path)
        val fileBody = RequestBody.create("file/*".toMediaTypeOrNull(), imagepath)
        // The part is sent under the form field "file", with the file's own name as its filename.
        val filePart = MultipartBody.Part.createFormData("file", imagepath.name, fileBody)
        val mObserveData =
            (ApiClient.createService(ApiInterface::class.java)!!.getUploadFileApi(authToken, filePart))
        // subscribeOn runs the network call on io, and observeOn delivers results to the main
        // thread, which lets the subscriber show a Toast and set the LiveData value.
        mObserveData.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                AppLog.printLog("ResponseErrorService",it.message.toString())
            }.subscribe({ model ->
                try {
                    val json = Gson().toJson(model)
                    AppLog.printLog("ResponseApiService",json)
                    if(!model.hasErrors){
                        sendMessageToActivity(model.response.toString())
                        Toast.makeText(applicationContext,  "Updated Successfully!", Toast.LENGTH_SHORT).show()
                        AppPreference.setProfilePic(application, model.response.toString())
                    }else{
                        Toast.makeText(applicationContext,  model.errors, Toast.LENGTH_SHORT).show()
                    }
                    mLiveData.value = model

                } catch (e: Exception) {
                    e.printStackTrace()
                    println(Unit)
                }
            },
                { AppLog.printLog("ThrowableError",it.toString());
                })
        return mLiveData
    }

    private fun sendMessageToActivity(imgUrl:String) {
        // Receivers registered with LocalBroadcastManager for "ImageUpdated" get the new URL under
        // the "url" extra.
        val intent = Intent("ImageUpdated")
        intent.putExtra("url", imgUrl)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }
}
