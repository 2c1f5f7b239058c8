// Stand-in for the Getui push SDK (com.igexin, no registry serves it): the SDK's own service, which
// the app subclasses; with no push connection it has nothing to bind.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
