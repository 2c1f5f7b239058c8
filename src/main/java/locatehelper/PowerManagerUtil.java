package locatehelper;

import android.content.Context;
import android.os.PowerManager;

public final class PowerManagerUtil {

    private static final PowerManagerUtil INSTANCE = new PowerManagerUtil();

    private PowerManagerUtil() {
    }

    public static PowerManagerUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Turns the screen on for a moment (three seconds), e.g. so a voice prompt can play while the
     * phone is locked.
     */
    @SuppressWarnings("deprecation")
    public void wakeUpScreen(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null) {
            return;
        }
        PowerManager.WakeLock wakeLock = pm.newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "epk:ScreenWaker");
        wakeLock.acquire(3000);
    }

    public boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }
}
