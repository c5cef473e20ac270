/*
 * Keeps a few per-user values (two strings and two flags) in the app's default SharedPreferences,
 * with a setter and a getter for each key. Every call fetches the default preferences from the
 * given Context, so getters work without any earlier setter. Setters write through commit, so the
 * value is on disk before they return.
 */
package com.zalleto.accounts.utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import kotlin.jvm.JvmStatic

object Prefences {
    val SHARED_PREF_NAME = "preferences_name"
    /**
     * These lateinit fields are reassigned on every getter or setter call and all refer to the
     * same default preferences; reading one before any call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var partySr: SharedPreferences
    var PARTY_SR = "PARTY_SR"
    lateinit var mParentID: SharedPreferences
    var PARENT_ID = "PARENT_ID"
    lateinit var mIsPartner: SharedPreferences
    var IS_PARTNER = "IS_PARTNER"
    lateinit var isSuperAdmin: SharedPreferences
    var IS_SUPER_ADMIN = "IS_SUPER_ADMIN"

    @JvmStatic
    fun resetUserData(ctx: Context) {
        // The partner flag is not cleared here, so it keeps its last stored value after a reset.
        setPartySr(ctx, "")
        setParentId(ctx, "")
        setIsSuperAdmin(ctx, false)
    }

    @JvmStatic
    fun setIsSuperAdmin(context: Context, value: Boolean) {
        isSuperAdmin = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = isSuperAdmin.edit()
        editor.putBoolean(IS_SUPER_ADMIN, value)
        editor.commit()
    }

    @JvmStatic
    fun getIsSuperAdmin(context: Context?): Boolean? {
        isSuperAdmin = PreferenceManager.getDefaultSharedPreferences(context)
        // Yields false when the key was never written, so the nullable return type never carries
        // null.
        return isSuperAdmin.getBoolean(IS_SUPER_ADMIN, false)
    }

    @JvmStatic
    fun setPartySr(context: Context, value: String) {
        partySr = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = partySr.edit()
        editor.putString(PARTY_SR, value)
        editor.commit()
    }

    @JvmStatic
    fun getPartySr(context: Context?): String? {
        partySr = PreferenceManager.getDefaultSharedPreferences(context)
        // An empty string stands for both "never set" and "reset".
        return partySr.getString(PARTY_SR, "")
    }

    @JvmStatic
    fun setParentId(context: Context, value: String) {
        mParentID = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = mParentID.edit()
        editor.putString(PARENT_ID, value)
        editor.commit()
    }

    @JvmStatic
    fun getParentId(context: Context?): String? {
        mParentID = PreferenceManager.getDefaultSharedPreferences(context)
        return mParentID.getString(PARENT_ID, "")
    }

    @JvmStatic
    fun setIsPartner(context: Context, value: Boolean) {
        mIsPartner = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = mIsPartner.edit()
        editor.putBoolean(IS_PARTNER, value)
        editor.commit()
    }

    @JvmStatic
    fun getIsPartner(context: Context?): Boolean {
        mIsPartner = PreferenceManager.getDefaultSharedPreferences(context)
        return mIsPartner.getBoolean(IS_PARTNER, false)
    }
}
