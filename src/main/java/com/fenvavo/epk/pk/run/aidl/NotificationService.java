package com.fenvavo.epk.pk.run.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fenvavo.epk.pk.run.NotificationController;
import com.fenvavo.epk.pk.run.NotificationHolderKt;

/**
 * A location service kept alive by the run's foreground notification (the one NotificationController
 * shows, id 123456), so the system does not stop it while the app is in the background.
 */
public class NotificationService extends Service {

    private static final int NOTIFICATION_ID = 123456;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Puts the service in the foreground under the run's notification. */
    protected void applyNotiKeepMech() {
        NotificationController controller = NotificationHolderKt.getNotificationController();
        if (controller == null) {
            controller = new NotificationController(this);
            NotificationHolderKt.setNotificationController(controller);
        }
        startForeground(NOTIFICATION_ID, controller.buildNotification());
    }

    protected void unApplyNotiKeepMech() {
        stopForeground(true);
    }
}
