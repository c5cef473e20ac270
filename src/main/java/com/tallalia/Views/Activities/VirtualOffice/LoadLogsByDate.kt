/*
 * Walks every row of a location-log cursor on the IO dispatcher. It turns rows into list entries
 * and updates shared counters, then hands everything to publishLogs on the main dispatcher.
 * Results travel back through the Ref holders rather than a return value, so the caller and
 * publishLogs see the same list, counts and device names. The activity's isVisit value decides
 * whether every row is listed or only visit rows are. The cursor and list holders must already
 * hold non-null values, or the force-unwraps throw.
 */
package com.tallalia.Views.Activities.VirtualOffice

import android.database.Cursor
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Utils.AppLog
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Each Ref argument is read and written in place, and nothing here resets the counters, so they
 * add onto whatever values they held on entry.
 */
suspend fun loadLogsByDate(
    activity: MapRouteActivity,
    cr: Ref.ObjectRef<Cursor?>,
    countVisit: Ref.IntRef,
    mList: Ref.ObjectRef<ArrayList<ApiResponseModels.LocationLogsResponse.Response.ObjLst?>?>,
    mdeviceName: Ref.ObjectRef<String>,
    mdeviceNameCount: Ref.ObjectRef<String>,
    countAll: Ref.IntRef
) = withContext(Dispatchers.IO) {
    var c = cr.element!!
    // moveToFirst rewinds the cursor from any position. An empty cursor skips the loop, but
    // publishLogs is still called.
    if (c.moveToFirst()) {
        do {
            // Columns are read by position, so the query behind the cursor must keep this column
            // order. The indexes skipped here are never read.
            val datetime = c.getString(1)
            val lat = c.getString(2)
            val `long` = c.getString(3)
            val acc = c.getString(4)
            val uploadeddate = c.getString(5)
            val upload = c.getString(7)
            val deviceName = c.getString(10)
            val deviceId = c.getString(9)

            val logType = c.getString(12)
            val accountName = c.getString(13)
            val orderID = c.getString(15)
            val orderAmt = c.getString(16)
            val surveyID = c.getString(17)
            val surveyTitle = c.getString(18)
            val field14 = c.getString(19)
            val field15 = c.getString(20)
            val dropReason = c.getString(21)
            val dropReasonID = c.getString(22)
            val remarks = c.getString(23)
            val accountSr = c.getString(24)
            val gpsAddress = c.getString(25)
            val accountGroup = c.getString(26)

            // Any log type other than Punch In, Punch Out or Travel Log counts as a visit, with
            // the comparison ignoring case.
            if (!logType.equals("Punch In", ignoreCase = true) && !logType.equals(
                    "Punch Out",
                    ignoreCase = true
                ) && !logType.equals("Travel Log", ignoreCase = true)
            ) {
                countVisit.element++
            }

            // When isVisit returns "0", every row is listed. Otherwise only rows that passed the
            // visit test above are listed.
            if (activity.isVisit() == "0") {
                mList.element!!.add(
                    ApiResponseModels.LocationLogsResponse.Response.ObjLst(
                        upload,
                        acc,
                        datetime,
                        lat,
                        `long`,
                        deviceId,
                        deviceName,
                        logType,
                        accountName,
                        orderID,
                        orderAmt,
                        surveyID,
                        surveyTitle,
                        "" + field14,
                        "" + field15,
                        dropReason,
                        dropReasonID,
                        remarks,
                        accountSr,
                        gpsAddress,
                        accountGroup
                    )
                )
            } else {
                if (!logType.equals("Punch In", ignoreCase = true) && !logType.equals(
                        "Punch Out",
                        ignoreCase = true
                    ) && !logType.equals(
                        "Travel Log",
                        ignoreCase = true
                    )
                ) {
                    mList.element!!.add(
                        ApiResponseModels.LocationLogsResponse.Response.ObjLst(
                            upload,
                            acc,
                            datetime,
                            lat,
                            `long`,
                            deviceId,
                            deviceName,
                            logType,
                            accountName,
                            orderID,
                            orderAmt,
                            surveyID,
                            surveyTitle,
                            "" + field14,
                            "" + field15,
                            "" + dropReason,
                            dropReasonID,
                            remarks,
                            accountSr,
                            gpsAddress,
                            accountGroup
                        )
                    )
                }
            }

            // A Punch In row makes its device the current one in both name holders, and later rows
            // are matched against it.
            if (logType.equals("Punch In", ignoreCase = true)) {
                mdeviceName.element = deviceName
                mdeviceNameCount.element = deviceName
            }
            // Counts rows from the device of the latest Punch In, skipping blank names. For
            // example, a Punch In on device A counts itself, and following rows from A count too.
            // Rows from device B do not count until B punches in.
            if (mdeviceNameCount.element.equals(deviceName) && !mdeviceNameCount.element.equals("") && !deviceName.equals(
                    ""
                )
            ) {
                countAll.element++
            }
            AppLog.printLog("logType", logType)
        } while (c.moveToNext())
    }

    // publishLogs runs on the main dispatcher only after the whole cursor has been read.
    withContext(Dispatchers.Main) {
        publishLogs(activity, cr, countVisit, mList, mdeviceName, mdeviceNameCount, countAll)
    }
}
