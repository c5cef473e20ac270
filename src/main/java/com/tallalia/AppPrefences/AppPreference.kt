/*
 * Key-value store for app and session state backed by Android SharedPreferences. Each getter opens
 * the preferences, reads one key and returns a fixed default when the key is absent, and each
 * setter writes one key. Most setters use apply(), which updates the in-memory value at once and
 * writes to disk later, while the city name uses commit(). clearPreferences resets the store, and
 * the only cached state is the handle to the default preferences used for the city name.
 */
package com.tallalia.AppPrefences

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * Every value lives in the private "TallaLia" file except the city name, which uses the default
 * shared preferences.
 */
object AppPreference {

    /**
     * Name of the private preferences file used by every accessor except the city-name pair;
     * clearPreferences wipes this whole file, so any key added to it is reset as well.
     */
    private val PREFS_FILE_NAME = "TallaLia"
    private val ColorCode = "auth_token"
    private val prfileImgStore = "prfileImgStore"
    private val divisionName = "m_division_name"
    private val division_sr = "m_division_sr"
    private val ProfilePicUrl = "profile_pic"
    private val UserPassword = "user_password"
    private val IS_TOKEN_SENT = "IS_TOKEN_SENT"
    private val Auth_token = "auth_token"
    private val groupType = "m_group_type"
    private val CartCount = "cart_count"
    private val OfflineCartCount = "offline_cart_count"
    private val OfflineCart = "offline_cart"
    private val IsValidUser = "is_valid_User"
    private val IsValidUserMsg = "is_valid_User_msg"
    private val Auth_token_type = "Auth_token_type"
    private val UserDetails = "user_details"
    private val myErpId = "myErpId"
    private val myParentId = "myParentId"
    private val virtualOfficeLastSync = "VirtualOfficeLastSync"
    private val teamMemberLastSync = "teamMemberLastSync"
    private val PunchInDevice = "punchindevice"
    private val callVirtualEmpAPI = "callVirtualEmpAPI"
    /**
     * Reassigned on every call of setCurrentCityName or getCurrentCityName; reading it before
     * either has run throws UninitializedPropertyAccessException.
     */
    lateinit var mCurrentCityName: SharedPreferences
    /**
     * Key of the city name in the default preferences; because it is a var, reassigning it makes
     * later reads and writes use another key and leaves the old value behind.
     */
    var CITY_NAME = "CITY_NAME"

    /**
     * Writes empty or zero values to several keys, then removes every key in the private file. The
     * city-name write is the one that lasts beyond clear(), because that key lives in the default
     * preferences, which this clear() does not touch.
     */
    fun clearPreferences(context: Context) {
        AppPreference.setUserPassword(context, "")
        AppPreference.setAuthTokenType(context, "")
        AppPreference.setAuthToken(context, "")
        AppPreference.setGroupTypeName(context, "")
        AppPreference.setCartCount(context, 0)
        AppPreference.setVirtualOfficeSyncDate(context, "")
        AppPreference.setCurrentCityName(context, "")

        // The edits are applied in call order, so clearing after the individual writes leaves
        // every private key absent rather than empty. Getters then fall back to their defaults:
        // getGroupTypeName returns "0", not "", and isValidUser returns true.
        val pref = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
        val prefEditor = pref.edit()
        prefEditor.clear()
        prefEditor.apply()

    }

    fun getTeamMemberSyncDate(ctx: Context): String {
        // toString() turns the nullable result of getString into a non-null String. Because the
        // default is non-null, the result is either the stored value or, when the key is unset,
        // the empty string.
        return ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
            .getString(teamMemberLastSync, "").toString()
    }

    fun setTeamMemberSyncDate(ctx: Context, data: String) {
        val pref = ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
        val prefEditor = pref.edit()
        prefEditor.putString(teamMemberLastSync, data)
        prefEditor.apply()
    }

    fun getImageStoredDate(ctx: Context): String {
        return ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
            .getString(prfileImgStore, "").toString()
    }

