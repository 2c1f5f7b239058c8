// Stand-in for SimpleCropView 1.1.x (isseiaoki; not served by any registry): gets the uri the crop was saved to.
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

public interface SaveCallback extends Callback {
    void onSuccess(Uri uri);
}
