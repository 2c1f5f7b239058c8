// Stand-in for SimpleCropView 1.1.x (isseiaoki; not served by any registry): gets the cropped bitmap.
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

public interface CropCallback extends Callback {
    void onSuccess(Bitmap cropped);
}
