/*
 * Posts a local notification that, when tapped, broadcasts to
 * MainActivity.GeTuiNotificationClickReceiver with the given Url as the "message" extra. The
 * single instance from getPushUtils keeps a counter, so each notification gets its own id and does
 * not replace the previous one.
 */
package com.fenvavo.epk.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.fenvavo.epk.MainActivity;
import com.fenvavo.epk.R;

public class PushUtils {
    private static PushUtils instance;

    public static PushUtils getPushUtils(){
        if (instance==null){
            instance = new PushUtils();
        }
        return instance;
    }

    /**
     * Incremented before each use, so the first notification gets id 2.
     */
    int notificationId = 1;

    public void addNotification(Context context,String title,String content,String Url){
        notificationId++;
        // A time-based request code keeps each PendingIntent distinct, so FLAG_UPDATE_CURRENT does
        // not overwrite the Url extra of an earlier notification that is still shown. The long
        // value is truncated to int.
        int requestCode = (int) System.currentTimeMillis();
        Intent intent = new Intent(context, MainActivity.GeTuiNotificationClickReceiver.class);
        intent.putExtra("message",Url);
        PendingIntent pendingintent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker("EPK消息通知！")
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setOngoing(false)
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND)
                .setNumber(notificationId).setContentIntent(pendingintent);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            // All notifications share one channel; creating an existing channel again is a no-op.
            NotificationChannel channel = new NotificationChannel("mine",
                    "mine",NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
            channel.setShowBadge(true);
            // From Android 8.0, a notification must name an existing channel or it is not shown,
            // so the channel is created before its id is set on the builder.
            builder.setChannelId("mine");
        }
        Notification notification = builder.build();
        // The same id is used for the badge number and the notification itself.
        manager.notify(notificationId, notification);
    }
}
