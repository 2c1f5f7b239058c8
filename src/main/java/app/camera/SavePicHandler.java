/*
 * Receives save-result messages on the handler's thread and reports them to the camera container's
 * save callback. The container is held through a soft reference, so a message is dropped if the
 * container has been cleared, has no activity, or the message carries no data bundle. A message
 * with what -1 reports failure; what 1 reads the saved path from the bundle, registers the file
 * with the media store and then reports completion with that path.
 */
package app.camera;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.jianjin.camera.widget.CameraContainer;

import java.lang.ref.SoftReference;

import app.cameracallback.SavePicCallback;
import app.updater.sdk.Logger2;

public class SavePicHandler extends Handler {
    private String tag = "UIHandler";
    /**
     * A soft reference lets the container be collected while messages are still queued for this
     * handler.
     */
    private SoftReference<CameraContainer> containerRef;

    public SavePicHandler(CameraContainer container) {
        containerRef = new SoftReference<>(container);
    }

    /**
     * Inserts a MediaStore row for an already written JPEG, titled with the text after the last
     * slash; for example /a/b/c.jpg gets the title c.jpg.
     */
    private void saveImageToGallery(Activity context, String filepath) {
        ContentValues values = new ContentValues();
        ContentResolver contentResolver = context.getContentResolver();
        values.put(MediaStore.Images.Media.DATA, filepath);
        values.put(MediaStore.Images.Media.TITLE,
                filepath.substring(filepath.lastIndexOf("/") + 1));
        values.put(MediaStore.Images.Media.DATE_TAKEN,
                System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        CameraContainer container = containerRef.get();
        if (container == null) {
            return;
        }


        Activity context=container.getActivity();
        if(context==null){
            return;
        }
        Bundle b = msg.getData();
        if (b == null) {
            return;
        }

        // The callback may be null, so each branch checks it before calling.
        SavePicCallback savePicCallback=container.getSavePicCallback();

        switch (msg.what) {
            case -1:
                if (savePicCallback!=null){
                    savePicCallback.saveFailure("失败");
                }
                break;
            case 1:
                Logger2
                        .debug(tag, "存储成功，打开第二个界面展示照片");
                String imgPath = b.getString("save_img_path");

                // An empty path ends handling here, so neither the gallery insert nor saveComplete
                // happens.
                if (imgPath.isEmpty()) {
                    return;
                }
                saveImageToGallery(context, imgPath);

                if (savePicCallback!=null){
                    savePicCallback.saveComplete(imgPath);
                }

                break;
        }
    }

}
