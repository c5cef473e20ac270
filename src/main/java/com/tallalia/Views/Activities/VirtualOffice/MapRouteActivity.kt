/*
 * Shows one user's location logs for a single date as map markers, a polyline and a list, and
 * switches between all logs and visit logs with two radio buttons. initialise reads the date, ERP
 * user id and user name from the intent, requests the map and starts a load; each toggle clears
 * the map, stores the mode through setisVisit and reloads. getLogsByDate reads the local SQLite
 * store on an IO coroutine under logsJob, then draws on the main thread. When nothing is stored,
 * or more logs are reported uploaded than are held, getLocationLogs takes the view model's result,
 * rewrites the stored rows and draws the same way. Both paths share mData, mDataList and the map.
 */
package com.tallalia.Views.Activities.VirtualOffice

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polyline
import com.google.android.material.radiobutton.MaterialRadioButton
import com.google.gson.Gson
import com.tallalia.Adapter.MapRouteAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils

import kotlinx.android.synthetic.main.activity_map_route.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.ArrayList

class MapRouteActivity : BaseActivity(), OnMapReadyCallback {

    lateinit var animationDrawable: AnimationDrawable

    lateinit var lati: String

    lateinit var userDb: ApiResponseModels.ResponsePassword
    /**
     * Built with its constructor rather than through a ViewModelProvider, so each activity
     * instance gets its own instance.
     */
    val locationViewModel = LocationViewModel()
    lateinit var mSqLite: SQLiteFunctions
    lateinit var mMap: GoogleMap
    lateinit var originalText: String
    lateinit var logsByDate: ArrayList<ApiResponseModels.LocationLogsResponse.Response.ObjLst>
    var polyline: Polyline? = null
    lateinit var latComplete: LatLng
    /**
     * Entries of the last load. getLocationLogs clears it, then replaces it with the server list
     * in all-logs mode or refills it with visit rows in visit mode.
     */
    lateinit var mData: ArrayList<ApiResponseModels.LocationLogsResponse.Response.ObjLst>
    /**
     * Only the entries actually plotted, in marker order. The list adapter and its click handler
     * index into it, so row n opens mDataList[n].
     */
    var mDataList: ArrayList<ApiResponseModels.LocationLogsResponse.Response.ObjLst> = ArrayList()
    var points = ArrayList<LatLng>()
    lateinit var mcount: String
    lateinit var txtLogCount: TextView
    lateinit var mErpID: String
    lateinit var mDate: String
    lateinit var mUserName: String
    lateinit var velocity: String
    lateinit var status: String
    lateinit var motion: String
    lateinit var purpose: String
    lateinit var mleadId: String
    lateinit var location: String
    lateinit var locationTime: String
    lateinit var soc: String
    lateinit var msgGPSLog: String
    lateinit var charging: String
    lateinit var rawLocation: String
    lateinit var deviceName: String
    lateinit var mUploadedLogs: String
    lateinit var countAll: String
    lateinit var countVisit: String
    /**
     * Parent job of the IO coroutine in getLogsByDate. Cancelling it in onDestroy stops a pending
     * load before it reaches the views of a destroyed activity.
     */
    private val logsJob = Job()

    override fun onDestroy() {
        logsJob.cancel()
        super.onDestroy()
    }

