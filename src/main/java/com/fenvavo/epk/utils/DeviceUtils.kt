package com.fenvavo.epk.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat

/**
 * The phone's maker and model, and the maker's settings screens for notifications and auto-start.
 */
object DeviceUtils {

    /** The model, e.g. "vivo X21". */
    @JvmStatic
    fun getSystemModel(): String = Build.MODEL ?: ""

    /** The maker, e.g. "HUAWEI", "Xiaomi", "Meizu". */
    @JvmStatic
    fun getMobileType(): String = Build.MANUFACTURER ?: ""

    @JvmStatic
    fun isNotificationEnabled(context: Context): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()

    /** Opens vivo's permission manager, else the app's notification settings. */
    @JvmStatic
    fun goMainager(context: Context) {
        val vivo = Intent().setComponent(ComponentName("com.vivo.permissionmanager",
            "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity"))
            .putExtra("packagename", context.packageName)
        val settings = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        start(context, vivo, settings)
    }

    /** Opens the maker's auto-start manager, else the app's details screen. */
    @JvmStatic
    fun jumpStartInterface(context: Context) {
        val component = when (getMobileType().lowercase()) {
            "huawei", "honor" -> ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity")
            "xiaomi" -> ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity")
            "vivo" -> ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity")
            "oppo" -> ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity")
            "meizu" -> ComponentName("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity")
            else -> null
        }
        val details = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        start(context, component?.let { Intent().setComponent(it) }, details)
    }

    private fun start(context: Context, first: Intent?, fallback: Intent) {
        for (intent in listOfNotNull(first, fallback)) {
            try {
                if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                return
            } catch (e: Exception) {
                // this screen is missing on the phone; the next one is tried
            }
        }
    }
}
