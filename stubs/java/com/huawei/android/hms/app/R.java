// Stand-in for the resource class of Huawei HMS's app module (com.huawei.android.hms.app, no registry
// serves it): a library's ids are the app's merged ids, so its R.id.cancel is the app's R.id.cancel.
package com.huawei.android.hms.app;

public final class R {
    public static final class id {
        public static final int cancel = com.fenvavo.epk.R.id.cancel;
    }
}
