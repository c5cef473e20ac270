/*
 * After a successful delete, returns result code 100 with a Status extra of "done" to the caller
 * and closes the activity. Otherwise it shows the server's errors and leaves the screen open.
 */
package com.tallalia.Views.Activities

import android.content.Intent

import androidx.lifecycle.Observer

import com.tallalia.ApiClient.ApiResponseModels.CommonResponseModel

class DeleteResultObserver(
    val parent : DeletePasswordObserver
):Observer<CommonResponseModel>{
    override fun onChanged(t: CommonResponseModel?) {
        t?.let {
            if(!it.hasErrors){
                val intent = Intent()
                intent.putExtra("Status", "done")
                parent.activity.setResult(100, intent)
                parent.activity.finish()
            }else{
                parent.activity.showToast(it.errors)
            }
        }
    }
}
