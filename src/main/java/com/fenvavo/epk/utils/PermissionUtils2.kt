/*
 * Answers whether the app holds the location, camera or image-reading permissions, each by
 * comparing ContextCompat's check with PERMISSION_GRANTED, and asks the system for both location
 * permissions in one request. The user's answer to that request reaches the activity's
 * onRequestPermissionsResult under REQUEST_LOCATION.
 */
package com.fenvavo.epk.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Checks and requests of the location, camera and storage permissions.
 */
object PermissionUtils2 {

    /** Request code of requestLocationPermissions. */
    const val REQUEST_LOCATION = 1

    private val LOCATION = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    private fun granted(context: Context, permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * True only when both are granted; coarse location alone gives false.
     */
    @JvmStatic
    fun hasLocationPermission(context: Context): Boolean = LOCATION.all { granted(context, it) }

    @JvmStatic
    fun requestLocationPermissions(activity: Activity) {
        // Returns at once; the grant arrives later through the activity's callback.
        ActivityCompat.requestPermissions(activity, LOCATION, REQUEST_LOCATION)
    }

    @JvmStatic
    fun hasCameraPermission(context: Context): Boolean = granted(context, Manifest.permission.CAMERA)

    /** Reading images: READ_MEDIA_IMAGES from Android 13, external storage before. */
    @JvmStatic
    fun hasStoragePermission(context: Context): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) granted(context, Manifest.permission.READ_MEDIA_IMAGES)
        else granted(context, Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * False before the first request and after the user chose not to be asked again.
     */
    @JvmStatic
    fun shouldShowRequestPermissionRationale(activity: Activity, permission: String): Boolean =
        ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
}
