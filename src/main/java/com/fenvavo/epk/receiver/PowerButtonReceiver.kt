/*
 * On a screen-off broadcast, marks the current run record's screen as off, opens LockActivity and
 * starts KeepLuckService. Every broadcast this receiver gets, screen-off or not, is written to the
 * app log with its action.
 */
package com.fenvavo.epk.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.run.KeepLuckService
import com.fenvavo.epk.pk.run.LockActivity
import com.fenvavo.epk.pk.run.RecordManagerImp

/**
 * RunningService's screen-off receiver: during a run the lock-screen view (LockActivity) comes up
 * and KeepLuckService starts waking RunningKeeper.
 */
class PowerButtonReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (Intent.ACTION_SCREEN_OFF == intent.action) {
            RecordManagerImp.getInstance(context).runningInfo.screenOn = false
            // A receiver's context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            context.startActivity(Intent(context, LockActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            context.startService(Intent(context, KeepLuckService::class.java))
        }
        AppLogger.logger("监听到屏幕变化，————" + intent.action)
    }
}
