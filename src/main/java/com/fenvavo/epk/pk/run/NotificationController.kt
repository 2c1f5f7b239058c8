/*
 * Builds and refreshes the ongoing workout notification, whose custom RemoteViews layout shows
 * distance, time and pace from RecordManagerImp. showNotification creates a low-importance channel
 * on Android O and later, points the content intent at RunningActivity, builds the notification
 * and promotes the attached service to the foreground when one is set. buildNotification builds
 * lazily and returns the shared instance. update re-posts it at most about once per 900 ms and
 * only when the figures changed, and removeNotification leaves the foreground state and cancels
 * the same id.
 */
package com.fenvavo.epk.pk.run

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.NotificationUtils
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.Utils
import com.fenvavo.epk.R
import com.fenvavo.epk.pk.running.RunningActivity
import com.fenvavo.epk.pk.utils.DateTimeUtils
import com.fenvavo.epk.pk.utils.FormatUtils

//常驻通知
class NotificationController(
  var ctx: Context,
) {
    private val channelName: String

    /**
     * 控制通知栏内容设置，隐藏
     */
    var notificationManager: NotificationManager =
        ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Single RemoteViews instance given to the builder and edited by update before each re-post.
     */
    var remoteViews = RemoteViews(AppUtils.getAppPackageName(), R.layout.layout_notification)


    /**
     * Stays null until showNotification runs; buildNotification and update both build it on first
     * use.
     */
    var notification: Notification? = null
    /**
     * Must be assigned before showNotification for startForeground to be called;
     * removeNotification also uses it to leave the foreground.
     */
    var service: Service? = null
    /**
     * Last values shown, which update compares against to skip re-posting when nothing changed.
     */
    private var lastMeter = 0.0
    private var lastSecond = 0
    private var lastAveragePace = 0

    /**
     * Throttle timestamp for update, starting at construction time.
     */
    var lastTime = System.currentTimeMillis()

    init {

        channelName = "运动数据"

    }


    fun buildNotification(): Notification? {
        if (notification == null) {
            showNotification()
        }
        return notification
    }


    fun removeNotification() {
        if (service != null) {
            // stopForeground(true) also removes the notification, and the id is then cancelled
            // through both the manager and NotificationUtils even when no service is attached.
            service!!.stopForeground(true)
        }
        notificationManager.cancel(123456)
        NotificationUtils.cancel(123456)
    }


    /**
     * 显示常驻状态栏
     */
    fun showNotification() {
        val builder: Notification.Builder

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            if (notificationManager == null) {
                notificationManager =
                    Utils.getApp().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            }

            // The same text serves as both channel id and channel name.
            val id = "运动数据"

            // Lights and badge are turned off before the channel is registered, and the builder
            // below is bound to its id.
            val channel = NotificationChannel(id, channelName, NotificationManager.IMPORTANCE_LOW)
            channel.enableLights(false)
            channel.setShowBadge(false)
            notificationManager.createNotificationChannel(channel)
            channel.setSound(null, null)
            channel.importance = NotificationManager.IMPORTANCE_LOW

            builder = Notification.Builder(Utils.getApp(), id)
        } else {
            builder = Notification.Builder(Utils.getApp())
        }


        val defaultIntent: Intent

        val mPendingIntent: PendingIntent

        // Android 12 and later require an explicit mutability flag, so FLAG_IMMUTABLE is used
        // there; both branches open RunningActivity with request code 0.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            defaultIntent = Intent(ctx, RunningActivity::class.java)
            mPendingIntent = PendingIntent.getActivity(
                ctx, 0, defaultIntent, PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            defaultIntent = Intent(ctx, RunningActivity::class.java)
            mPendingIntent = PendingIntent.getActivity(
                ctx, 0, defaultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }


        //如果不是华为或小米手机，隐藏通知栏的标题
        if (RomUtils.isHuawei() || RomUtils.isXiaomi()) {
            remoteViews.setViewVisibility(R.id.layoutTitle, View.VISIBLE)
        } else {
            remoteViews.setViewVisibility(R.id.layoutTitle, View.GONE)
        }


        // The custom view goes through setCustomContentView on Android N and later, and through
        // setContent on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setCustomContentView(remoteViews)
        }

        builder
            .setContentText("正在后台运行")
            .setContentIntent(mPendingIntent)
            .setContent(remoteViews)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(AppUtils.getAppName())
            .setVibrate(null)
            .setSound(null, null)
            .setOnlyAlertOnce(true)
            .setLights(0x00000000, 0, 0)
            .setPriority(Notification.PRIORITY_MIN)
            .setWhen(System.currentTimeMillis())


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build()
        } else {
            notification = builder.notification
        }

        if (notification != null) {
            // The assignment replaces any flags the builder set with FLAG_FOREGROUND_SERVICE
            // alone.
            notification!!.flags = Notification.FLAG_FOREGROUND_SERVICE
        }


        if (service != null) {
            // The id 123456 is shared with update and removeNotification, so all three act on one
            // notification.
            service!!.startForeground(123456, notification)
        }
    }


    /**
     * 更新常驻状态栏
     */
    fun update() {
        // The first call only builds and posts, pushing lastTime 1000 ms ahead: built at t=0 gives
        // lastTime=1000, a call at t=1500 returns (500 < 900), and one at t=1900 proceeds.
        if (this.notification == null) {
            showNotification()
            lastTime = System.currentTimeMillis() + 1000
            return
        }
        val currentTime = System.currentTimeMillis()
        if (currentTime - this.lastTime < 900) {
            return
        }
        this.lastTime = currentTime

        val meter = RecordManagerImp.getInstance(Utils.getApp()).getMeter()
        val second = RecordManagerImp.getInstance(Utils.getApp()).runningInfo.second
        val averagePace = RecordManagerImp.getInstance(Utils.getApp()).getAveragePace()

        // Nothing is posted before any distance or time exists, and a post happens only when
        // distance, seconds or average pace differ from the last shown values.
        val isRunning = meter > 0 || second > 0;

        val shouldUpdate = (meter != lastMeter || second != lastSecond || averagePace != lastAveragePace);

        if (isRunning && shouldUpdate) {
            lastMeter = meter
            lastSecond = second
            lastAveragePace = averagePace

            if (remoteViews != null) {
                // Metres become kilometres by multiplying by 0.001; for example 1234.0 gives 1.234
                // before FormatUtils.numberFormat1 and the km suffix, while zero shows 0.00km.
                val tvKM = if (meter > 0) FormatUtils.numberFormat1((meter * 0.001).toString(), 2) + "km" else "0.00km"
                remoteViews.setTextViewText(R.id.tvKM, tvKM)
                val tvTime = if (second > 0) DateTimeUtils.formatTime(second) else "00:00:00"
                remoteViews.setTextViewText(R.id.tvTime, tvTime)
                // Pace text is written only when distance, time and pace are all positive;
                // otherwise the previous pace text stays.
                if (meter > 0 && second > 0 && averagePace > 0) {
                    remoteViews.setTextViewText(
                        R.id.tvPace, FormatUtils.paceFormatByTime(averagePace.toDouble())
                    )
                }
            }

            // Re-posting under the same id replaces the visible notification with the edited
            // views.
            notificationManager.notify(123456, notification)
        }
    }

}