    fun setImageStoredDate(ctx: Context, data: String) {
        // Goes through saveString, which writes to the same private file as the setters that build
        // their own editor.
        saveString(ctx, prfileImgStore, data)
    }

    fun getPunchinDevice(ctx: Context): String {
        return ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
            .getString(PunchInDevice, "").toString()
    }

    fun setPunchinDevice(ctx: Context, data: String) {
        val pref = ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
        val prefEditor = pref.edit()
        prefEditor.putString(PunchInDevice, data)
        prefEditor.apply()
    }

    @JvmStatic
    fun setCurrentCityName(context: Context, cityName: String) {
        mCurrentCityName =
            PreferenceManager.getDefaultSharedPreferences(context)
        val editor = mCurrentCityName.edit()
        editor.putString(CITY_NAME, cityName)
        // commit() writes synchronously on the calling thread and returns whether it succeeded;
        // that result is not used here.
        editor.commit()
    }

    @JvmStatic
    fun getCurrentCityName(context: Context?): String? {
        mCurrentCityName = PreferenceManager.getDefaultSharedPreferences(context)
        // Returns an empty string when no city has been saved, which includes after
        // clearPreferences.
        return mCurrentCityName.getString(CITY_NAME, "")
    }

    fun getcallVirtualEmpAPI(ctx: Context): String {
        // The flag is stored as text rather than a Boolean, and an unset key reads as "false".
        // Reading this key with getBoolean would throw ClassCastException because its stored value
        // is a String.
        return ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
            .getString(callVirtualEmpAPI, "false").toString()
    }

    fun setcallVirtualEmpAPI(ctx: Context, data: String) {
        val pref = ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
        val prefEditor = pref.edit()
        prefEditor.putString(callVirtualEmpAPI, data)
        prefEditor.apply()
    }

    fun getVirtualOfficeSyncDate(ctx: Context): String {
        return ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
            .getString(virtualOfficeLastSync, "").toString()
    }

    fun setVirtualOfficeSyncDate(ctx: Context, data: String) {
        val pref = ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
        val prefEditor = pref.edit()
        prefEditor.putString(virtualOfficeLastSync, data)
        prefEditor.apply()
    }

    fun getIsTokenSent(ctx: Context): Boolean {
        // An unset key reads as false, so a fresh or cleared store reports that the token has not
        // been sent.
        return ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
            .getBoolean(IS_TOKEN_SENT, false)
    }

    fun setIsTokenSent(ctx: Context, data: Boolean) {
        val pref = ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
        val prefEditor = pref.edit()
        prefEditor.putBoolean(IS_TOKEN_SENT, data)
        prefEditor.apply()
    }

    fun setMyErpID(ctx: Context, data: String) {
        saveString(ctx, myErpId, data)
    }

    fun getMyErpID(ctx: Context): String {
        // An unset key yields the string "0" rather than an empty string, as in getMyParentID,
        // getGroupTypeName and getDivisionSr.
        return ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
            .getString(myErpId, "0").toString()
    }

    fun getMyParentID(ctx: Context): String {
        return ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
            .getString(myParentId, "0").toString()
    }

    fun setMyParentID(ctx: Context, data: String) {
        saveString(ctx, myParentId, data)
    }

    fun getGroupTypeName(ctx: Context): String {
        return ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
            .getString(groupType, "0").toString()
    }

    fun setGroupTypeName(ctx: Context, data: String) {
        val pref = ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
        val prefEditor = pref.edit()
        prefEditor.putString(groupType, data)
        prefEditor.apply()
    }

    fun getAuthToken(ctx: Context): String {
        // Returns the empty string when no token has been stored or after clearPreferences.
        return ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
            .getString(Auth_token, "").toString()
    }

    fun setAuthToken(ctx: Context, data: String) {
        val pref = ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
        val prefEditor = pref.edit()
        prefEditor.putString(Auth_token, data)
        prefEditor.apply()
    }

