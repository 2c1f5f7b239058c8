/*
 * Lets the user crop one image passed in through the Intent, then hands the saved crop's URI back
 * as the activity result. onCreate wires the buttons and calls initData, which loads the image
 * into the CropImageView and picks a crop shape and output size from the "type" extra. The Done
 * button asks for write-storage permission before starting the crop. cropCallback queues PNG and
 * Base64 encoding of the cropped bitmap on saveExecutor into the static encodedImage and
 * encodedThumbnail fields, and saveCallback queues its result delivery behind that work on the
 * same thread. imageLoaded, shared between loadCallback and the click listener, gates the rotate
 * buttons.
 */
package com.fenvavo.epk.login;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;
import com.fenvavo.epk.R;
import com.fenvavo.epk.base.BaseActivity;
import com.fenvavo.epk.utils.AppManager;
import com.fenvavo.epk.utils.UriUtils;
import com.fenvavo.epk.utils.FileUtils2;
import com.fenvavo.epk.utils.PrefsToastUtils;
import com.fenvavo.epk.utils.acp.PermissionRequester;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import logging.Logger2;

import com.fenvavo.epk.utils.acp.PermissionCallback;
import com.fenvavo.epk.utils.acp.PermissionRequest;

import toast.ToastUtils;

public class CropPhotoActivity extends BaseActivity {

    private CropImageView cropImageView;
    /**
     * Codes compared with the "type" extra in initData and cropCallback; a type matching none of
     * them leaves the crop view's own mode and size settings untouched.
     */
    public static  String typeSquare = "1";//正方形剪切
    public static  String typeRatio30x10 = "2";//比例30x10
    public static  String typeThumbnail = "3";//剪切时不生成缩略图
    public static  String typeRatio20x10 = "4";//比例20x10
    public static  String typeFree = "5";//自由
    public static  String typeCustom = "6";//比例30x10
    /**
     * Read from the "type" extra; stays null when the extra is absent, which initData and
     * cropCallback both treat like the square default with a thumbnail.
     */
    private String cropType;

    /**
     * Static, so the last encoded crop stays readable after this activity finishes and keeps its
     * old value until a later crop overwrites it; written on the saveExecutor thread.
     */
    public static  String encodedImage="";
    public static  String encodedThumbnail="";
    /**
     * A single thread runs the encodings, and saveCallback's hand-back after them, one at a time, in
     * the order they were submitted.
     */
    ExecutorService saveExecutor = Executors.newSingleThreadExecutor();

