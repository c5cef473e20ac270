package com.tallalia.Utils

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.app.TimePickerDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.location.Geocoder
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Base64
import android.util.Patterns
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.pm.PackageInfoCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.disposables.Disposable

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Models.AllModelClass
import com.tallalia.R
import com.tallalia.TallaLia

import java.math.BigDecimal
import java.net.URLEncoder
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import kotlin.jvm.internal.Ref
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * App-wide helpers: dates, device details, permissions, pickers, dialogs and the data encoding
 * used for stored country names and the login password.
 */
object Utils {

    /**
     * Set by the login screens before they start Google sign-in; googleSingOut signs this client
     * out so the account chooser shows again.
     */
    @JvmStatic
    var mGoogleSignInClient: GoogleSignInClient? = null

    // Key and IV of the app's own data encoding (encrypt/decrypt). Both stay fixed, so a value
    // encrypted once always decrypts the same way on any install.
    private const val CIPHER = "AES/CBC/PKCS5Padding"
    private val KEY = "TallaLiaCrmKey16".toByteArray(Charsets.UTF_8)
    private val IV = "TallaLiaCrmIv016".toByteArray(Charsets.UTF_8)

    // Used by getDatePicker and the other picker helpers for the picker's own value.
    private const val PICKER_FORMAT = "dd-MM-yyyy"

