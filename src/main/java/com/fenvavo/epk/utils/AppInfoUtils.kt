package com.fenvavo.epk.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.blankj.utilcode.util.MetaDataUtils

/**
 * The app's release channel, version and device line for logs and run records.
 */
object AppInfoUtils {

    /** The manifest's meta-data key naming the release channel. */
    private const val CHANNEL_KEY = "CHANNEL"

    /** A build without a channel in its manifest counts as the "stable" release. */
    private const val DEFAULT_CHANNEL = "stable"

    /** The release channel (stable, mi, hw, debug, …) from the manifest. */
    @JvmStatic
    fun getChannel(): String {
        val channel = try {
            MetaDataUtils.getMetaDataInApp(CHANNEL_KEY)
        } catch (e: Exception) {
            null
        }
        return if (channel.isNullOrEmpty()) DEFAULT_CHANNEL else channel
    }

    @JvmStatic
    fun getChannel(context: Context): String {
        val channel = try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.get(CHANNEL_KEY)?.toString()
        } catch (e: Exception) {
            null
        }
        return if (channel.isNullOrEmpty()) DEFAULT_CHANNEL else channel
    }

    /** The version name, "" when unknown. */
    @JvmStatic
    fun getAppVer(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }

    /** The version the app runs, as shown in settings. */
    @JvmStatic
    fun getHotFixAppVer(context: Context): String = getAppVer(context)

    /** Maker, model, Android release and app version on one line, e.g. "Google Pixel 7 Android 14 2.1.0". */
    @JvmStatic
    fun getAppDevInfo(context: Context): String =
        "${Build.MANUFACTURER} ${Build.MODEL} Android ${Build.VERSION.RELEASE} ${getAppVer(context)}"
}
