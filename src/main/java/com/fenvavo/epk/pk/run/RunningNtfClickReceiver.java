/*
 * When its broadcast arrives, closes the LockActivity if the app manager reports it as the current
 * activity, then starts MainActivity.
 */
package com.fenvavo.epk.pk.run;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvavo.epk.MainActivity;
import com.fenvavo.epk.utils.AppManager;

public class RunningNtfClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppManager.getAppManager().currentActivity() instanceof LockActivity) {
            AppManager.getAppManager().finishActivity(LockActivity.class);
        }
        Intent intent_pause = new Intent(context, MainActivity.class);
        // A receiver's context is not an activity, so FLAG_ACTIVITY_NEW_TASK is required to start
        // an activity from it.
        intent_pause.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intent_pause);
    }
}
