/*
 * Prepares a timeline response. On success it sets the activity's isLoading, records the item
 * count in mItemSizeIndex, and gives an mDate day label, converted from cDtStr to "dd MMM yyyy",
 * only to the first item of each day.
 */
package com.tallalia.Views.Activities

import androidx.lifecycle.Observer

import com.tallalia.ApiClient.ApiResponseModels.TimelineApiResponse
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils

import kotlin.text.equals

class TimelineResultObserver(
    val parent : TimelinePasswordObserver
):Observer<TimelineApiResponse>{
    override fun onChanged(response: TimelineApiResponse?) {
        response?.let {
            AppLog.printLog(it)
            if (!it.hasErrors) {
                parent.activity.isLoading = true
                // A null or empty list leaves mItemSizeIndex and every mDate untouched.
                if (it.response.objLst != null && it.response.objLst.size > 0) {
                    parent.activity.mItemSizeIndex = it.response.objLst.size

                    // A single item has nothing to compare against, so it always gets its label.
                    if (it.response.objLst.size == 1) {
                        it.response.objLst[0].mDate =
                            "${Utils.convertDateFormat(
                                "dd-MMM-yyyy HH:mm",
                                "dd MMM yyyy",
                                it.response.objLst[0].cDtStr
                            )}"
                    } else {
                        // Walk from the oldest entry and mark only the first item of each new day
                        var prev = ""
                        var i = it.response.objLst.size - 1
                        while (i >= 0) {
                            // The comparison runs on the converted day text and ignores case, so
                            // two times on the same day match. Example: items 0 to 2, with items 1
                            // and 2 on the same day. At i = 2 the item is labelled, at i = 1 it
                            // matches prev and is skipped, and at i = 0 a new day is found and
                            // labelled.
                            if (!Utils.convertDateFormat(
                                    "dd-MMM-yyyy HH:mm",
                                    "dd MMM yyyy",
                                    it.response.objLst[i].cDtStr
                                ).equals(prev, true)
                            ) {
                                prev =
                                    "${Utils.convertDateFormat("dd-MMM-yyyy HH:mm",
                                        "dd MMM yyyy",
                                        it.response.objLst[i].cDtStr)}"

                                it.response.objLst[i].mDate = prev
                            }
                            i--
                        }
                    }
                    AppLog.printLog("NowListIs", it.response.objLst)
                }
            }

        }
    }
}