    /**
     * A Dialog without title whose content is layoutRes. The window is transparent and as wide
     * as the screen, so the layout draws its own card. Not cancelable until the caller says so.
     */
    class MyCustomDialog(context: Context, layoutRes: Int) : Dialog(context) {
        init {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(layoutRes)
            setCancelable(false)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Same as MyCustomDialog, but back and a touch outside close it.
     */
    class MyCustomDialogForCancelable(context: Context, layoutRes: Int) : Dialog(context) {
        init {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(layoutRes)
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /*
     * Network, device and app
     * */

    @JvmStatic
    fun isConnected(context: Context): Boolean {
        val connectivityManager =
            context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }

    /**
     * The stored login token is sent as it is in the Authorization-Token header.
     */
    @JvmStatic
    fun getToken(token: String?): String {
        return token ?: ""
    }

    /**
     * versionCode of the installed app, as text.
     */
    @JvmStatic
    fun getAppVersion(context: Context): String {
        return try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            PackageInfoCompat.getLongVersionCode(info).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    @JvmStatic
    fun getAppVersion(): String {
        return getAppVersion(TallaLia.instance)
    }

    @JvmStatic
    fun getAppVersionName(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    @JvmStatic
    fun getDeviceId(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    /**
     * Manufacturer and model, e.g. "Samsung SM-M315F". A model that already starts with the
     * manufacturer is not repeated.
     */
    @JvmStatic
    fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER ?: ""
        val model = Build.MODEL ?: ""
        return if (model.lowercase(Locale.getDefault()).startsWith(manufacturer.lowercase(Locale.getDefault()))) {
            getFirstCaps(model)
        } else {
            getFirstCaps(manufacturer) + " " + model
        }
    }

    /**
     * Property form of getDeviceName() for callers that read Utils.deviceName.
     */
    val deviceName: String
        @JvmName("deviceNameValue") get() = getDeviceName()

    @JvmStatic
    fun getAndroidVersion(): String {
        return Build.VERSION.RELEASE ?: ""
    }

    /**
     * Battery charge in percent, as text ("57").
     */
    @JvmStatic
    fun getBatteryPercentage(context: Context): String {
        val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY).toString()
    }

    @JvmStatic
    fun isSimSupport(context: Context): Boolean {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return telephonyManager.simState != TelephonyManager.SIM_STATE_ABSENT
    }

    @JvmStatic
    fun isMyServiceRunning(serviceClass: Class<*>, context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int {
        return (dp * context.resources.displayMetrics.density).roundToInt()
    }

    /*
     * Location
     * */

    @JvmStatic
    fun isGPSEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    private fun isGranted(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * True when GPS is on and every location permission the tracking needs is granted (from
     * Android Q also background location). With GPS off an Activity gets the "open settings"
     * dialog and the answer is false.
     */
    @JvmStatic
    fun checkGpsLocation(context: Context): Boolean {
        if (!isGPSEnabled(context)) {
            if (context is Activity) {
                AlertDialog.Builder(context)
                    .setMessage("GPS is disabled in your device. Would you like to enable it?")
                    .setCancelable(false)
                    .setPositiveButton("Goto Settings Page To Enable GPS", GpsSettingsListener(context))
                    .setNegativeButton("Cancel", DialogAlertDismissListener)
                    .create()
                    .show()
            }
            return false
        }
        if (!isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
            || !isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION)
        ) return false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            && !isGranted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        ) return false
        return true
    }

    /**
     * Same permission check for services: no dialog, foreground location is enough there.
     */
    @JvmStatic
    fun checkGpsLocationInService(context: Context): Boolean {
        return isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                && isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    @JvmStatic
    fun checkGpsPermission(context: Context): Boolean {
        return isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    @JvmStatic
    fun requestForLocation(activity: Activity, requestCode: Int) {
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            requestCode
        )
    }

    /**
     * Asks for foreground location when it is missing. From Android Q, once that is held, a
     * dialog explains background location before it is asked for under the same request code.
     */
    @JvmStatic
    fun checkLocationPermissionAPI28(activity: Activity, locationRequestCode: Int) {
        if (!isGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION)
            || !isGranted(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
        ) {
            requestForLocation(activity, locationRequestCode)
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            && !isGranted(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        ) {
            AlertDialog.Builder(activity)
                .setTitle("Background location permission")
                .setMessage("Allow location access all the time so that travel logs are created while you are on duty, even when the app is closed.")
                .setPositiveButton("Allow", BackgroundLocationRequestListener(activity, locationRequestCode))
                .setNegativeButton("Cancel", BackgroundLocationCancelListener)
                .create()
                .show()
        }
    }

    /**
     * Street address of a point, one address line per row; "" when nothing is found.
     */
    @JvmStatic
    fun getCompleteAddressString(context: Context, latitude: Double, longitude: Double): String? {
        var strAdd = ""
        try {
            val addresses = Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1)
            if (!addresses.isNullOrEmpty()) {
                val returnedAddress = addresses[0]
                val strReturnedAddress = StringBuilder()
                for (i in 0..returnedAddress.maxAddressLineIndex) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n")
                }
                strAdd = strReturnedAddress.toString()
            }
        } catch (e: Exception) {
            AppLog.printLog("AddressError", e.message.toString())
        }
        return strAdd
    }

    /**
     * Distance between two points; unit 'K' gives kilometres, 'N' nautical miles, anything else
     * statute miles. Equal points can give NaN through rounding, which callers check for.
     */
    @JvmStatic
    fun checkDistance(lat1: Double, lon1: Double, lat2: Double, lon2: Double, unit: Char): Double {
        val theta = lon1 - lon2
        var dist = sin(Math.toRadians(lat1)) * sin(Math.toRadians(lat2)) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * cos(Math.toRadians(theta))
        dist = acos(dist)
        dist = Math.toDegrees(dist)
        dist *= 60 * 1.1515
        if (unit == 'K') {
            dist *= 1.609344
        } else if (unit == 'N') {
            dist *= 0.8684
        }
        return dist
    }

    @JvmStatic
    fun checkDistanceAsqlite(lat1: Double, lon1: Double, lat2: Double, lon2: Double, unit: Char, context: Context): Double {
        return checkDistance(lat1, lon1, lat2, lon2, unit)
    }

    /**
     * Kilometres between two points.
     */
    @JvmStatic
    fun distance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        return checkDistance(lat1, lon1, lat2, lon2, 'K')
    }

    /*
     * Other permissions
     * */

    @JvmStatic
    fun checkCallPhone(context: Context): Boolean {
        return isGranted(context, Manifest.permission.CALL_PHONE)
    }

    @JvmStatic
    fun requestForCall(context: Context, requestCode: Int) {
        ActivityCompat.requestPermissions(context as Activity, arrayOf(Manifest.permission.CALL_PHONE), requestCode)
    }

    private val storagePermissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * True when storage can be read and written. Otherwise the permissions are asked for and the
     * caller gets false, so the user taps again once they are granted.
     */
    @JvmStatic
    fun checkStoragePerm(activity: Activity): Boolean {
        if (storagePermissions.all { isGranted(activity, it) }) return true
        ActivityCompat.requestPermissions(activity, storagePermissions, 1201)
        return false
    }

    @JvmStatic
    fun checkStorePer(activity: Activity): Boolean {
        return storagePermissions.all { isGranted(activity, it) }
    }

    @JvmStatic
    fun checkPermissionAll(activity: Activity): Boolean {
        return isGranted(activity, Manifest.permission.CAMERA) && checkStorePer(activity)
    }

    /**
     * Camera and storage together, as the profile photo flow needs both.
     */
    @JvmStatic
    fun requestForStorage(activity: Activity, requestCode: Int) {
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA) + storagePermissions, requestCode)
    }

    /*
     * Dates
     * */

    private fun format(pattern: String) = SimpleDateFormat(pattern, Locale.getDefault())

    @JvmStatic
    fun getCurrentDate(dateFormat: String): String {
        return format(dateFormat).format(Date())
    }

    /**
     * Rewrites date text from oldFormat to newFormat; "" when the text does not match oldFormat.
     */
    @JvmStatic
    fun convertDateFormat(oldFormat: String, newFormat: String, date: String?): String {
        if (date == null) return ""
        return try {
            format(newFormat).format(format(oldFormat).parse(date)!!)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * The picker format "dd-MM-yyyy" of a date; callers then convert it with convertDateFormat.
     */
    @JvmStatic
    fun date_in_yyyy_MM_dd(date: Date): String {
        return format(PICKER_FORMAT).format(date)
    }

    /**
     * "Same", "Past" or "Future" for a day compared with today; "" when the text is no date in
     * that format.
     */
    @JvmStatic
    fun isValidDate(dateFormat: String, date: String?): String {
        if (date == null) return ""
        return try {
            val sdf = format(dateFormat)
            val given = format("yyyyMMdd").format(sdf.parse(date)!!)
            val today = format("yyyyMMdd").format(Date())
            when {
                given == today -> "Same"
                given < today -> "Past"
                else -> "Future"
            }
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    fun isValidDate(date: String?): String {
        return isValidDate("dd-MMM-yyyy", date)
    }

    @JvmStatic
    fun getYesterdayDate(dateFormat: String): String {
        val c = Calendar.getInstance()
        c.add(Calendar.DATE, -1)
        return format(dateFormat).format(c.time)
    }

    @JvmStatic
    fun getTomorrowDate(dateFormat: String): String {
        val c = Calendar.getInstance()
        c.add(Calendar.DATE, 1)
        return format(dateFormat).format(c.time)
    }

    /**
     * One hour from now, the default time of a new reminder.
     */
    @JvmStatic
    fun getFutureTime(dateFormat: String): String {
        val c = Calendar.getInstance()
        c.add(Calendar.HOUR_OF_DAY, 1)
        return format(dateFormat).format(c.time)
    }

    @JvmStatic
    fun getUTCdatetimeAsString(dateFormat: String): String {
        val sdf = format(dateFormat)
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf.format(Date())
    }

    @JvmStatic
    fun getFirstDateOfMonth(dateFormat: String): String {
        val c = Calendar.getInstance()
        c.set(Calendar.DAY_OF_MONTH, 1)
        return format(dateFormat).format(c.time)
    }

    @JvmStatic
    fun getFirstDateOfWeek(dateFormat: String): String {
        val c = Calendar.getInstance()
        c.set(Calendar.DAY_OF_WEEK, c.firstDayOfWeek)
        return format(dateFormat).format(c.time)
    }

    /**
     * Last day of the month of a "dd-MMM-yyyy" date, in the same format ("01-Feb-2024" gives
     * "29-Feb-2024"); null when the text is no such date.
     */
    @JvmStatic
    fun getLastDateOfMonth(date: String): String? {
        return try {
            val sdf = format("dd-MMM-yyyy")
            val c = Calendar.getInstance()
            c.time = sdf.parse(date)!!
            c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH))
            sdf.format(c.time)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Last day of a leave of numberOfDays days starting on fromDate ("dd-MMM-yyyy"), shown as
     * "dd MMM yyyy". One day (or none) ends on fromDate itself.
     */
    @JvmStatic
    fun getDateByNumber(fromDate: String, numberOfDays: Int): String {
        return try {
            val c = Calendar.getInstance()
            c.time = format("dd-MMM-yyyy").parse(fromDate)!!
            if (numberOfDays > 1) c.add(Calendar.DATE, numberOfDays - 1)
            format("dd MMM yyyy").format(c.time)
        } catch (e: Exception) {
            ""
        }
    }

    private fun twoMonthBackMinus(days: Int): String {
        val c = Calendar.getInstance()
        c.add(Calendar.MONTH, -2)
        c.add(Calendar.DATE, -days)
        return format("dd-MMM-yyyy").format(c.time)
    }

    @JvmStatic
    fun getTwoMonthBackDateMinusOne(): String = twoMonthBackMinus(1)

    @JvmStatic
    fun getTwoMonthBackDateMinusTwo(): String = twoMonthBackMinus(2)

    @JvmStatic
    fun getTwoMonthBackDateMinusThree(): String = twoMonthBackMinus(3)

    /**
     * Whole minutes from a stored "dd-MMM-yyyy HH:mm:ss" time until now; 0 when the text is no
     * such time.
     */
    @JvmStatic
    fun getTimeDifference(time: String): Long {
        return try {
            val then = format("dd-MMM-yyyy HH:mm:ss").parse(time)!!
            (Date().time - then.time) / 60000
        } catch (e: Exception) {
            0
        }
    }

    @JvmStatic
    fun getDateToMilliseconds(dateFormat: String, date: String?): Long {
        return try {
            format(dateFormat).parse(date!!)!!.time
        } catch (e: Exception) {
            0
        }
    }

    /**
     * How long ago a time was ("5 minutes ago", "3 days ago"). With isAge true the " ago" is left
     * out, as the text is shown as an age.
     */
    @JvmStatic
    fun getTimeAgo(time: Long, isAge: Boolean): String {
        val diff = Date().time - time
        if (time <= 0 || diff < 0) return ""
        val minutes = diff / 60000
        val hours = minutes / 60
        val days = hours / 24
        val text = when {
            minutes < 1 -> return "just now"
            minutes < 60 -> "$minutes " + if (minutes == 1L) "minute" else "minutes"
            hours < 24 -> "$hours " + if (hours == 1L) "hour" else "hours"
            days < 30 -> "$days " + if (days == 1L) "day" else "days"
            days < 365 -> "${days / 30} " + if (days / 30 == 1L) "month" else "months"
            else -> "${days / 365} " + if (days / 365 == 1L) "year" else "years"
        }
        return if (isAge) text else "$text ago"
    }

    /**
     * A MongoDB ISO date ("2024-05-01T10:20:30.000Z", UTC) as local "dd MMM yyyy hh:mm aa".
     */
    @JvmStatic
    fun getMongoDate(date: String?): String {
        if (date == null) return ""
        val patterns = arrayOf("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss")
        for (pattern in patterns) {
            try {
                val sdf = format(pattern)
                sdf.timeZone = TimeZone.getTimeZone("UTC")
                return format("dd MMM yyyy hh:mm aa").format(sdf.parse(date)!!)
            } catch (e: Exception) {
            }
        }
        return date
    }

    /**
     * A picked "dd-MMM-yyyy" date in the request format "yyyy-MM-dd".
     */
    @JvmStatic
    fun makeClickDateAsApi(date: String): String {
        return convertDateFormat("dd-MMM-yyyy", "yyyy-MM-dd", date)
    }

    /*
     * Year lists for the year pickers. Each call builds the list again in the same order, since
     * callers index a fresh call with the adapter position.
     * */

    /**
     * This and the four earlier financial years (April to March), labelled "FY 24-25".
     */
    @JvmStatic
    fun getLastFiveFinancialYear(): ArrayList<FYModel> {
        val list = ArrayList<FYModel>()
        val c = Calendar.getInstance()
        var startYear = c.get(Calendar.YEAR)
        if (c.get(Calendar.MONTH) < Calendar.APRIL) startYear -= 1
        for (i in 0 until 5) {
            val year = startYear - i
            list.add(
                FYModel(
                    "FY " + String.format("%02d", year % 100) + "-" + String.format("%02d", (year + 1) % 100),
                    "01-Apr-$year",
                    "31-Mar-${year + 1}"
                )
            )
        }
        return list
    }

    /**
     * The same five financial years for the holiday list, labelled "2024-2025".
     */
    @JvmStatic
    fun getLastFiveYear(): ArrayList<FYModel> {
        val list = ArrayList<FYModel>()
        for (model in getLastFiveFinancialYear()) {
            val year = model.fromDt.substring(model.fromDt.length - 4).toInt()
            list.add(FYModel("$year-${year + 1}", model.fromDt, model.toDt))
        }
        return list
    }

    /**
     * This and the four earlier calendar years, labelled "Year 2024", as leave balances run from
     * January to December.
     */
    @JvmStatic
    fun getLastFiveLeaveYear(): ArrayList<FYModel> {
        val list = ArrayList<FYModel>()
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        for (i in 0 until 5) {
            val year = currentYear - i
            list.add(FYModel("Year $year", "01-Jan-$year", "31-Dec-$year"))
        }
        return list
    }

    /*
     * Pickers. Each opens on today and writes the picked day into textView as newFormat.
     * */

    private fun showDatePicker(
        context: Context,
        minDate: Long?,
        maxDate: Long?,
        listenerFor: (Calendar) -> DatePickerDialog.OnDateSetListener
    ): DatePickerDialog {
        val c = Calendar.getInstance()
        val dialog = DatePickerDialog(
            context, listenerFor(c),
            c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)
        )
        if (minDate != null) dialog.datePicker.minDate = minDate
        if (maxDate != null) dialog.datePicker.maxDate = maxDate
        dialog.show()
        return dialog
    }

    /**
     * Days from today on, e.g. a reminder or an expected closure date.
     */
    @JvmStatic
    fun getDatePicker(context: Context, oldFormat: String, newFormat: String, textView: TextView) {
        showDatePicker(context, System.currentTimeMillis() - 1000, null) {
            DatePickerListener(it, textView, oldFormat, newFormat)
        }
    }

    /**
     * Any day, for filters.
     */
    @JvmStatic
    fun getDatePickerWithoutMax(context: Context, oldFormat: String, newFormat: String, textView: TextView): DatePickerDialog {
        return showDatePicker(context, null, null) {
            DatePickerWithoutMaxListener(it, textView, oldFormat, newFormat)
        }
    }

    /**
     * Days up to today, e.g. the date a deal was won.
     */
    @JvmStatic
    fun getPreviousDate(context: Context, oldFormat: String, newFormat: String, textView: TextView) {
        showDatePicker(context, null, System.currentTimeMillis()) {
            PreviousDatePickerListener(it, textView, oldFormat, newFormat)
        }
    }

    /**
     * Days up to today, e.g. a purchase date.
     */
    @JvmStatic
    fun getDateTillToday(context: Context, oldFormat: String, newFormat: String, textView: TextView) {
        showDatePicker(context, null, System.currentTimeMillis()) {
            DateTillTodayPickerListener(it, textView, oldFormat, newFormat)
        }
    }

    /**
     * Days from today on, e.g. a visit date.
     */
    @JvmStatic
    fun getDateFromToday(context: Context, oldFormat: String, newFormat: String, textView: TextView) {
        showDatePicker(context, System.currentTimeMillis() - 1000, null) {
            DateFromTodayPickerListener(it, textView, oldFormat, newFormat)
        }
    }

    /**
     * Days up to today in the spinner style (birthdays, anniversaries). The picked day reaches
     * textView later; the return value is the text textView holds now.
     */
    @JvmStatic
    fun getDateTillTodaySimpleView(context: Context, oldFormat: String, newFormat: String, textView: TextView): String {
        val c = Calendar.getInstance()
        @Suppress("DEPRECATION")
        val dialog = DatePickerDialog(
            context, android.R.style.Theme_Holo_Light_Dialog,
            DateTillTodaySimpleViewPickerListener(c, textView, oldFormat, newFormat),
            c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)
        )
        @Suppress("DEPRECATION")
        dialog.datePicker.calendarViewShown = false
        dialog.datePicker.maxDate = System.currentTimeMillis()
        dialog.show()
        return textView.text.toString()
    }

    /**
     * A 12-hour time picker writing "hh:mm AM/PM" into textView.
     */
    @JvmStatic
    fun getTimePicker(context: Context, textView: TextView) {
        val cal = Calendar.getInstance()
        val amPm = Ref.ObjectRef<String>()
        amPm.element = ""
        TimePickerDialog(
            context, TimePickerListener(cal, amPm, textView),
            cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), false
        ).show()
    }

    /*
     * Numbers and text
     * */

    /**
     * A quantity without trailing zeros: "5.0" gives "5", "2.50" gives "2.5". Text that is no
     * number (e.g. an id like "EMP01") comes back unchanged.
     */
    @JvmStatic
    fun removeDotQty(value: String?): String {
        if (value == null) return ""
        return try {
            BigDecimal(value.trim()).stripTrailingZeros().toPlainString()
        } catch (e: Exception) {
            value
        }
    }

    /**
     * An amount with thousands separators and at most two decimals: "125000.0" gives "125,000".
     */
    @JvmStatic
    fun removeDot(value: String?): String {
        if (value == null) return ""
        return try {
            DecimalFormat("#,##0.##").format(BigDecimal(value.trim()))
        } catch (e: Exception) {
            value
        }
    }

    /**
     * An amount for an edit field: at most two decimals and no separators, "125000.0" gives
     * "125000".
     */
    @JvmStatic
    fun removeDotNonComma(value: String?): String {
        if (value == null) return ""
        return try {
            DecimalFormat("0.##").format(BigDecimal(value.trim()))
        } catch (e: Exception) {
            value
        }
    }

    /**
     * Two decimals, "12.5" gives "12.50".
     */
    @JvmStatic
    fun decimalTwoDigit(value: String?): String? {
        if (value == null) return null
        return try {
            String.format(Locale.getDefault(), "%.2f", value.trim().toDouble())
        } catch (e: Exception) {
            value
        }
    }

    @JvmStatic
    fun removeLastComma(value: String?): String {
        if (value == null) return ""
        val text = value.trim()
        return if (text.endsWith(",")) text.substring(0, text.length - 1) else text
    }

    /**
     * Every word starting with a capital: "ram kumar" gives "Ram Kumar".
     */
    @JvmStatic
    fun getFirstCaps(value: String?): String {
        if (value == null) return ""
        return value.split(" ").joinToString(" ") { word ->
            word.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
        }
    }

    /**
     * fullText with subText in colour (e.g. "#F44336"); fullText alone when subText is not in it.
     */
    @JvmStatic
    fun getStringHighlighter(fullText: String, subText: String?, color: String): SpannableString {
        val spannable = SpannableString(fullText)
        if (subText.isNullOrEmpty()) return spannable
        val start = fullText.indexOf(subText)
        if (start >= 0) {
            spannable.setSpan(
                ForegroundColorSpan(Color.parseColor(color)),
                start, start + subText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannable
    }

    private val letterColours = arrayOf(
        "#F44336", "#E91E63", "#9C27B0", "#673AB7", "#3F51B5", "#2196F3", "#009688",
        "#4CAF50", "#FF9800", "#FF5722", "#795548", "#607D8B", "#00BCD4"
    )

    /**
     * A fixed colour for a name's first letter, so a name always gets the same colour.
     */
    @JvmStatic
    fun getColour(letter: String?): String {
        val ch = letter?.trim()?.uppercase(Locale.getDefault())?.firstOrNull() ?: return letterColours[0]
        return letterColours[ch.code % letterColours.size]
    }

    private val noteColours = arrayOf(
        "#FFFFFF", "#F28B82", "#FBBC04", "#FFF475", "#CCFF90", "#A7FFEB",
        "#CBF0F8", "#AECBFA", "#D7AEFB", "#FDCFE8", "#E6C9A8", "#E8EAED"
    )

    /**
     * Background colours of notes and reminders, always in the same order.
     */
    @JvmStatic
    fun getColorList(): ArrayList<AllModelClass.ColorModel> {
        val list = ArrayList<AllModelClass.ColorModel>()
        for (code in noteColours) list.add(AllModelClass.ColorModel(code))
        return list
    }

    /**
     * Property form of getColorList() for callers that read Utils.colorList.
     */
    val colorList: ArrayList<AllModelClass.ColorModel>
        @JvmName("colorListValue") get() = getColorList()

    private val bankNames = arrayOf(
        "State Bank of India", "HDFC Bank", "ICICI Bank", "Axis Bank", "Kotak Mahindra Bank",
        "Punjab National Bank", "Bank of Baroda", "Canara Bank", "Union Bank of India", "Bank of India",
        "Indian Bank", "Central Bank of India", "Indian Overseas Bank", "UCO Bank", "Bank of Maharashtra",
        "Punjab & Sind Bank", "IDBI Bank", "IndusInd Bank", "Yes Bank", "IDFC First Bank",
        "Federal Bank", "South Indian Bank", "Karnataka Bank", "Karur Vysya Bank", "City Union Bank",
        "RBL Bank", "Bandhan Bank", "DCB Bank", "Jammu & Kashmir Bank", "Tamilnad Mercantile Bank",
        "AU Small Finance Bank", "Equitas Small Finance Bank", "Ujjivan Small Finance Bank",
        "Airtel Payments Bank", "India Post Payments Bank", "Paytm Payments Bank"
    )

    /**
     * Banks offered in the bank picker; type holds the name, imgUrl the second line (none).
     */
    @JvmStatic
    fun getBankList(): ArrayList<ApiResponseModels.ImageDoc> {
        val list = ArrayList<ApiResponseModels.ImageDoc>()
        for (name in bankNames) list.add(ApiResponseModels.ImageDoc("", name))
        return list
    }

    @JvmStatic
    fun isEmailValid(email: CharSequence?): Boolean {
        return !email.isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    /**
     * 8 to 16 characters with a digit, a lower and an upper case letter and one of @#$%.
     */
    @JvmStatic
    fun isPasswordValid(password: CharSequence?): Boolean {
        if (password == null) return false
        return Pattern.compile("((?=.*\\d)(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%]).{8,16})").matcher(password).matches()
    }

    @JvmStatic
    fun isNullOrEmpty(list: Collection<*>?): Boolean {
        return list == null || list.isEmpty()
    }

    @JvmStatic
    fun getErrorMessage(errorCode: Any?): String {
        return "Something went wrong (error $errorCode), please try again"
    }

    /*
     * Data encoding: AES with the app's fixed key, Base64 text. Used for the stored country
     * table and the password sent at login.
     * */

    @JvmStatic
    fun encrypt(value: String): String {
        val cipher = Cipher.getInstance(CIPHER)
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(KEY, "AES"), IvParameterSpec(IV))
        return Base64.encodeToString(cipher.doFinal(value.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    /**
     * The text encrypt made; null for anything that is not such a value.
     */
    @JvmStatic
    fun decrypt(value: String?): String? {
        if (value == null) return null
        return try {
            val cipher = Cipher.getInstance(CIPHER)
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(KEY, "AES"), IvParameterSpec(IV))
            String(cipher.doFinal(Base64.decode(value, Base64.NO_WRAP)), Charsets.UTF_8)
        } catch (e: Exception) {
            null
        }
    }

    /*
     * Views and dialogs
     * */

    /**
     * Loads assets/flags/<fileName> (a country flag) into imageView; a missing file leaves the
     * image as it is.
     */
    @JvmStatic
    fun openImageInAssets(context: Context, fileName: String, imageView: ImageView) {
        try {
            context.assets.open("flags/$fileName").use { stream ->
                imageView.setImageDrawable(Drawable.createFromStream(stream, null))
            }
        } catch (e: Exception) {
            AppLog.printLog("AssetError", e.message.toString())
        }
    }

    /**
     * Opens a chat with number in WhatsApp (packageName "com.whatsapp") or WhatsApp Business
     * ("com.whatsapp.w4b") with msg typed in.
     */
    @JvmStatic
    fun openWhatsApp(context: Context, msg: String, number: String, packageName: String) {
        try {
            val phone = number.replace(Regex("[^0-9]"), "")
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://api.whatsapp.com/send?phone=$phone&text=" + URLEncoder.encode(msg, "UTF-8"))
            )
            intent.setPackage(packageName)
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, "WhatsApp is not installed on this device", Toast.LENGTH_SHORT).show()
        }
    }

    @JvmStatic
    fun googleSingOut() {
        mGoogleSignInClient?.signOut()
    }

    /**
     * Filter tabs: selected looks chosen, all others plain.
     */
    @JvmStatic
    fun changeTextView(context: Context, selected: TextView, vararg others: TextView) {
        selected.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite))
        selected.setTextColor(ContextCompat.getColor(context, R.color.colorBlue))
        for (textView in others) {
            textView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhiteGray2))
            textView.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
        }
    }

