/*
 * Finishes a status change. On success it applies the new stage locally through updateDealStage,
 * using the values captured by the parent observer; on error it shows the returned errors as a
 * toast.
 */
package com.tallalia.Views.Activities

import androidx.lifecycle.Observer

import com.tallalia.ApiClient.ApiResponseModels.CommonResponseModel
import com.tallalia.ApiClient.ApiResponseModels.ResponsePassword
import com.tallalia.Utils.AppLog

class ChangeStatusResultObserver(val parent: ChangeStatusPasswordObserver, val userDb: ResponsePassword) : Observer<CommonResponseModel> {
    override fun onChanged(t: CommonResponseModel?) {
        t?.let {
            if (!it.hasErrors) {
                // userDb is the same ResponsePassword that triggered the update request.
                parent.activity.updateDealStage(userDb, parent.probability, parent.remark, parent.dealValue, parent.probabilityAmt, parent.wonDate, parent.pos)
                AppLog.printLog("Value", it)
            }
            else
                parent.activity.showToast(it.errors)
        }
    }
}
