package screenrecord;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;

import com.fenvavo.epk.run.screen.RecordConfig;
import com.fenvavo.epk.run.screen.ScreenRecordManager;

import java.io.File;
import java.io.IOException;

/**
 * Screen capture through MediaProjection into a MediaRecorder. requestCapture starts the
 * foreground service that capture needs and asks the user; createVirtualDisplay takes the answer,
 * mirrors the screen into the recorder and starts it; stopRecording ends the file, stopOther drops
 * a capture without keeping it.
 */
public final class ScreenCaptureHelper {
    public static final int REQUEST_CODE = 2023;
    private static final ScreenCaptureHelper INSTANCE = new ScreenCaptureHelper();

    private Context context;
    private RecordConfig config;
    private File outFile;
    private MediaProjection projection;
    private VirtualDisplay display;
    private MediaRecorder recorder;
    private long startedAt;

    private ScreenCaptureHelper() {
    }

    public static ScreenCaptureHelper getInstance() {
        return INSTANCE;
    }

    public void requestCapture(Activity activity, RecordConfig recordConfig) {
        context = activity.getApplicationContext();
        config = recordConfig;
        Intent service = new Intent(activity, ScreenRecordService.class)
                .putExtra(ScreenRecordService.EXTRA_ICON, recordConfig.getNotificationIcon())
                .putExtra(ScreenRecordService.EXTRA_CONTENT, recordConfig.getNotificationContent());
        ContextCompat.startForegroundService(activity, service);
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        activity.startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CODE);
    }

    /**
     * Takes the answer to requestCapture. When the user allowed capture it makes the virtual
     * display that mirrors the screen into the recorder (with the microphone when withAudio),
     * starts recording when record is true, and returns true; otherwise it returns false.
     */
    public boolean createVirtualDisplay(int requestCode, int resultCode, Intent data, boolean withAudio, boolean record) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null || config == null) {
            return false;
        }
        MediaProjectionManager manager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        projection = manager.getMediaProjection(resultCode, data);
        if (projection == null) {
            return false;
        }
        projection.registerCallback(new MediaProjection.Callback() {
        }, null);
        try {
            recorder = newRecorder(withAudio);
        } catch (IOException | RuntimeException e) {
            stopOther();
            ScreenRecordManager.dispatchError(1, String.valueOf(e.getMessage()));
            return false;
        }
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        display = projection.createVirtualDisplay("screen_record", config.getMaxWidth(), config.getMaxHeight(), dpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.getSurface(), null, null);
        if (record) {
            recorder.start();
            startedAt = SystemClock.elapsedRealtime();
        }
        return true;
    }

    private MediaRecorder newRecorder(boolean withAudio) throws IOException {
        outFile = config.getOutFile() != null ? config.getOutFile()
                : new File(config.getOutputDir(), System.currentTimeMillis() + ".mp4");
        outFile.getParentFile().mkdirs();
        MediaRecorder r = new MediaRecorder();
        try {
        if (withAudio) {
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
        }
        r.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        r.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        if (withAudio) {
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }
        r.setVideoSize(config.getMaxWidth(), config.getMaxHeight());
        r.setVideoEncodingBitRate(config.getBitrate());
        r.setVideoFrameRate(config.getFps());
        r.setMaxDuration(config.getMaxDurationSec() * 1000);
        r.setOnInfoListener((mr, what, extra) -> {
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                ScreenRecordManager.stop();
            }
        });
        r.setOutputFile(outFile.getPath());
        r.prepare();
        } catch (IOException | RuntimeException e) {
            r.release();
            throw e;
        }
        return r;
    }

    /** How long the current recording has run, in milliseconds; 0 when none runs. */
    public long getDurationMillis() {
        return startedAt > 0 ? SystemClock.elapsedRealtime() - startedAt : 0;
    }

    /** Ends the recording and returns its file, or null when nothing was being recorded. */
    public File stopRecording() {
        File file = null;
        if (recorder != null && startedAt > 0) {
            try {
                recorder.stop();
                file = outFile;
            } catch (RuntimeException e) {
                ScreenRecordManager.dispatchError(2, String.valueOf(e.getMessage()));
            }
        }
        stopOther();
        return file;
    }

    public void stopService(Context context) {
        context.stopService(new Intent(context, ScreenRecordService.class));
    }

    /** Releases the recorder, the virtual display and the projection; an unfinished recording is dropped. */
    public void stopOther() {
        startedAt = 0;
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (display != null) {
            display.release();
            display = null;
        }
        if (projection != null) {
            projection.stop();
            projection = null;
        }
    }
}
