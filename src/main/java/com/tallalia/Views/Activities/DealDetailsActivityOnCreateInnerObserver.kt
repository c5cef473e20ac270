/*
 * Handles the deal detail response for the activity, then starts a CRM stage request with the same
 * user record. On success it stores the deal data, refreshes the reminder count, binds the views
 * and rebuilds the drop reason list. The stage request runs whether or not the detail call failed,
 * and its handler finally loads the timeline.
 */
package com.tallalia.Views.Activities

import androidx.lifecycle.Observer

import com.tallalia.ApiClient.ApiResponseModels.CrmStageResponse
import com.tallalia.ApiClient.ApiResponseModels.CustomModel
import com.tallalia.ApiClient.ApiResponseModels.OpenDealDetailResponse
import com.tallalia.ApiClient.ApiResponseModels.ResponsePassword
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils

class DealDetailsActivityOnCreateInnerObserver(
    val outer: DealDetailsActivityOnCreateObserver,
    private val userDb: ResponsePassword
) :
    Observer<OpenDealDetailResponse> {
    override fun onChanged(it: OpenDealDetailResponse?) {
        AppLog.printLog(it!!)
        if (!it.hasErrors) {
            outer.activity.mDealData = it.response

            outer.activity.getReminderCount()
            outer.activity.bindDataOnViews(it.response)

            // The reason list is cleared before it is refilled so that repeated responses don't
            // duplicate entries. A null or empty drop reason list leaves it empty.
            outer.activity.mReasonList.clear()
            if (it.response.objDropReasonLst != null && it.response.objDropReasonLst.size > 0)
                for (lst in it.response.objDropReasonLst) {
                    outer.activity.mReasonList.add(
                        CustomModel(
                            lst.dropReason,
                            lst.dropReasonTBSr,
                            lst.isChecked
                        )
                    )
                }
        } else
            outer.activity.showToast(it.errors)

        // Runs after both the success and the error branch, so stages and the timeline still load
        // when the detail call reports errors.
        outer.activity.mViewModel.initCrmStages(
            userDb.user.userID,
            Utils.getToken(userDb.token),
            true
        )
            ?.observe(outer.activity, object : Observer<CrmStageResponse> {
                override fun onChanged(it: CrmStageResponse?) {
                    if (!it!!.hasErrors) {
                        // The stage list is replaced only when the response has stages. Otherwise
                        // the previous list is kept.
                        if (it.response.objStageLst != null && it.response.objStageLst.size > 0) {
                            outer.activity.mStageList = ArrayList()
                            outer.activity.mStageList.addAll(it.response.objStageLst)
                        }
                    } else {
                        outer.activity.showToast(it.errors)
                    }
                    // Called on every stage response, with or without errors.
                    outer.activity.getDealTimeline(false)
                }

            })
    }

}
