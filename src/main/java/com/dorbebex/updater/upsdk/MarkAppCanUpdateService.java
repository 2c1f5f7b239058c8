/*
 * Bound service that only hands every client the same empty Binder, which has no methods and
 * carries no data.
 */
package com.dorbebex.updater.upsdk;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 系统升级应用绑定此服务，以它的运行表示本应用可被升级。
 */
public class MarkAppCanUpdateService extends Service {
    /**
     * Created once per service instance and shared by all its bindings.
     */
    private final IBinder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
