package com.fenvavo.epk.pk.run.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.blankj.utilcode.util.ServiceUtils;
import com.fenvavo.epk.pk.run.RecordManagerImp;
import com.fenvavo.epk.pk.run.RunningService;

/**
 * Started beside RunningService (RunningKeeper): restarts RunningService when a run is in progress
 * but the service is gone, and asks to be restarted itself when the system kills it.
 */
public class LocationHelperService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (RecordManagerImp.getInstance(this).isRunning() && !ServiceUtils.isServiceRunning(RunningService.class)) {
            Intent running = new Intent(this, RunningService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(running);
            } else {
                startService(running);
            }
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
