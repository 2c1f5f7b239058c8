package app.camerautil;

import android.util.DisplayMetrics;

import app.camera.CameraConfig;

/**
 * Holds the camera size: the screen size after init, or the size set by setWidthAndHeight.
 */
public class CameraUtil {
    public static int screenWidth;
    public static int screenHeight;

    public static void init() {
        DisplayMetrics metrics = CameraConfig.appContext.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static void setWidthAndHeight(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }
}
