package com.fenvavo.epk.utils

import android.app.Activity
import android.content.ComponentName
import android.content.Intent

/**
 * The phone maker's own permission screen for this app (floating windows and the like).
 */
object PermissionJumpUtils {

    /** Opens the maker's permission screen; false when the phone has none this knows of. */
    @JvmStatic
    fun tryJumpToPermissionPage(activity: Activity?): Boolean {
        activity ?: return false
        val intent = when {
            RomCheckUtils.isMiuiRom() -> Intent("miui.intent.action.APP_PERM_EDITOR")
                .setComponent(ComponentName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity"))
                .putExtra("extra_pkgname", activity.packageName)
            RomCheckUtils.isVivoRom() -> Intent()
                .setComponent(ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity"))
                .putExtra("packagename", activity.packageName)
            DeviceUtils.getMobileType().equals("HUAWEI", ignoreCase = true) -> Intent()
                .setComponent(ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"))
            else -> return false
        }
        return try {
            activity.startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }
    }
}
