/*
 * Wakes RunningKeeper with the receiving context, after logging, on every broadcast this receiver
 * gets.
 */
package com.fenvavo.epk.pk.run

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.utils.RunningKeeper

class RunningReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        AppLogger.e("收到广播")
        RunningKeeper.awake(context)
    }
}
