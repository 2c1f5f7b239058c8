// Stand-in for Huawei HMS JOS (com.huawei.hms.jos, no registry serves it): hands out the AppGallery
// update client.
package com.huawei.hms.jos;

import android.content.Context;

public class JosApps {
    public static AppUpdateClient getAppUpdateClient(Context context) {
        return new AppUpdateClient();
    }
}
