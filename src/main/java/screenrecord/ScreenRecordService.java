package screenrecord;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

/**
 * The foreground service that screen capture needs while it runs; its notification shows the
 * icon and text of the recording's config.
 */
public class ScreenRecordService extends Service {
    /**
     * These extra keys are package-private so that ScreenCaptureHelper.requestCapture can set them
     * on the start intent.
     */
    static final String EXTRA_ICON = "icon";
    static final String EXTRA_CONTENT = "content";
    private static final String CHANNEL = "screen_record";
    private static final int NOTIFICATION_ID = 2023;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels are needed from Android O on; creating the same channel on a
            // later start does not reset it.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "录屏", NotificationManager.IMPORTANCE_LOW));
        }
        // A null intent or a missing icon extra gives 0, which falls back to the platform play
        // icon below.
        int icon = intent != null ? intent.getIntExtra(EXTRA_ICON, 0) : 0;
        // Each start command builds this notification again and posts it under the one fixed id,
        // replacing the earlier one.
        Notification notification = new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_media_play)
                .setContentText(intent != null ? intent.getStringExtra(EXTRA_CONTENT) : null)
                .build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android Q on, the foreground type must name media projection, or screen capture
            // is not allowed.
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
        // The system does not restart the service after killing it; capture then has to be
        // requested again through ScreenCaptureHelper.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started and stopped, never bound.
        return null;
    }
}
