/*
 * Runs location work in a service built on NotificationService. Each start command applies the
 * notification keep-alive, then starts the locate delegate only if it reports itself usable.
 * onDestroy removes the keep-alive before the base class tears the service down.
 */
package com.fenvavo.epk.pk.run.aidl;

import android.app.Service;
import android.content.Intent;
import android.util.Log;

import locatehelper.LocateDelegate;
import locatehelper.DefaultLocateDelegate;

public class LocationService extends NotificationService {

    private LocateDelegate locator = new DefaultLocateDelegate();
    private boolean initialized = false;


    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("LocServiceonCreate", "in onCreate");
    }

    @Override
    public void onDestroy() {
        // The keep-alive is undone first, while the base class is still fully alive.
        unApplyNotiKeepMech();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.i("LocServiceStartCommand", "初始成功");
        applyNotiKeepMech();
        // This runs on every start command while isUseful returns true, because the initialized
        // flag is set but never checked.
        if (locator.isUseful(getApplicationContext())) {
            initialized = true;
            locator.initOnServiceStarted(getApplicationContext());
        }

        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again, possibly with a null intent.
        return Service.START_STICKY;
    }
}
