/*
 * Keeps process-wide camera settings in static fields; init stores the application context,
 * initializes CameraUtil, marks setup done and sets the photo directory to EPK/photos under the
 * app's external files directory.
 */
package app.camera;

import android.app.Application;
import android.content.Context;

import app.camerautil.CameraUtil;

public class CameraConfig {
    public static boolean initialized = false;
    public static Context appContext;
    public static boolean logEnabled = true;
    /**
     * Relative default, used only until init or setPicFilePath replaces it.
     */
    public static String picFilePath = "photos";

    public static void init(Application mainActivity) {
        appContext = mainActivity;
        CameraUtil.init();
        initialized = true;
        picFilePath = mainActivity.getExternalFilesDir(null).getPath()
                + "/EPK/photos";
    }

    public static void setCameraWidthAndHeight(int cameraWidth, int cameraHeight) {
        CameraUtil.setWidthAndHeight(cameraWidth, cameraHeight);
    }

    public static void openLog() {
        logEnabled = true;
    }

    public static void setPicFilePath(String path) {
        picFilePath = path;
    }
}
