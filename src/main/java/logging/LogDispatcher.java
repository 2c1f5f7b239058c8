/*
 * Routes error, info and warning messages either to the shared ServiceVerifyLog adaptor or to
 * android.util.Log. The singleton's constructor checks once, by class name, whether LogAdaptor can
 * be loaded. Every method then reads that cached flag to choose the target.
 */
package logging;

import android.util.Log;

import com.huawei.appgallery.log.LogAdaptor;

public class LogDispatcher {
    public final static LogDispatcher instance = new LogDispatcher();
    private boolean logAdaptorAvailable;

    private LogDispatcher() {
        try {
            // If the class is absent, ClassNotFoundException clears the flag, so the adaptor
            // branch, which touches ServiceVerifyLog, is never taken.
            Class.forName("com.huawei.appgallery.log.LogAdaptor");
            logAdaptorAvailable = true;
        } catch (ClassNotFoundException e) {
            logAdaptorAvailable = false;
        }
    }

    public void error(String tag, String s) {
        if (logAdaptorAvailable) {
            ((LogAdaptor) ServiceVerifyLog.instance).e(tag, s);
        } else {
            Log.e(tag, s);
        }
    }

    public void error(String tag, String s, Throwable e) {
        if (logAdaptorAvailable) {
            ((LogAdaptor) ServiceVerifyLog.instance).e(tag, s, e);
        } else {
            Log.e(tag, s, e);
        }
    }

    public void info(String tag, String s) {
        if (logAdaptorAvailable) {
            ((LogAdaptor) ServiceVerifyLog.instance).i(tag, s);
        } else {
            Log.i(tag, s);
        }
    }

    public void warn(String tag, String s) {
        if (logAdaptorAvailable) {
            ((LogAdaptor) ServiceVerifyLog.instance).w(tag, s);
        } else {
            Log.w(tag, s);
        }
    }
}