    override fun initialise() {

    setContentView(R.layout.activity_map_route)
        // getStringExtra returns null for a missing key, and toString() turns that into the text
        // "null" instead of failing.
        mDate = intent.getStringExtra("logDate").toString()
        mErpID = intent.getStringExtra("erpuserId").toString()
        mUserName = intent.getStringExtra("userName").toString()
        mSqLite = SQLiteFunctions(applicationContext)
        logsByDate = ArrayList()
        // The layout's header text is kept as a base, so the suffix " of <user name>" is added to
        // it once.
        originalText = txtHeaderUserName.text.toString()
        mcount = txtHeaderUserName.text.toString()


        txtHeaderUserName.text = "$originalText of $mUserName"

        val mapFragment = supportFragmentManager.findFragmentById(R.id.mapfragment) as SupportMapFragment
        // onMapReady fills mMap later on. The toggles call mMap.clear() on a lateinit field, so
        // they need the map to be ready first.
        mapFragment.getMapAsync(this)

        // With empty counts the labels read " All Logs" and " Visits" until a finished load writes
        // the numbers.
        countAll = ""
        countVisit = ""
        findViewById<MaterialRadioButton>(R.id.rbtnAll).text = countAll.plus( " "+ "All Logs")
        findViewById<MaterialRadioButton>(R.id.rbtnvisit).text = countVisit.plus( " "+ "Visits")
        findViewById<MaterialRadioButton>(R.id.rbtnAll).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Both buttons are set on every check, so only one mode stays selected.
                findViewById<MaterialRadioButton>(R.id.rbtnAll).isChecked = true
                findViewById<MaterialRadioButton>(R.id.rbtnvisit).isChecked = false
                mMap.clear()
                setisVisit("0")
                getLogsByDate(
                    Utils.convertDateFormat(
                        "dd MMM yyyy",
                        "dd-MMM-yyyy",
                        mDate
                    ).toString()
                )
            }
        }

        findViewById<MaterialRadioButton>(R.id.rbtnvisit).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<MaterialRadioButton>(R.id.rbtnAll).isChecked = false
                findViewById<MaterialRadioButton>(R.id.rbtnvisit).isChecked = true
                mMap.clear()
                setisVisit("1")
                getLogsByDate(
                    Utils.convertDateFormat(
                        "dd MMM yyyy",
                        "dd-MMM-yyyy",
                        mDate
                    ).toString()
                )
            }
        }
        // The first load uses whatever mode isVisit() reports at start.
        getLogsByDate(
            Utils.convertDateFormat(
                "dd MMM yyyy",
                "dd-MMM-yyyy",
                mDate
            ).toString()
        )

    }

    override fun onMapReady(map: GoogleMap?) {
        AppLog.printLog("Called")
        // map!! throws if the callback ever passes null.
        mMap = map!!
        mMap.mapType = GoogleMap.MAP_TYPE_HYBRID


    }

    //Shows the logs of the date saved in the local database
    fun getLogsByDate(date: String) {

        // Cleared at once, so a click on the old list between loads cannot index stale entries.
        mDataList.clear()
        val locationLogsData: ArrayList<ApiResponseModels.LocationLogsResponse.Response.ObjLst> =
            mSqLite.getLocationLogGraph(date, mErpID)
        var mdeviceName = ""

        AppLog.printLog("DateisVisit", isVisit())
        AppLog.printLog("uploadLogsCountLific", mUploadedLogs)
        var countAll = 0
        var countVisit = 0
        // The rows read here go to insertLogsToDb before the background read, which queries the
        // same date and ERP id again.
        insertLogsToDb(locationLogsData)
        GlobalScope.launch(Dispatchers.IO + logsJob) {
            val mList = mSqLite.getLocationLogGraph(date, mErpID)
            // Example: Punch In on device A, Travel Log A, a visit on device B, Punch Out A gives
            // countAll 3 (the A rows) and countVisit 1 (the B visit).
            for (lst in mList) {

                if (lst.logTypeValue.equals("Punch In", ignoreCase = true)) {
                    mdeviceName = lst.deviceName
                }
                // Before any Punch In, mdeviceName is empty, so only rows with an empty device
                // name are counted. A later Punch In switches the device that counts.
                if (mdeviceName == lst.deviceName ) {
                    countAll += 1
                }

                if (!lst.logTypeValue.equals("Punch In", ignoreCase = true)
                    && !lst.logTypeValue.equals("Punch Out", ignoreCase = true)
                    && !lst.logTypeValue.equals("Travel Log", ignoreCase = true)){

                    countVisit += 1
                }

            }

            withContext(Dispatchers.Main) {
                AppLog.printLog("Main Thread Work")
                mData = mList
                // An empty local result falls back to the server through the view model. Nothing
                // is drawn on this path.
                if (mList.isNullOrEmpty()) {
                    AppLog.printLog("isNullOrEmpty", mList.size)
                    getLocationLogs()
                } else {


                    AppLog.printLog("SizeLocal", mList.size)
                    AppLog.printLog("SizeUploaded", mUploadedLogs)

                    val points = ArrayList<LatLng>()
                    mDataList.clear()
                    var pos = 0
                    for (i in mList.indices) {
                        val coordinates = LatLng(mList[i].lati.toDouble(), mList[i].longti.toDouble())
                        clickMove(coordinates)
                        // mdeviceName now holds the device of the last Punch In from the counting
                        // loop. In visit mode every local row is plotted, not only visit types.
                        if (mdeviceName == mList[i].deviceName || isVisit() == "1") {
                            val latLng = LatLng(mList[i].lati.toDouble(), mList[i].longti.toDouble())
                            points.add(latLng)
                            mDataList.add(mList[i])
                            // pos numbers the plotted rows from 1, so the third plotted row gets
                            // 3. Rows that are skipped keep their old pos.
                            mList[i].pos = pos + 1
                            createMarker(latLng, mList[i])
                            AppLog.printLog("List Count $pos")
                            pos++
                        }

                    }
                    // Labels show the counts from the background loop, e.g. "3 All Logs" and "1
                    // Visits".
                    findViewById<MaterialRadioButton>(R.id.rbtnAll).text = countAll.toString().plus(" "+ "All Logs")
                    findViewById<MaterialRadioButton>(R.id.rbtnvisit).text = countVisit.toString().plus( " "+ "Visits")

                    addPolyLine(points)
                    findViewById<TextView>(R.id.txtLogCount).text =
                        mDataList.size.toString().plus(" Log found")

                    findViewById<RecyclerView>(R.id.rvmaprouteList).layoutManager =
                        LinearLayoutManager(this@MapRouteActivity)
                    // The adapter is rebuilt on each load. The click opens GPSLogLocationMap with
                    // the tapped entry and the logged-in user's id.
                    val mapRouteAdapter = MapRouteAdapter(mDataList) { position: Int ->
                        startActivity(
                            Intent(
                                this@MapRouteActivity,
                                GPSLogLocationMap::class.java
                            ).apply {
                                putExtra("itemModel", mDataList[position])
                                putExtra("userID", userDb.user.userID)
                            },
                            animBundleFIO()
                        )
                    }

                    findViewById<RecyclerView>(R.id.rvmaprouteList).adapter = mapRouteAdapter
                    // When more logs are reported as uploaded than are held locally, in all-logs
                    // mode only, the date's record is deleted and the logs are fetched again
                    // through the view model.
                    if (mUploadedLogs.toInt() > mList.size) {
                        if (isVisit() == "0") {
                            mSqLite.deleteDSLastUpdate(
                                Utils.convertDateFormat(
                                    "dd MMM yyyy",
                                    "dd-MMM-yyyy",
                                    mDate
                                ).toString(), mErpID
                            )
                            getLocationLogs()
                        }
                    } else {
                        // mUploadedLogs must hold integer text, since toInt() above throws
                        // otherwise. When the local rows cover the uploaded count, they are only
                        // logged as JSON.
                        AppLog.printLog("Received", Gson().toJson(mList))
                    }
                }
            }
        }
    }

    //Observer for getting data from Viewmodel
    fun getLocationLogs() {
        // Observing with this activity as lifecycle owner means results are delivered only while
        // it is started, and the observer is dropped on destroy.
        locationViewModel.getLocationLogsLiveData()
            .observe(this, Observer<ApiResponseModels.LocationLogsResponse> { response ->
                if (!response.hasErrors) {
                    AppLog.printLog("LogsSize", response.response.objLst.size)
                    // This clears the list object mData currently points to, which may be the
                    // local list from getLogsByDate.
                    mData.clear()
                    if (response.response.objLst != null && response.response.objLst.size > 0) {
                        // Stored rows for the date and ERP id are deleted only when the server
                        // returned at least one entry. An empty result keeps them and draws
                        // nothing.
                        mSqLite.deleteLocationLogGraph(
                            Utils.convertDateFormat(
                                "dd MMM yyyy",
                                "dd-MMM-yyyy",
                                mDate
                            ).toString(), mErpID
                        )
                        var fullDeviceName = ""
                        var deviceName = ""
                        var count = 0
                        var countVisit = 0
                        mDataList.clear()
                        //Point to be Shown on polyline Not visit logs other logs is added
                        if (isVisit() == "0") {
                            // In visit mode mData stays the cleared list and receives visit rows
                            // in the loop below.
                            mData = response.response.objLst
                        }
                        for (lst in response.response.objLst) {

                            if (lst.logTypeValue.equals("Punch In", ignoreCase = true)) {
                                deviceName = lst.deviceName
                            }

                            // Counting here follows the same rules as the local path, so the
                            // labels match whichever source was drawn.
                            if (deviceName == lst.deviceName ) {
                                count += 1
                            }

                            if (!lst.logTypeValue.equals("Punch In", ignoreCase = true)
                                && !lst.logTypeValue.equals("Punch Out", ignoreCase = true)
                                && !lst.logTypeValue.equals("Travel Log", ignoreCase = true)){

                                countVisit += 1
                            }
                            AppLog.printLog("logType", lst.logTypeValue)
                            // Every server row is marked with status "1" before insertInDb stores
                            // it, replacing the rows deleted above.
                            lst.status = "1"
                            //Remove all logs and add only visit logs
                            if (isVisit() == "0") {
                                if (lst.logTypeValue.equals("Punch In", ignoreCase = true)) {
                                    // Device name of the punch in is taken.
                                    fullDeviceName = lst.deviceName
                                }
                            } else {
                                if (!lst.logTypeValue.equals("Punch In", ignoreCase = true)
                                    && !lst.logTypeValue.equals("Punch Out", ignoreCase = true)
                                    && !lst.logTypeValue.equals("Travel Log", ignoreCase = true)
                                ) {
                                    mData.add(lst)
                                }
                            }

                            // Each row is stored whatever the mode, so a later local load can
                            // serve both all-logs and visits.
                            insertInDb(lst)
                        }

                        //points for polyline
                        val points = ArrayList<LatLng>()
                        //position for list
                        var pos = 0
                        for (i in mData.indices) {
                            val coordinates = LatLng(mData[i].lati.toDouble(), mData[i].longti.toDouble())
                            clickMove(coordinates)
                            // In visit mode fullDeviceName stays empty and the isVisit check
                            // passes for every row. In all-logs mode only rows on the last Punch
                            // In's device are plotted.
                            if (fullDeviceName == mData[i].deviceName || isVisit() == "1") {
                                val latLng = LatLng(mData[i].lati.toDouble(), mData[i].longti.toDouble())
                                points.add(latLng)
                                // Numbering restarts at 1 for this load, matching the order of the
                                // markers and the list rows.
                                mData[i].pos = pos + 1
                                createMarker(latLng, mData[i])
                                AppLog.printLog("List Count $pos")
                                mDataList.add(mData[i])
                                pos++
                            }

                        }
                        // Counts cover the whole server list, not just the plotted rows.
                        findViewById<MaterialRadioButton>(R.id.rbtnAll).text = count.toString().plus(" All Logs")
                        findViewById<MaterialRadioButton>(R.id.rbtnvisit).text = countVisit.toString().plus( " "+ "Visits")

                        // The polyline links the plotted points in list order.
                        addPolyLine(points)

                        findViewById<TextView>(R.id.txtLogCount).text =
                            mDataList.size.toString().plus(" Log found")
                        // Layout manager and adapter are replaced on every result, so the list
                        // always shows this load's mDataList.
                        findViewById<RecyclerView>(R.id.rvmaprouteList).layoutManager =
                            LinearLayoutManager(this@MapRouteActivity)
                        val mapRouteAdapter = MapRouteAdapter(mDataList) { position: Int ->
                            startActivity(
                                Intent(
                                    this@MapRouteActivity,
                                    GPSLogLocationMap::class.java
                                ).apply {
                                    putExtra("itemModel", mDataList[position])
                                    putExtra("userID", userDb.user.userID)
                                },
                                animBundleFIO()
                            )
                        }
                        // Clicks here read userDb.user.userID, so userDb has to be set before a
                        // row is tapped.
                        findViewById<RecyclerView>(R.id.rvmaprouteList).adapter = mapRouteAdapter
                    }
                } else showToast(response.errors)
            })
    }
}
