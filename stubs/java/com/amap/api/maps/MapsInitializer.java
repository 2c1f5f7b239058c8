// Stand-in for the AMap 3D map SDK (com.amap.api.maps; the served jar needs its native renderer,
// which cannot load on the JVM): the SDK's start-up settings; it keeps the application context (for
// resource icons) and the user's privacy answers.
package com.amap.api.maps;

import android.content.Context;

import com.amap.api.maps.model.BitmapDescriptorFactory;

public final class MapsInitializer {
    private static boolean privacyShown;
    private static boolean privacyAgreed;

    private MapsInitializer() {
    }

    public static void initialize(Context context) {
        BitmapDescriptorFactory.setContext(context);
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        initialize(context);
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        initialize(context);
        privacyAgreed = isAgree;
    }
}
