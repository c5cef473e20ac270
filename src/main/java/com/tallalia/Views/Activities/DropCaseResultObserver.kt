/*
 * Completes a dropped deal. After a successful remark post it checks the deal's reminders, then
 * reports success to the caller and finishes the activity; an error response is only logged.
 */
package com.tallalia.Views.Activities

import android.content.Intent

import androidx.lifecycle.Observer

import com.tallalia.ApiClient.ApiResponseModels.CommonResponseModel
import com.tallalia.Utils.AppLog

import io.reactivex.Observable
import io.reactivex.functions.Action

class DropCaseResultObserver(val parent: DropCasePasswordObserver):Observer<CommonResponseModel>{
    override fun onChanged(t: CommonResponseModel?) {
        t?.let {
            AppLog.printLog(it)
            if(!it.hasErrors){

                parent.activity.checkReminderIsExitsForThisDeal(parent.activity.mDealData,50)
                // Observable.just(Unit) with no scheduler emits and completes synchronously during
                // subscribe. The completion action therefore sets result code 100 and finishes the
                // activity right here, on the calling thread.
                Observable
                    .just(Unit)
                    .subscribe(
                        DropCaseUnitConsumer,
                        DropCaseErrorConsumer,
                        object : Action {
                            override fun run() {
                                println("Completed!")
                                val intent = Intent()
                                intent.putExtra("Status", "done")
                                parent.activity.setResult(100, intent)
                                parent.activity.finish()
                            }
                        }
                    )
            }
        }

    }
}
