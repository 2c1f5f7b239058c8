/*
 * Serves as the Application entry point. attachBaseContext installs MultiDex. onCreate builds
 * EpkApp and the foreground tracker only in the main process, then reports the app version.
 * ForegroundCallbacks counts started activities and calls upVersion again each time the app comes
 * back to the foreground. upVersion sends version and device details to the server only while an
 * account is stored, and it ignores the reply.
 */
package com.fenvavo.epk

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Process

import androidx.multidex.MultiDex

import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.RomUtils
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.utils.PrefsToastUtils

class SampleApplicationLike : Application() {
    val TAG = "Tinker.SampleApplicationLike"

    /**
     * Returns an empty string when no running process has this pid, which makes onCreate skip all
     * setup.
     */
    private fun getProcessName(context: Context): String {
        val p = Process.myPid()
        val mActivityManager = context.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (appProcess in mActivityManager.runningAppProcesses) {
            if (appProcess.pid == p) {
                return appProcess.processName
            }
        }
        return ""
    }

    protected override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // MultiDex is installed in attachBaseContext, before onCreate needs classes from secondary
        // dex files.
        MultiDex.install(base)
    }

    override fun onCreate() {
        super.onCreate()
        var appContext: Application
        var processName = getProcessName(this)
        var packageName = packageName
        // Only the main process, whose name equals the package name, builds EpkApp; other
        // processes of the app return here with nothing initialized.
        var b = packageName.equals(processName)
        if (!b) {
            return
        }
        appContext = this
        EpkApp.onCreate(appContext)
        registerActivityLifecycleCallbacks(ForegroundCallbacks())
        upVersion()
    }

    inner class ForegroundCallbacks : Application.ActivityLifecycleCallbacks {
        private val className = ForegroundCallbacks::class.java.simpleName

        /**
         * Starts as true because onCreate has already reported the version. The first activity
         * start after launch takes the count from 0 to 1 and sends nothing.
         */
        private var foreground = true
        private var activityCount = 0

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity) {
            activityCount++
            if (activityCount > 0) {
                if (!foreground) {
                    AppLogger.logger("应用回到前台")
                    foreground = true
                    upVersion()
                }
            }
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        /**
         * When the count drops to 0, no activity is started, so the app is marked as in the
         * background. The next start takes the count from 0 to 1 and calls upVersion.
         */
        override fun onActivityStopped(activity: Activity) {
            activityCount--
            if (activityCount == 0) {
                foreground = false
                AppLogger.logger("应用退到后台")
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }
    }

    fun upVersion() {
        // Skips the report when no account is stored; the response and any error are ignored.
        if (PrefsToastUtils.get("auth_account", AuthAccount::class.java, null) == null) {
            return
        }
        ApiManager.getInstance()
            .getNoData(
                ApiManager.getJsonObj("user.recordUserVersion")
                    .fluentPut("version", "android ${AppUtils.getAppVersionName()} ${AppUtils.getAppVersionCode()}")
                    .fluentPut("phone_model", "${DeviceUtils.getModel()},${Build.VERSION.RELEASE}")
                    .fluentPut("os", "${RomUtils.getRomInfo().name},${RomUtils.getRomInfo().version}")
                    .fluentPut("IMEI", DeviceUtils.getUniqueDeviceId())
            )
            .subscribe(object : BaseNetSubscriber<JSONObject>(this) {
                override fun onNext(jsonObject: JSONObject) {

                }
                override fun onError(e: Throwable) {
                }
            })
    }
}
