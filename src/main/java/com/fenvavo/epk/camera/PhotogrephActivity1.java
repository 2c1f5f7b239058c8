/*
 * Runs a camera capture screen whose flow after a shot is chosen by the isRunning extra. Capture
 * goes through CameraContainer, which calls back saveComplete or saveFailure. In running mode the
 * shot is shown with retake and use controls and may be logged as a point. Otherwise it is cropped
 * square with UCrop, sent with the launch extras to WatermarkActivity, and the path that comes
 * back is returned to the caller with result code 102. Tapping the thumbnail opens the gallery
 * picker, whose choice enters the same crop path, and savedPath links the capture callback to the
 * retake and use buttons.
 */
package com.fenvavo.epk.camera;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.luck.picture.lib.tools.PictureFileUtils;

import com.blankj.utilcode.util.Utils;
import com.jianjin.camera.widget.CameraContainer;
import com.jianjin.camera.widget.FlashConfig;
import com.fenvavo.epk.R;
import com.fenvavo.epk.pk.run.BaseActivity2;
import com.fenvavo.epk.pk.run.RecordManagerImp;
import com.fenvavo.epk.show.WatermarkActivity;
import com.fenvavo.epk.utils.ImageUtils;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import toast.ToastUtils;

import app.cameracallback.SavePicCallback;

import app.camera.CameraConfig;

import bitmap.BitmapUtils;

import com.luck.picture.lib.config.PictureMimeType;

public class PhotogrephActivity1 extends BaseActivity2 implements SavePicCallback {

    private CameraContainer cameraContainer;
    private TextView retakeText, useText;
    private ImageView previewImage;
    private LinearLayout backLayout, picLayout;
    private FlashConfig cameraBinder;
    private Button captureButton, flipButton, flashButton;
    /**
     * Tracks the flash icon only. It flips in step with each switchFlashMode call made by the
     * flash button and starts false.
     */
    private boolean flashOn = false;
    /**
     * Holds the latest thumbnail decode, so loadImage can cancel it before starting another.
     */
    private BitmapLoadTask imageLoadTask;
    /**
     * Path of the last saved capture. saveComplete sets it, and the retake and use buttons read
     * it.
     */
    private String savedPath = "";
    /**
     * Taken from the isRunning extra. It chooses the review panel over cropping after a capture
     * and makes onActivityResult drop every result.
     */
    private boolean running = false;
    /**
     * Taken from the isPointSave extra. It is passed to takePicture and, in running mode, makes
     * saveComplete record a point with the picture.
     */
    private boolean pointSave = false;