    /**
     * Shows visible and hides all others.
     */
    @JvmStatic
    fun changeVisibleGone(visible: View, vararg others: View) {
        visible.visibility = View.VISIBLE
        for (view in others) view.visibility = View.GONE
    }

    /**
     * Colours the bar by name ("Green", "Yellow", "Red") and shows value out of totalCount.
     */
    @JvmStatic
    fun updateProgressBar(color: String, progressBar: RoundCornerProgressBar, value: Float, totalCount: Float) {
        when (color) {
            "Green" -> progressBar.progressColor = Color.parseColor("#199E1E")
            "Yellow" -> progressBar.progressColor = Color.parseColor("#FF9800")
            "Red" -> progressBar.progressColor = Color.parseColor("#D83705")
        }
        progressBar.progressBackgroundColor = Color.parseColor("#D9DEE4")
        progressBar.max = totalCount
        progressBar.progress = value
    }

    /**
     * The app's wait dialog, already showing.
     */
    @JvmStatic
    fun showProgressDialog1(context: Context): ProgressDialog {
        val progressDialog = ProgressDialog(context)
        progressDialog.setMessage("Please wait...")
        progressDialog.setCancelable(false)
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.show()
        return progressDialog
    }

    @JvmStatic
    fun dialogForAlert(context: Context, msg: String) {
        AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.app_name))
            .setMessage(msg)
            .setCancelable(false)
            .setPositiveButton("OK", DialogAlertDismissListener)
            .create()
            .show()
    }
}

/** Passes [source]'s first value on to [target]: a retried call's answer reaches the LiveData that the first call handed out. */
fun <T> forwardOnce(source: LiveData<T>?, target: MutableLiveData<T>?) {
    if (source == null || target == null || source === target) return
    source.observeForever(object : Observer<T> {
        override fun onChanged(value: T) {
            source.removeObserver(this)
            target.value = value
        }
    })
}

/** Disposes [disposable] when the screen behind [context] is destroyed. */
fun disposeOnDestroy(context: Context, disposable: Disposable) {
    (context as? LifecycleOwner)?.lifecycle?.addObserver(object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            disposable.dispose()
        }
    })
}
