/*
 * Reports whether any of a fixed list of vendor settings screens that control background
 * auto-start is installed on this device. The single instance from getInstance holds the list, and
 * isAutoStartPermissionAvailable resolves each entry through the PackageManager, stopping at the
 * first one found.
 */
package com.tallalia.Utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

/**
 * Knows the auto-start settings screens that some phone makers add, which decide whether an app
 * may restart itself in the background.
 */
class AutoStartPermissionHelper private constructor() {

    /**
     * Each entry names a package and an activity class; an entry whose activity is absent on this
     * device simply does not resolve.
     */
    private val autoStartScreens = listOf(
        ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
        ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"),
        ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
        ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"),
        ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
        ComponentName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"),
        ComponentName("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"),
        ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"),
        ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"),
        ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
        ComponentName("com.asus.mobilemanager", "com.asus.mobilemanager.entry.FunctionActivity"),
        ComponentName("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"),
        ComponentName("com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity")
    )

    /**
     * True when this phone has one of those screens, i.e. the user may have to allow auto-start
     * there.
     */
    fun isAutoStartPermissionAvailable(context: Context): Boolean {
        val packageManager = context.packageManager
        for (component in autoStartScreens) {
            val intent = Intent().setComponent(component)
            // An intent with an explicit component resolves only to that activity, so a non-empty
            // result means this screen exists here.
            if (packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isNotEmpty()) {
                return true
            }
        }
        return false
    }

    companion object {
        /**
         * Created eagerly with the companion; the private constructor keeps it the only instance.
         */
        private val instance = AutoStartPermissionHelper()

        @JvmStatic
        fun getInstance(): AutoStartPermissionHelper = instance
    }
}