    private final class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... path) {
            // Runs BitmapUtils.getSampledBitmap on path[0] with 375x375 bounds on the background
            // thread. onPostExecute then sets the result on previewImage on the main thread.
            return BitmapUtils.getSampledBitmap(path[0], 375, 375);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            previewImage.setImageBitmap(bitmap);
        }
    }

    private void initView() {
        flashButton = (Button) findViewById(R.id.flashlightBtn);
        previewImage = (ImageView) findViewById(R.id.image_btn);
        retakeText = (TextView) findViewById(R.id.tvChongpai);
        useText = (TextView) findViewById(R.id.tvUse);
        backLayout = (LinearLayout) findViewById(R.id.iv_return);
        picLayout = (LinearLayout) findViewById(R.id.layoutPic);
        flipButton = (Button) findViewById(R.id.flip);
        cameraContainer = (CameraContainer) findViewById(R.id.camera_container);
        captureButton = (Button) findViewById(R.id.btn_name);

        captureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button stays disabled until the capture ends. saveFailure and non-running
                // saveComplete re-enable it, while in running mode only the retake button does, so
                // a second shot cannot start while one is saving.
                cameraContainer.takePicture(pointSave, PhotogrephActivity1.this);
                captureButton.setEnabled(false);
            }
        });

        picLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });

        flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraContainer.switchCamera();
            }
        });

        flashButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The icon follows flashOn, not a query to the camera, so it matches the camera
                // only while this handler is the sole caller of switchFlashMode.
                cameraContainer.switchFlashMode();
                if (flashOn) {
                    flashOn = false;
                    flashButton.setBackgroundResource(R.drawable.flash_close);
                } else {
                    flashOn = true;
                    flashButton.setBackgroundResource(R.drawable.flash_open);
                }
            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        previewImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the system image picker. The choice returns to onActivityResult under
                // request code 909.
                Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
                openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(openAlbumIntent, 909);
            }
        });

        retakeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the just-saved picture from the media store, hides the review panel and
                // restarts the preview so another shot can be taken.
                removeMediaFile(savedPath);
                picLayout.setVisibility(View.GONE);
                captureButton.setEnabled(true);
                cameraContainer.onStart();
            }
        });

        useText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the saved picture: the camera is released, the gallery is told about the
                // file in two ways, and the screen finishes without setting a result.
                cameraContainer.releaseCamera();
                ToastUtils.show("保存成功");
                try {
                    ImageUtils.refreshAlbumByReceiver(PhotogrephActivity1.this, savedPath);
                    ImageUtils.refrshAlbumByMediaScannerConnection(PhotogrephActivity1.this, savedPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        });

    }

    private void removeMediaFile(String filePath) {
        Cursor imageCursor = null;
        Cursor videoCursor = null;
        try {
            // Looks for the media store row whose _data column equals filePath, first among images
            // and then among videos. Only the first matching row is deleted.
            imageCursor = MediaStore.Images.Media.query(this.getContentResolver(),
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, "_data=?",
                    new String[]{filePath}, null);
            if (imageCursor != null && imageCursor.moveToFirst()) {
                long id = imageCursor.getLong(0);
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                this.getContentResolver().delete(uri, null, null);
            } else {
                videoCursor = MediaStore.Images.Media.query(this.getContentResolver(),
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID}, "_data=?",
                        new String[]{filePath}, null);
                if (videoCursor != null && videoCursor.moveToFirst()) {
                    long id = videoCursor.getLong(0);
                    Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                    this.getContentResolver().delete(uri, null, null);
                }
            }

        } finally {

            // Both cursors are closed here even if a query or delete throws.
            if (imageCursor != null) {

                imageCursor.close();
            }
            if (videoCursor != null) {

                videoCursor.close();
            }

        }

        String path = filePath;
        // Asks the media scanner to rescan the path after the delete, so the gallery refreshes its
        // view of that file.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(path));
        intent.setData(uri);
        sendBroadcast(intent);
    }

    private void bindCamera() {
        cameraBinder = FlashConfig.getInstance(this);

        flashButton.setVisibility(View.VISIBLE);

        cameraContainer.bindActivity(this);
    }


    public String getimagepath() {
        String path = null;
        ContentResolver cr = getContentResolver();
        Cursor cursor = null;
        try {
            // Selects every image's DATA and DATE_ADDED plus a MAX(date_added) column, sorted by
            // bucket display name.
            cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                            MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED, "MAX(date_added)"},

                    null, null,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

            if (cursor != null && cursor.moveToFirst()) {
                // Walks to the end and keeps only the last row's DATA. The result is that final
                // row's path, or null when the cursor is null or empty.
                while (!cursor.isAfterLast()) {
                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    cursor.moveToNext();
                }
            }

            return path;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void loadImage(String path) {
        // cancel(true) keeps the previous task from reaching onPostExecute, so an older decode
        // cannot overwrite a newer thumbnail.
        if (imageLoadTask != null) {
            imageLoadTask.cancel(true);
        }
        imageLoadTask = new BitmapLoadTask();
        imageLoadTask.execute(path);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // In running mode every OK result is dropped, including picker, crop and watermark
            // results.
            if (running) {
                return;
            }
            switch (requestCode) {
                case 909:// 读出相册文件
                    // Resolves the picked content URI to a file path through its DATA column. An
                    // empty or missing path starts no crop.
                    Uri uri = data.getData();
                    if (uri != null) {
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = null;
                        try {
                            cursor = getContentResolver().query(uri, proj, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                int colum_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                String pathName = cursor.getString(colum_index);
                                if (!TextUtils.isEmpty(pathName)){
                                    startCrop(pathName);
                                }
                            }
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                    break;
                case UCrop.REQUEST_CROP: {
                    // startCrop always sets the crop output to a file URI in the cache directory,
                    // so getPath gives that file's path. The path goes to WatermarkActivity with
                    // the launch extras, and its answer comes back under 1011.
                    final Uri resultUri = UCrop.getOutput(data);
                    String path = resultUri.getPath();
                    Intent intent = new Intent(PhotogrephActivity1.this, WatermarkActivity.class);
                    intent.putExtra("str", path);
                    intent.putExtra("str1", pixelString);
                    intent.putExtra("str2", resultString);
                    intent.putExtra("str3", indexString);
                    intent.putExtra("from", fromSource);
                    startActivityForResult(intent, 1011);

                }
                break;
                case 1011: {
                    // Forwards WatermarkActivity's path extra to this screen's caller with result
                    // code 102, then closes.
                    String path = data.getStringExtra("path");
                    Intent intent = new Intent();
                    intent.putExtra("path", path);
                    setResult(102, intent);
                    finish();
                }
                break;
                default:
                    break;
            }

        }
    }


    /**
     * Launch extras passed on to WatermarkActivity as str1, str2 and str3. Only pixelString is
     * turned from null into an empty string in onCreate.
     */
    private String pixelString = "";
    private String resultString = "";
    private String indexString = "";
    /**
     * Taken from the from extra, or -1 when absent, and passed on to WatermarkActivity under the
     * same key.
     */
    int fromSource = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pixelString = getIntent().getStringExtra("pixelStr");
        resultString = getIntent().getStringExtra("resultStr");
        running = getIntent().getBooleanExtra("isRunning", false);
        pointSave = getIntent().getBooleanExtra("isPointSave", false);
        indexString = getIntent().getStringExtra("index");
        fromSource = getIntent().getIntExtra("from", -1);
        // In running mode this text view is labelled 拍照.
        TextView textView = findViewById(2131362235);
        if (running) {
            textView.setText("拍照");
        }
        if (pixelString == null) {
            pixelString = "";
        }
        // initView must run first, because bindCamera uses flashButton and cameraContainer and the
        // thumbnail task sets previewImage, all of which initView finds.
        initView();
        bindCamera();
        loadImage(getimagepath());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cameraBinder is set by bindCamera during onCreate. Here the flash config is unbound and
        // the camera released as the screen is destroyed.
        cameraBinder.unbindView();
        cameraContainer.releaseCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cameraContainer != null) {
            // The preview stops and restarts with the screen's pause and resume. The null checks
            // cover calls made before initView has found the container.
            cameraContainer.onStop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (cameraContainer != null) {
            cameraContainer.onStart();
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_photograph1;
    }

    @Override
    public void saveComplete(String picPath) {
        // Running mode keeps the shot for review: the panel is shown and the preview stays stopped
        // until retake or use. Otherwise the camera is released and the picture goes straight to
        // cropping.
        savedPath = picPath;
        if (running) {
            picLayout.setVisibility(View.VISIBLE);
            cameraContainer.onStop();
            if (pointSave) {
                //写入记录
                RecordManagerImp.getInstance(Utils.getApp()).addPointWithPic(picPath);
            }
        } else {
            cameraContainer.releaseCamera();
            startCrop(picPath);
            captureButton.setEnabled(true);
        }
    }

    @Override
    public void saveFailure(String msg) {
        Log.d("TAG", "saveFailure: 拍照失败了");
        // Only re-enables capture so another try can be made. savedPath keeps its previous value.
        captureButton.setEnabled(true);
    }

    @Override
    public void updateStatusBar() {
        CameraConfig.init(getApplication());
    }


    /**
     * 设置页面样式   并且开始裁剪
     */
    protected void startCrop(String url) {
        // Opens UCrop for the given path or URL. The result returns to onActivityResult under
        // UCrop.REQUEST_CROP, and the crop is fixed at 1:1 and at most 1000x1000 pixels.
        UCrop.Options options = new UCrop.Options();
        //标题栏颜色
        options.setToolbarColor(ContextCompat.getColor(this, R.color.black));
        //状态栏颜色
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        //返回箭头的颜色
        options.setToolbarWidgetColor(ContextCompat.getColor(this, R.color.white));

        // No circular dim layer. The crop frame and grid are shown and the frame can be dragged,
        // but rotation is turned off.
        options.setCircleDimmedLayer(false);
        options.setShowCropFrame(true);//显示裁剪框
        options.setShowCropGrid(true);//裁剪的网格
        options.setRotateEnabled(false);  //禁用旋转
        options.setDragFrameEnabled(true);

        // Output is compressed at quality 90. Sources with an http prefix are passed as parsed
        // URIs and all others as file URIs. The output file goes into the disk cache directory,
        // named by the current time in milliseconds plus the source's image suffix, so each crop
        // writes a new file.
        options.setCompressionQuality(90);

        //图片url
        boolean http = PictureMimeType.isHasHttp(url);
        //后缀处理
        String suffixType = PictureMimeType.getLastImgType(url);
        //裁剪结果输出到缓存目录
        UCrop uCrop = UCrop.of(http ? Uri.parse(url) : Uri.fromFile(new File(url)),
                Uri.fromFile(new File(PictureFileUtils.getDiskCacheDir(this), System.currentTimeMillis() + suffixType)))
                //1:1
                .withAspectRatio(1, 1)
                .withMaxResultSize(1000, 1000)
                .withOptions(options);
        //  开始裁剪
        uCrop.start(PhotogrephActivity1.this);
    }
}
