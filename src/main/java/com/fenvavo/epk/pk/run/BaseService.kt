/*
 * Service base that logs the subclass's simple name in each lifecycle callback and otherwise keeps
 * the Service defaults. onBind returns a new LocalBinder on every bind; the binder has no members,
 * so a client gets a connection but no handle to the service through it.
 */
package com.fenvavo.epk.pk.run

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.fenvavo.epk.pk.AppLogger

open class BaseService : Service() {

    override fun onBind(intent: Intent?): IBinder? {
        AppLogger.d(javaClass.simpleName)
        return LocalBinder()
    }

    override fun onCreate() {
        super.onCreate()
        AppLogger.d(javaClass.simpleName)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.d(javaClass.simpleName)
    }

    override fun onRebind(intent: Intent?) {
        super.onRebind(intent)
        AppLogger.d(javaClass.simpleName)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        AppLogger.d(javaClass.simpleName)
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onUnbind(intent: Intent?): Boolean {
        AppLogger.d(javaClass.simpleName)
        return super.onUnbind(intent)
    }

    /**
     * Inner, so each binder holds a reference to the service that created it.
     */
    inner class LocalBinder : Binder()
}
