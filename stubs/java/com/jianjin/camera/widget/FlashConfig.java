// Stand-in for the CameraContainer library (com.jianjin.camera, no registry serves it): the flash
// settings holder, one per process.
package com.jianjin.camera.widget;

import android.content.Context;

public class FlashConfig {
    private static FlashConfig instance;

    private FlashConfig() {
    }

    public static synchronized FlashConfig getInstance(Context context) {
        if (instance == null) {
            instance = new FlashConfig();
        }
        return instance;
    }

    /** Lets go of the view the flash state was shown on (none is held here). */
    public void unbindView() {
    }
}
