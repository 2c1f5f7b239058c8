// Stand-in for the CameraContainer library (com.jianjin.camera, no registry serves it): a view that
// runs the camera through android.hardware.Camera while its activity is bound and started (switching
// front/back camera and cycling the flash off/on/auto). Where there is no camera, each step is skipped.
package com.jianjin.camera.widget;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

public class CameraContainer extends FrameLayout {
    private static final String[] FLASH_MODES = {
            Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_AUTO};

    private Activity activity;
    private Camera camera;
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int flashIndex;

    public CameraContainer(Context context) {
        super(context);
    }

    public CameraContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void onStart() {
        if (activity == null || camera != null) return;
        int id = cameraId(facing);
        if (id < 0) return;
        try {
            camera = Camera.open(id);
            applyFlash();
            camera.startPreview();
        } catch (RuntimeException e) {
            camera = null;
        }
    }

    public void onStop() {
        if (camera != null) camera.stopPreview();
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void switchCamera() {
        int other = facing == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        if (cameraId(other) < 0) return;
        facing = other;
        releaseCamera();
        onStart();
    }

    public void switchFlashMode() {
        flashIndex = (flashIndex + 1) % FLASH_MODES.length;
        applyFlash();
    }

    private void applyFlash() {
        if (camera == null) return;
        Camera.Parameters parameters = camera.getParameters();
        List<String> supported = parameters.getSupportedFlashModes();
        if (supported != null && supported.contains(FLASH_MODES[flashIndex])) {
            parameters.setFlashMode(FLASH_MODES[flashIndex]);
            camera.setParameters(parameters);
        }
    }

    private static int cameraId(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) return i;
        }
        return -1;
    }
}
