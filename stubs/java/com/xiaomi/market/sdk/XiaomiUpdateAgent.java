// Stand-in for the Xiaomi market update SDK (com.xiaomi.market.sdk, no registry serves it): there is
// no Xiaomi store here, so an update check finds no update and shows nothing (the app sets no
// listener to tell).
package com.xiaomi.market.sdk;

import android.content.Context;

public class XiaomiUpdateAgent {
    public static void update(Context context, boolean onlyWifi) {
    }
}
