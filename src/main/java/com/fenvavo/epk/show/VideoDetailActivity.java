/*
 * Plays a video from a URL only after downloading it through DownloadManager into the public
 * Downloads folder, under the URL's last path segment. onCreate plays the local file at once when
 * it exists and a DataCache flag keyed "mp4" plus the file name is true; otherwise it deletes any
 * file there and starts the download on a new thread. While the download runs, a ContentObserver
 * updates the percentage text and bar. The completion receiver checks the status, sets the flag
 * and starts playback. The receiver and observer are removed in onDestroy, and all players are
 * released in onPause.
 */
package com.fenvavo.epk.show;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.jzvd.Jzvd;

import com.blankj.utilcode.util.PathUtils;
import com.boredream.bdvideoplayer.CustomTitle;
import com.boredream.bdvideoplayer.R;
import com.boredream.bdvideoplayer.view.ZProgressBar;
import com.fenvavo.epk.bean.VideoDetailInfo;
import com.fenvavo.epk.utils.DataCache;

import java.io.File;

public class VideoDetailActivity extends AppCompatActivity {
    CustomTitle videoPlayer;
    private String videoUrl;
    private LinearLayout customVideoLayout;
    private ZProgressBar progressLines;
    private RelativeLayout progressLayout;
    private TextView progressText;
    private String fileName;
    private DownloadManager downloadManager;
    /**
     * Set by startDownload once the request is queued; the receiver and the observer filter their
     * queries by it.
     */
    private long downloadId;
    /**
     * Volatile because it is assigned on the download thread and read on the main thread in
     * onDestroy.
     */
    private volatile DownloadProgressObserver downloadProgressObserver;
    private String videoTitle;
    /**
     * Registered at the end of onCreate for ACTION_DOWNLOAD_COMPLETE and unregistered in onDestroy().
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("-----", "下载中---");
            // The status comes from DownloadManager, filtered by downloadId, rather than from the
            // intent.
            queryDownloadStatus();
        }
    };
    private void queryDownloadStatus() {
        // Still null when a broadcast arrives before startDownload has run, or when the local file
        // was played; such a broadcast is ignored.
        if (downloadManager == null) {
            return;
        }
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        // No row means no download with this id; the cursor is closed below either way.
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            Log.e("-----", status + "---");
            // Only STATUS_SUCCESSFUL changes the screen; every other status just logs.
            switch (status) {
                case DownloadManager.STATUS_PAUSED: // 下载暂停
                    Log.e("_____________", ">>>下载暂停");
                case DownloadManager.STATUS_PENDING: // 下载延迟
                    Log.e("_____________", ">>>下载延迟");
                case DownloadManager.STATUS_RUNNING: // 正在下载
                    Log.e("_____________", ">>>正在下载");
                    break;
                case DownloadManager.STATUS_FAILED: // 下载失败
                    Log.e("_____________", ">>>下载失败");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL: // 下载完成
                    Log.e("_____________", ">>>下载完成");
                    // The flag is kept per file name, so only a launch that finds this video's file
                    // plays it without downloading.
                    DataCache.setNoClearBoolean("mp4" + fileName, true);
                    customVideoLayout.setVisibility(View.GONE);
                    VideoDetailInfo videoDetailInfo=new VideoDetailInfo();
                    File externalFilesDir = new File(Environment.getExternalStorageDirectory()+ "/download/", fileName);
                    videoDetailInfo.setVideoPath(externalFilesDir.getPath());
                    videoPlayer.setUp(externalFilesDir.getPath(), videoTitle);
                    videoPlayer.startVideo();
                    progressText.setText("100.0");
                    progressLayout.setVisibility(View.GONE);
                    customVideoLayout.setVisibility(View.GONE);
                    break;
            }
        }
        cursor.close();
    }
    private void startDownload(String downloadUrl, String fileName) {

        // Until this download completes, the file in Downloads is not this video's whole copy.
        DataCache.setNoClearBoolean("mp4" + fileName, false);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        // Roaming data is not used for this download.
        request.setAllowedOverRoaming(false);
        // The type comes from the URL's extension; for example, a URL ending in clip.mp4 gives mp4
        // and so video/mp4.
        String mimeString = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(downloadUrl));
        request.setMimeType(mimeString);
        // The download shows in the system notification and in the Downloads app.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(true);
            // The name taken from the URL fixes both the path and the DataCache key, so two URLs
            // with the same last segment share one file and one flag.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

        // 获取 DownloadManager 实例
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId = downloadManager.enqueue(request);

        // 注册一个 ContentObserver
        downloadProgressObserver = new DownloadProgressObserver(new Handler(Looper.getMainLooper()));
        // Descendant notifications are on, so a change to any download row triggers onChange,
        // which then narrows to downloadId.
        getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, downloadProgressObserver);
    }
    private String extractFileName(String fileUrl) {
        // Keeps everything after the last slash, query string included: .../v/a.mp4 gives a.mp4,
        // and a string with no slash is returned whole since lastIndexOf gives -1.
        int lastIndex = fileUrl.lastIndexOf("/");
        return fileUrl.substring(lastIndex + 1);
    }
    // 自定义 ContentObserver 来更新进度信息
    class DownloadProgressObserver extends ContentObserver {
        public DownloadProgressObserver(Handler handler) {
            super(handler);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public void onChange(boolean selfChange) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).query(query);
            if (cursor != null && cursor.moveToFirst()) {
                int totalSizeIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                int downloadedSizeIndex = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                long totalSize = cursor.getLong(totalSizeIndex);
                long downloadedSize = cursor.getLong(downloadedSizeIndex);
                // The total is not known yet early on; the guard skips those updates and avoids
                // dividing by zero.
                if (totalSize > 0) {
                    // 获取当前下载的百分比
                    float progress = (downloadedSize / (float) totalSize) * 100;
                    // 使用取整方法
                    double roundedNumber = Math.floor(progress);
                    // Example: 3,500,000 of 10,000,000 bytes gives 35.0, shown as 35 in the text
                    // and set as 35 on the bar.
                    progressText.setText(String.valueOf(Math.round(progress)));
                    progressLines.setProgress( Math.round(progress));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    /**
     * Only prints whether the file exists; nothing is created on disk.
     */
    public static void judeFileExists(File file) {
        if (file.exists()) {
            System.out.println("file exists");
        } else {
            System.out.println("file not exists, create it ...");
        }
    }

