/*
 * Starts, keeps alive and stops the background services behind a run that RecordManagerImp records
 * as in progress. keepAlive registers a periodic JobScheduler job for JobSchedulerService and a
 * repeating 15-second wake-up alarm that starts RunningService; close cancels both and stops
 * KeepLuckService. awake and startRunningService start LocationHelperService and then
 * RunningService, but awake does so only while a run is in progress. awake, close, keepAlive,
 * isRunning and startRunningService catch their own errors and pass them to ErrorHandler instead
 * of throwing. getRunningTypeName maps run type codes to display labels.
 */
package com.fenvavo.epk.utils

import android.annotation.TargetApi
import android.app.AlarmManager
import android.app.PendingIntent
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import com.blankj.utilcode.util.ServiceUtils
import com.fenvavo.epk.JobSchedulerService
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.run.KeepLuckService
import com.fenvavo.epk.pk.run.RecordManagerImp
import com.fenvavo.epk.pk.run.RunningService
import com.fenvavo.epk.pk.run.aidl.LocationHelperService
import com.fenvavo.epk.pk.run.newrun.RunningLiveInfo

object RunningKeeper {

    /**
     * Builds the same PendingIntent as scheduleAlarm (request code 0, the same RunningService
     * intent), so AlarmManager matches it and cancels that alarm.
     */
    private fun cancelAlarm(context: Context) {
        val alarm = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val sender = PendingIntent.getService(
            context, 0,
            Intent(context, RunningService::class.java), 0
        )
        alarm.cancel(sender)
    }

    private fun scheduleAlarm(context: Context) {
        val alarm = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        val sender = PendingIntent.getService(
            context, 0,
            Intent(context, RunningService::class.java), 0
        )
        // 取消之前的任务
        alarm.cancel(sender)
        // 循环定时器间隔时间，单位ms
        val interval = 15000L
        // 循环定时任务
        alarm.setRepeating(
            AlarmManager.RTC_WAKEUP,
            System.currentTimeMillis(),
            interval,
            sender
        )
    }

    fun awake(context: Context){
        try {
            AppLogger.logger("awake")
            // When no run is in progress, awake only logs and starts nothing.
            if (RecordManagerImp.getInstance(context).isRunning()){
                AppLogger.e("awake")
                context.startService(
                    Intent(
                        context,
                        LocationHelperService::class.java
                    )
                )
                // Above N_MR1 (API 26 and up) the foreground start is used because the platform
                // restricts plain starts of background services there.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                    context?.startForegroundService(Intent(context, RunningService::class.java))
                } else {
                    context?.startService(Intent(context, RunningService::class.java));
                }
            }
        }catch (t :Throwable){
            ErrorHandler.catchError(t)
        }
    }

    fun close(context: Context){
        try {
            ServiceUtils.stopService(KeepLuckService::class.java)
            // JobScheduler exists only from Lollipop on; cancelAll removes every job of this app,
            // not only job 100.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                val scheduler: JobScheduler = context
                    .getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                scheduler.cancelAll()
            }
            cancelAlarm(context)
        }catch (e:Exception){
            ErrorHandler.catchError(e)
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun keepAlive(context: Context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                // Job id 100 is fixed, so scheduling again with that id replaces the earlier job
                // instead of adding another.
                val builder = JobInfo.Builder(100,ComponentName(context.packageName,
                    JobSchedulerService::class.java.name))
                //每隔3秒
                builder.setPeriodic(3000)
                scheduler.schedule(builder.build())
            }
            // The alarm is scheduled on every API level, including those below Lollipop where no
            // job is registered.
            scheduleAlarm(context)
        }catch (e:Exception){
            ErrorHandler.catchError(e)
        }
    }

    /**
     * Codes "2" and "6" share one label; any other unmatched code, the empty string included,
     * falls through to the generic label.
     */
    fun getRunningTypeName(type: String): String{
        return when(type) {
            "7" -> {
                "越野"
            }
            "1" -> {
                "户外"
            }
            "2", "6" -> {
                "室内"
            }
            "4" -> {
                "健走"
            }
            "5" -> {
                "骑行"
            }
            "8" -> {
                "跳绳"
            }
            else -> {
                "其他运动类型"
            }
        }
    }

    /**
     * Returns true only when str contains the package name and a run is in progress; any exception
     * yields false.
     */
    fun isRunning(context: Context, str: String): Boolean{
        try {
            if (str.contains("com.fenvavo.epk")){
                if (RecordManagerImp.getInstance(context).isRunning()){
                    return true
                }
            }
        }catch (e:Exception){
            ErrorHandler.catchError(e)
        }
        return false
    }

    /**
     * Unlike awake, this starts both services without checking whether a run is in progress.
     */
    fun startRunningService(context: Context){
        try {
            // Reads the current run's type for the log line; if that read throws, the catch below
            // is reached and no service is started.
            AppLogger.logger("startRunning==" + getRunningTypeName(RunningLiveInfo.sIntance.runningInfoBean.type))
            context.startService(
                Intent(
                    context,
                    LocationHelperService::class.java
                )
            )
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                context?.startForegroundService(Intent(context, RunningService::class.java))
            } else {
                context?.startService(Intent(context, RunningService::class.java));
            }
        }catch (t:Throwable){
            ErrorHandler.catchError(t)
        }
    }

}
