package com.fenvavo.epk.utils.acp

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * A request for a declared permission that isn't held opens AcpActivity, which asks the system;
 * the system's answer reaches the caller (denial through the dialog's close button).
 */
@RunWith(RobolectricTestRunner::class)
class AcpActivityTest {

    // The manifest's one declared permission; under Robolectric no permission is held until granted.
    private val permission = Manifest.permission.INTERNET
    private val results = mutableListOf<String>()

    private fun requestAndOpenActivity(): AcpActivity {
        val app = RuntimeEnvironment.getApplication()
        PermissionRequester.getInstance(app).request(
            PermissionRequest.Builder().setPermissions(permission).build(),
            object : PermissionCallback {
                override fun onGranted() {
                    results.add("granted")
                }

                override fun onDenied(permissions: List<String>) {
                    results.add("denied $permissions")
                }
            })
        val started = shadowOf(app).nextStartedActivity
        assertEquals(AcpActivity::class.java.name, started.component!!.className)
        val activity = Robolectric.buildActivity(AcpActivity::class.java, started).setup().get()
        assertEquals(listOf(permission), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        return activity
    }

    // One test: PermissionRequester keeps the first application it is given for the process.
    @Test
    fun systemAnswerReachesCallerGrantedDirectlyDeniedThroughDialog() {
        val first = requestAndOpenActivity()
        first.onRequestPermissionsResult(56, arrayOf(permission), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(listOf("granted"), results)
        assertTrue(first.isFinishing)

        val second = requestAndOpenActivity()
        second.onRequestPermissionsResult(56, arrayOf(permission), intArrayOf(PackageManager.PERMISSION_DENIED))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("granted", "denied [$permission]"), results)
        assertTrue(second.isFinishing)
    }
}