    /**
     * The receiver registered in onCreate is unregistered in onDestroy().
     */
    @Override
    public void finish() {
        super.finish();
    }

    public static void start(Context context, String videoUrl, String videoTitle) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra("info", videoUrl);
        intent.putExtra("title", videoTitle);
        context.startActivity(intent);
    }

    /**
     * Without a title extra, onCreate falls back to an empty title.
     */
    public static void start(Context context, String videoUrl) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra("info", videoUrl);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // When Jzvd.backPress() reports that it handled the key, the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nothing here restarts playback when the screen returns.
        Jzvd.releaseAllVideos();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Fullscreen follows orientation: added in landscape, cleared in portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(downloadReceiver);
        // The observer exists only if startDownload ran, so it is absent when the local file was
        // played.
        if (downloadProgressObserver != null) {
            getContentResolver().unregisterContentObserver(downloadProgressObserver);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        // The title bar's back icon and its word 返回 close the screen (this is no BaseActivity, which wires them).
        ((Toolbar) findViewById(com.fenvavo.epk.R.id.toolbar)).setNavigationOnClickListener(v -> onBackPressed());
        findViewById(com.fenvavo.epk.R.id.toolbar_back).setOnClickListener(v -> onBackPressed());
        videoTitle = getIntent().getStringExtra("title");
        if (videoTitle==null){
            videoTitle = "";
        }
        videoPlayer = findViewById(R.id.jz_video);

        videoPlayer.l.setVisibility(View.GONE);
        videoPlayer.l0.setVisibility(View.VISIBLE);

        videoPlayer.l0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoPlayer != null) {
                    videoPlayer.backPress(VideoDetailActivity.this);
                }
            }
        });
        videoPlayer.p0.setOnClickListener(null);
        // SAVE_PROGRESS is static, so this setting holds for every Jzvd player in the process from
        // here on.
        Jzvd.SAVE_PROGRESS = false;
        // Must not be null, since extractFileName calls lastIndexOf on it.
        videoUrl = getIntent().getStringExtra("info");
        customVideoLayout = findViewById(R.id.custvideo);
        progressLines = findViewById(R.id.pv_lines);
        progressLayout = findViewById(R.id.rv_progress);
        progressText = findViewById(R.id.tv_progress);
        fileName = extractFileName(videoUrl);
        String url = PathUtils.getExternalDownloadsPath() + "/" + fileName;
        File file = new File(url);
        // A file left by an unfinished download has its flag false, because startDownload clears
        // the flag first, so such a file is deleted and fetched again rather than played.
        if (file.exists()) {
            boolean mp4 = DataCache.getNoClearBoolean("mp4" + fileName, false);
            if (mp4) {
                progressLayout.setVisibility(View.GONE);
                customVideoLayout.setVisibility(View.GONE);
                VideoDetailInfo videoDetailInfo = new VideoDetailInfo();
                videoDetailInfo.setVideoPath(new File(getExternalFilesDir(null).getPath() + "/download/", fileName).getPath());
                videoPlayer.setUp(file.getPath(), videoTitle);
                videoPlayer.startVideo();
            } else {
                progressLayout.setVisibility(View.VISIBLE);
                customVideoLayout.setVisibility(View.VISIBLE);
                file.delete();
                // startDownload sets downloadManager and downloadId on this thread; the receiver
                // and observer read them on the main thread.
                new Thread(new Runnable() {
                    public void run() {
                        startDownload(videoUrl, extractFileName(videoUrl));
                    }
                }
                ).start();
            }
        } else {
            progressLayout.setVisibility(View.VISIBLE);
            customVideoLayout.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                public void run() {
                    startDownload(videoUrl, extractFileName(videoUrl));
                }
            }
            ).start();
        }
        // 注册下载完成广播接收器
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered on every path, local playback included, which matches the unconditional
        // unregister in onDestroy.
        registerReceiver(downloadReceiver, filter);
    }
}
