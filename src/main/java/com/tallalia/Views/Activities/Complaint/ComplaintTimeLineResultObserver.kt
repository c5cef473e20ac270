/*
 * Turns a fetched timeline page into list rows: it reverses the page, stamps a display date on
 * rows that start a new date, then builds the timeline view or appends to its adapter depending on
 * mIndex.
 */
package com.tallalia.Views.Activities.Complaint

import androidx.lifecycle.Observer

import com.tallalia.ApiClient.ApiResponseModels.ComplaintTimelineResponse
import com.tallalia.ApiClient.ApiResponseModels.ResponsePassword
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils

class ComplaintTimeLineResultObserver(private val parent: ComplaintTimeLineObserver,
                                      private val user: ResponsePassword):
    Observer<ComplaintTimelineResponse> {

    override fun onChanged(result: ComplaintTimelineResponse?) {
        if (!result!!.hasErrors) {
            parent.activity.dismissDialog()
            parent.activity.isLoading = true

            if (result.response.objLst != null && result.response.objLst.size > 0) {
                val nowList = result.response.objLst
                // Reversal is in place, so objLst and nowList are one list, and mItemSizeIndex
                // gets the page size.
                nowList.reverse()
                parent.activity.mItemSizeIndex = result.response.objLst.size

                if (nowList.size == 1){
                    nowList[0].mDate = Utils.convertDateFormat("dd-MMM-yyyy HH:mm:ss",
                        "dd MMM yyyy", nowList[0].cDt).toString()
                } else {
                    var dateVal = ""
                    // Walking from the last index down, a row gets mDate only when its date
                    // differs from the previous row visited; e.g. dates A, A, B at indexes 0 to 2
                    // mark index 2 and index 1, not index 0.
                    for (i in nowList.size - 1 downTo 0) {
                        if (!Utils.convertDateFormat("dd-MMM-yyyy HH:mm:ss", "dd MMM yyyy", nowList[i].cDt).equals(dateVal, true)) {
                            dateVal = Utils.convertDateFormat("dd-MMM-yyyy HH:mm:ss",
                                "dd MMM yyyy", nowList[i].cDt).toString()
                            nowList[i].mDate = dateVal
                        }
                    }
                }
                AppLog.printLog("NowListIs", nowList)

                // mIndex 1 builds the view afresh with the user's empPartyACTBSr, and other values
                // append.
                if (parent.activity.mIndex == 1) {
                    // first time Load List
                    parent.activity.setupTimelineRecycleView(user.user.empPartyACTBSr, nowList)
                } else {
                    parent.activity.mTimelineAdapter.addList(nowList)
                }
            }

        } else {
            parent.activity.showToast(result.errors)
        }
    }
}
