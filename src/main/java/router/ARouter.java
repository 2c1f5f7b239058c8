package router;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Starts ARouter with the route tables of this build. ARouter finds its tables by scanning the
 * APK's dex files on first start and keeps their names in its cache; here the names are known
 * (arouter-compiler writes them, scripts/arouter-tables.sh), so they go into that cache and ARouter
 * loads them from it without a scan.
 */
public final class ARouter {

    private static final String[] ROUTE_TABLES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$epk",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$epk",
    };

    private ARouter() {
    }

    public static void init(Application application) {
        Set<String> tables = new HashSet<>();
        for (String table : ROUTE_TABLES) {
            try {
                Class.forName(table);
                tables.add(table);
            } catch (ClassNotFoundException e) {
                // no route of this module is built
            }
        }
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            application.getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE).edit()
                    .putStringSet("ROUTER_MAP", tables)
                    .putString("LAST_VERSION_NAME", info.versionName)
                    .putInt("LAST_VERSION_CODE", info.versionCode)
                    .commit();
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        com.alibaba.android.arouter.launcher.ARouter.init(application);
    }
}
