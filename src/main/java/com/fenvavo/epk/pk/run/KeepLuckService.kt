/*
 * Starts a repeating timer whenever the service is started: one second later, and then every 60
 * seconds, it calls RunningKeeper.awake with this service, until onDestroy clears the handler's
 * queue.
 */
package com.fenvavo.epk.pk.run

import android.content.Intent
import android.os.Handler
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.utils.RunningKeeper

class KeepLuckService : BaseService() {

    private var started = false
    private var handler: Handler? = Handler()


    private val keepAliveRunnable = object : Runnable {
        override fun run() {

            AppLogger.e("keepLuckService 发送广播")
            RunningKeeper.awake(this@KeepLuckService)
            // Reposting itself keeps the loop going; only removing it from the handler ends the
            // loop.
            handler?.postDelayed(this, 60000)
        }
    }


    override fun onDestroy() {
        handler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        started = true
        // Removing any pending run first means repeated start commands restart the one-second
        // delay instead of stacking parallel loops.
        handler?.removeCallbacks(keepAliveRunnable)
        handler!!.postDelayed(keepAliveRunnable, 1000)
        return super.onStartCommand(intent, flags, startId)
    }

}