    private final SaveCallback saveCallback = new SaveCallback() {
        // A failed save hides the spinner and keeps the screen open so the user can press Done
        // again; no result is set.
        @Override public void onError(Throwable e) {
            ToastUtils.show( "存储失败,请重新选择图片");
            Logger2.e(e.toString());
            hideLoading();
        }

        @Override public void onSuccess(final Uri outputUri) {
            // The result goes back only after the Base64 copies queued before it on saveExecutor
            // are written, since callers read them as soon as this screen finishes.
            saveExecutor.submit(new Runnable() {
                @Override public void run() {
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            hideLoading();
                            Intent intent = new Intent();
                            intent.putExtra("uri", outputUri);
                            setResult(RESULT_OK,intent);
                            CropPhotoActivity.this.finish();
                        }
                    });
                }
            });
        }
    };

    /**
     * Set only by loadCallback, so rotation is refused until an asynchronous load has succeeded.
     */
    private boolean imageLoaded = false;
    private final LoadCallback loadCallback = new LoadCallback() {
        // A failed load closes the screen without setting a result, so the caller receives
        // RESULT_CANCELED.
        @Override public void onError(Throwable e) {
            imageLoaded = false;
            CropPhotoActivity.this.finish();
            ToastUtils.show("图片加载失败，请重新选择");
            Logger2.e(e.toString());
        }
        @Override public void onSuccess() {
            imageLoaded = true;
        }
        };




    private final CropCallback cropCallback = new CropCallback() {
        @Override public void onError(Throwable e) {
            ToastUtils.show("裁剪失败，请重新设置图片");
            Logger2.e(e.toString());
            hideLoading();
        }
        // The bitmap work is handed to saveExecutor rather than done in this callback; because the
        // executor has one thread, the later hand-back task from saveCallback cannot run before
        // this encoding finishes.
        @Override public void onSuccess(final Bitmap cropped) {
            saveExecutor.submit(new Runnable() {
                @Override public void run() {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so Android ignores the quality value of 90 here; the full
                    // crop, capped by setOutputMaxSize in initData, becomes encodedImage, and
                    // Base64.DEFAULT also inserts line breaks in the text.
                    cropped.compress(Bitmap.CompressFormat.PNG, 90, stream);
                    encodedImage= Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);

                    // Every type except typeThumbnail gets a 100x100 thumbnail; for that type
                    // encodedThumbnail is not written at all.
                    if(cropType== null ||  ! cropType.equals(typeThumbnail)){
                        // extractThumbnail scales and centre-crops to exactly 100x100, so a
                        // 600x200 crop keeps its middle 200x200 region scaled down.
                        final Bitmap thumbnail = ThumbnailUtils.extractThumbnail(cropped, 100, 100);
                        ByteArrayOutputStream thumbStream = new ByteArrayOutputStream();
                        thumbnail.compress(Bitmap.CompressFormat.PNG, 90, thumbStream);
                        encodedThumbnail = Base64.encodeToString(thumbStream.toByteArray(),Base64.DEFAULT);
                        try {
                            thumbStream.close();
                            // Only the thumbnail bitmap is recycled here; cropped itself is left
                            // alone.
                            thumbnail.recycle();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.buttonDone:
                    cropAndSave();
                    break;
                case R.id.buttonRotateLeft:
                    // The rotate buttons act only after loadCallback has reported success.
                    if (imageLoaded){
                        cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                    }
                    break;
                case R.id.buttonRotateRight:
                    if (imageLoaded) {
                        cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                    }
                    break;
                case R.id.buttonBack:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    private void initView() {
        cropImageView = findViewById(R.id.cropImageView);
        findViewById(R.id.buttonDone).setOnClickListener(clickListener);
        findViewById(R.id.buttonRotateLeft).setOnClickListener(clickListener);
        findViewById(R.id.buttonRotateRight).setOnClickListener(clickListener);
        findViewById(R.id.buttonBack).setOnClickListener(clickListener);
    }

    public Uri createSaveUri() {
        return Uri.fromFile(FileUtils2.getInstance().createFile("cropPhoto"+FileUtils2.getInstance().getPhotoFileName()));
    }

    public void cropAndSave() {
        PermissionRequester.getInstance(this).request(
                new PermissionRequest.Builder()
                        .setPermissions("android.permission.WRITE_EXTERNAL_STORAGE")
                        .build(),
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // The spinner is hidden in saveCallback, on both success and error, or in
                        // cropCallback when the crop fails and nothing is saved.
                        showLoading();
                        // Each crop targets a new file from createSaveUri, and the two callbacks
                        // receive the cropped bitmap and the written file respectively.
                        cropImageView.startCrop(createSaveUri(), cropCallback, saveCallback);
                    }

                    @Override
                    public void onDenied(List<String> deniedList) {
                        // Denial closes the screen through AppManager without setting a result.
                        AppManager.getAppManager().finishActivity(CropPhotoActivity.this);
                    }
                });
    }

    /**
     * Checked only from onRequestPermissionsResult.
     */
    public boolean hasPermission() {
        return ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Missing extras throw inside the try, which shows a message and asks AppManager to close the
     * screen; the method still continues, so the null-uri branch and the crop settings below also
     * run.
     */
    public void initData() {
        Uri uri=null;
        try{
            Bundle bundle = getIntent().getExtras();
            Objects.requireNonNull(bundle);
            uri = (Uri)bundle.get("uri");
            cropType=getIntent().getExtras().getString("type");
        }catch (Exception e){
            ToastUtils.show("图片加载失败，请重新选择");
            AppManager.getAppManager().finishActivity();
        }

        if (uri == null){
            AppManager.getAppManager().finishActivity();
        }else {
            // A document URI whose scheme is not content is resolved to a file path and decoded
            // here directly, bounded by the screen size held in PrefsToastUtils; this path
            // bypasses loadCallback, so imageLoaded is not set by it. Other URIs load
            // asynchronously through loadCallback.
            if (UriUtils.isDocumentUri(this, uri)
                    && ! ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
                String path = UriUtils.getPath(this, uri);
                Bitmap bitmap = UriUtils.decodeBitmapFromFile(path, PrefsToastUtils.screenWidth, PrefsToastUtils.screenHeight);
                cropImageView.setImageBitmap(bitmap);
            } else {
                cropImageView.startLoad(uri, loadCallback);
            }
        }

        // Presets by type: null, empty, "1" and "3" give a square at most 480x480; "2" a 30:10 box
        // up to 600x200; "4" 20:10 up to 480x240; "6" CUSTOM mode at 30:10 up to 750x250; "5" FREE
        // with no size cap set. For example, type "4" yields a 2:1 crop no larger than 480 by 240.
        if (cropType==null || cropType.isEmpty()){
            cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
            cropImageView.setOutputMaxSize(480,480);
        }else if (cropType.equals(typeSquare)){
            cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
            cropImageView.setOutputMaxSize(480,480);
        }else if (cropType.equals(typeRatio30x10)){
            cropImageView.setCustomRatio(30, 10);
            cropImageView.setOutputMaxSize(600, 200);
        }else if (cropType.equals(typeThumbnail)){
            cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
            cropImageView.setOutputMaxSize(480,480);
        }else if (cropType.equals(typeRatio20x10)){
            cropImageView.setCustomRatio(20, 10);
            cropImageView.setOutputMaxSize(480, 240);
        }else if (cropType.equals(typeCustom)){
            cropImageView.setCropMode(CropImageView.CropMode.CUSTOM);
            cropImageView.setCustomRatio(30, 10);
            cropImageView.setOutputMaxSize(750, 250);
        }else if (cropType.equals(typeFree)){
            cropImageView.setCropMode(CropImageView.CropMode.FREE);
        }

        // These settings govern the file that startCrop saves, separately from the in-memory
        // encoding done in cropCallback.
        cropImageView.setCompressFormat(Bitmap.CompressFormat.PNG);
        cropImageView.setCompressQuality(90);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 2 is handled: if write permission is now held the image and crop
        // settings are loaded again via initData, otherwise a message is shown and the screen
        // closes.
        if (requestCode == 2) {
            if (hasPermission()) {
                initData();
            } else {
                ToastUtils.show(getString(R.string.permission_write));
                CropPhotoActivity.this.finish();
            }
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_crop_photo;
    }

}
