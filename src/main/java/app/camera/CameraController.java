/*
 * Operations a camera implementation exposes: lens and flash switching, zoom control, capture with
 * a save callback, and release.
 */
package app.camera;

import app.cameracallback.SavePicCallback;

public interface CameraController {
    void switchCamera();

    int getZoom();

    int getMaxZoom();

    void setZoom(int zoom);

    void switchFlashMode();

    boolean takePicture(boolean isCheckDirect, SavePicCallback savePicCallback);

    void releaseCamera();

}
