/*
 * isMIUI reads the ro.miui.ui.version.name system property by reflection on the hidden
 * SystemProperties class. getSettingIntent builds an intent for the MIUI permission editor, naming
 * this package. isIntentAvailable checks that some activity can take an intent before it is
 * started.
 */
package com.fenvavo.epk.utils.acp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * MIUI has its own permission editor; PermissionManager sends the user there on MIUI.
 */
public final class RomUtils {

    private RomUtils() {
    }

    public static boolean isMIUI() {
        // Any reflection failure, or an empty or absent property, counts as not MIUI.
        try {
            Object name = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, "ro.miui.ui.version.name");
            return !TextUtils.isEmpty((String) name);
        } catch (Exception e) {
            return false;
        }
    }

    public static Intent getSettingIntent(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        return intent;
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY limits the match to activities that accept the default category, as
        // startActivity requires.
        return intent != null && !context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
