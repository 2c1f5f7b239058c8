// Stand-in for the CameraContainer library (com.jianjin.camera, no registry serves it): a view that
// runs the camera through android.hardware.Camera while its activity is bound and started (switching
// front/back camera and cycling the flash off/on/auto) and taking a picture: the JPEG is written to
// the app's files and its path handed to the SavePicCallback through app.camera.SavePicHandler
// (failure when there is no camera). Where there is no camera, each other step is skipped.
package com.jianjin.camera.widget;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import app.camera.SavePicHandler;
import app.cameracallback.SavePicCallback;

public class CameraContainer extends FrameLayout {
    private static final String[] FLASH_MODES = {
            Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_AUTO};

    private Activity activity;
    private Camera camera;
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int flashIndex;
    private SavePicCallback savePicCallback;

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

    public SavePicCallback getSavePicCallback() {
        return savePicCallback;
    }

    /** Takes a picture; save also keeps it in the gallery (as the handler does for every picture). */
    public void takePicture(boolean save, SavePicCallback callback) {
        savePicCallback = callback;
        SavePicHandler handler = new SavePicHandler(this);
        if (camera == null) {
            sendResult(handler, -1, "");
            return;
        }
        camera.takePicture(null, null, (data, cam) -> {
            File file = new File(getContext().getExternalFilesDir(null), "IMG_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
                sendResult(handler, 1, file.getAbsolutePath());
            } catch (IOException e) {
                sendResult(handler, -1, "");
            }
            cam.startPreview();
        });
    }

    private static void sendResult(SavePicHandler handler, int what, String path) {
        Message message = handler.obtainMessage(what);
        Bundle data = new Bundle();
        data.putString("save_img_path", path);
        message.setData(data);
        handler.sendMessage(message);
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
