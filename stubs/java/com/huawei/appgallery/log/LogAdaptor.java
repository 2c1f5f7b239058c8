// Stand-in for Huawei AppGallery's log kit (com.huawei.appgallery.log, no registry serves it): writes a
// module's log lines to android.util.Log under the module's tag.
package com.huawei.appgallery.log;

import android.util.Log;

public class LogAdaptor {
    private final String module;

    public LogAdaptor(String module, int level) {
        this.module = module;
    }

    public void e(String tag, String msg) {
        Log.e(module, "[" + tag + "] " + msg);
    }

    public void e(String tag, String msg, Throwable t) {
        Log.e(module, "[" + tag + "] " + msg, t);
    }

    public void i(String tag, String msg) {
        Log.i(module, "[" + tag + "] " + msg);
    }

    public void w(String tag, String msg) {
        Log.w(module, "[" + tag + "] " + msg);
    }
}
