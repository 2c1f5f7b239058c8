// Stand-in for the support library's ActivityCompat (com.android.support:support-compat), which
// arouter-api 1.5.2 is compiled against and calls to start every routed screen. The served AAR's
// resources clash with AndroidX core's in aapt, so these two calls go to AndroidX instead.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

public class ActivityCompat {

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
        androidx.core.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, options);
    }

    public static void startActivity(Context context, Intent intent, Bundle options) {
        ContextCompat.startActivity(context, intent, options);
    }
}
