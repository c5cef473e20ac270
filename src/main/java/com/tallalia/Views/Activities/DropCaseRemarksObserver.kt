/*
 * Reacts to the logged-in user's record by posting the given remarks text to the deal the activity
 * identifies by sr, then watches the result. On success it runs the activity's reminder check for
 * mDealData and finishes the activity with a Status extra of "done". When the result has errors,
 * it does nothing further. The activity's mViewModel, sr and mDealData must be ready when the user
 * record arrives.
 */
package com.tallalia.Views.Activities

import android.content.Intent

import androidx.lifecycle.Observer

import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils

import io.reactivex.Observable
import io.reactivex.functions.Action

class DropCaseRemarksObserver(
        private val activity: DealUserProfileActivity,
        private val msg: String
) : Observer<ApiResponseModels.ResponsePassword> {
    override fun onChanged(user: ApiResponseModels.ResponsePassword) {
        val mObserver = activity.mViewModel.addRemarksInDeal(
                user.user.userID,
                Utils.getToken(user.token),
                msg,
                activity.sr
        )
        // The result LiveData is tied to the activity's lifecycle. If the view model returns null,
        // nothing is posted back and the screen stays open.
        mObserver?.observe(activity, Observer {
            AppLog.printLog(it)
            if (!it.hasErrors) {
                activity.checkReminderIsExitsForThisDeal(activity.mDealData, 50)
                // Close the screen with a "done" result once the stream completes
                Observable.just(Unit)
                        .subscribe(AddRemarksReceivedConsumer, AddRemarksErrorConsumer, object : Action {
                            override fun run() {
                                println("Completed!")

                                val intent = Intent()
                                intent.putExtra("Status", "done")
                                activity.setResult(100, intent)
                                activity.finish()
                            }
                        })
            }
        })
    }
}