    fun getAuthTokenType(ctx: Context): String {
        return ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
            .getString(Auth_token_type, "").toString()
    }

    fun setAuthTokenType(ctx: Context, data: String) {
        val pref = ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
        val prefEditor = pref.edit()
        prefEditor.putString(Auth_token_type, data)
        prefEditor.apply()
    }

    fun getProfilePic(ctx: Context): String {
        return ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
            .getString(ProfilePicUrl, "").toString()
    }

    fun setProfilePic(ctx: Context, data: String) {
        val pref = ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
        val prefEditor = pref.edit()
        prefEditor.putString(ProfilePicUrl, data)
        prefEditor.apply()
    }

    fun getUserPassword(ctx: Context): String {
        return ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
            .getString(UserPassword, "").toString()
    }

    fun setUserPassword(ctx: Context, data: String) {
        val pref = ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
        val prefEditor = pref.edit()
        prefEditor.putString(UserPassword, data)
        prefEditor.apply()
    }

    fun getColorCode(ctx: Context): String {
        return ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
            .getString(Auth_token, "").toString()
    }

    fun setColorCode(ctx: Context, data: String) {
        saveString(ctx, Auth_token, data)
    }

    fun getCartCount(ctx: Context): Int {
        // Stored as an Int and read as 0 when unset; writing this key with another type would make
        // getInt throw ClassCastException.
        return ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
            .getInt(CartCount, 0)
    }

    fun setCartCount(ctx: Context, data: Int) {
        val pref = ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
        val prefEditor = pref.edit()
        prefEditor.putInt(CartCount, data)
        prefEditor.apply()
    }

    fun getOfflineCartCount(ctx: Context): Int {
        // Uses a key separate from the cart count. clearPreferences writes 0 only to the cart
        // count, but its clear() also removes this key.
        return ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
            .getInt(OfflineCartCount, 0)
    }

    fun setOfflineCartCount(ctx: Context, data: Int) {
        val pref = ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
        val prefEditor = pref.edit()
        prefEditor.putInt(OfflineCartCount, data)
        prefEditor.apply()
    }

    /**
     * Writes a string to any key in the private file. It is used by setImageStoredDate,
     * setMyErpID, setMyParentID and setColorCode, and it also works for keys that have no
     * dedicated accessor.
     */
    fun saveString(ctx: Context, key: String, value: String) {
        val pref = ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
        val editor = pref.edit()
        editor.putString(key, value)
        // Like the other setters, apply() returns before the disk write finishes, but a read made
        // right after it already sees the new value.
        editor.apply()
    }

    fun getDivisionName(ctx: Context): String {
        return ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
            .getString(divisionName, "").toString()
    }

    fun setDivisionName(ctx: Context, data: String) {
        val pref = ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
        val prefEditor = pref.edit()
        prefEditor.putString(divisionName, data)
        prefEditor.apply()
    }

    fun getDivisionSr(ctx: Context): String {
        return ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
            .getString(division_sr, "0").toString()
    }

    fun setDivisionSr(ctx: Context, data: String) {
        val pref = ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
        val prefEditor = pref.edit()
        prefEditor.putString(division_sr, data)
        prefEditor.apply()
    }

    fun getValidUserMsg(ctx: Context): String {
        // Returns the empty string when no message has been stored.
        return ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
            .getString(IsValidUserMsg, "").toString()
    }

    fun setValidUserMsg(ctx: Context, data: String) {
        val pref = ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
        val prefEditor = pref.edit()
        prefEditor.putString(IsValidUserMsg, data)
        prefEditor.apply()
    }

    fun isValidUser(ctx: Context): Boolean {
        // An unset key reads as true, so a user counts as valid until setValidUser(false) is
        // stored; clearPreferences restores this default.
        return ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
            .getBoolean(IsValidUser, true)
    }

    fun setValidUser(ctx: Context, data: Boolean) {
        val pref = ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
        val prefEditor = pref.edit()
        prefEditor.putBoolean(IsValidUser, data)
        prefEditor.apply()
    }
}
