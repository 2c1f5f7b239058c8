/*
 * A press-and-hold voice recording control. ACTION_DOWN starts a MediaRecorder that writes AAC
 * ADTS to a timestamped file in FileUtils2.chatDir and shows a status dialog. Releasing the finger
 * inside the view finishes the recording, and releasing it above the top edge cancels it.
 * finishRecord rejects clips shorter than minRecordMillis, reads the duration with MediaPlayer and
 * reports the path and whole seconds to OnFinishedRecordListener. Dialog icons are changed only
 * through uiHandler messages, and stopRecorder is the one teardown path, reached directly and from
 * the dialog's dismiss listener.
 */
package com.fenvavo.epk.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.chat.ImSocketManager;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.fenvavo.epk.R;
import com.fenvavo.epk.utils.FileUtils2;

import java.io.File;

public class RecordButton extends LinearLayout{
    //语音 动画
    private static int[] volumeIcons = {
            R.drawable.ic_volume_0,
            R.drawable.ic_volume_1,
            R.drawable.ic_volume_2,
            R.drawable.ic_volume_3,
            R.drawable.ic_volume_4,
            R.drawable.ic_volume_5,
            R.drawable.ic_volume_6,
            R.drawable.ic_volume_7,
            R.drawable.ic_volume_8,
    };
    /**
     * Static, so the start time is shared by all instances; the minimum and maximum duration
     * checks compare against it.
     */
    private static long recordStartTime;
    /**
     * Must be set through setTvText before the first touch, since onTouchEvent writes to it
     * without a null check.
     */
    TextView holdHintView;
    private MediaRecorder recorder;
    private AmplitudeThread amplitudeThread;
    private Dialog recordDialog;
    private static View dialogView;
    private ImageView stateImage;
    private TextView stateText;
    private AnimationDrawable micAnimation;
    private String outputPath;
    private OnFinishedRecordListener finishedListener;
    private OnTouchEventListener touchListener;
    private float touchY;
    private int minRecordMillis = 1000;
    /**
     * 31000 ms; ACTION_MOVE ends the recording once this much time has passed, so the limit is
     * checked only while the finger moves.
     */
    private int maxRecordMillis = 1000 * 30 + 1000;
    /**
     * Starts at construction time, so requestPermiss ignores calls in the first second after the
     * view is created.
     */
    long lastPermissionRequest = System.currentTimeMillis();
    boolean recording = false;

    private boolean hasAudioPermission() {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void finishRecord() {
        recording = false;
        // The clip is too short: show a warning, delete the file, and post -100 so the recorder
        // stops and the dialog closes 500 ms later, leaving the warning visible for that time.
        if (System.currentTimeMillis() - recordStartTime < minRecordMillis) {
            uiHandler.sendEmptyMessageDelayed(-100, 500);
            stateImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_wraning));
            stateText.setText("录音时间太短");
            micAnimation.stop();
            new File(outputPath).delete();
        } else {
            stopRecorder();
            recordDialog.dismiss();
            LogUtils.e("录音完成的路径:" + outputPath);
            // The duration is read back from the written file; prepare failures are swallowed.
            MediaPlayer player = new MediaPlayer();
            try {
                player.setDataSource(outputPath);
                player.prepare();
                player.getDuration();
                LogUtils.e("获取到的时长:" + player.getDuration() / 1000);
            } catch (Exception e) {
            }
            if(finishedListener != null) {
                // Milliseconds become whole seconds, rounded down, with a floor of 1: 2500 ms
                // reports 2, and 0 or an error value reports 1.
                int duration = player.getDuration() / 1000;
                finishedListener.onFinishedRecord(outputPath, duration>0?duration:1);
            }
            player.release();
        }
    }

    private Handler uiHandler;

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        // The no-argument Handler binds to the looper of the thread that constructs the view. -100
        // means delayed teardown, -1 does nothing, and any other value indexes volumeIcons.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case -100:
                        stopRecorder();
                        recordDialog.dismiss();
                        break;
                    case -1:
                        break;
                    default:
                        stateImage.setImageResource(
                                volumeIcons[msg.what]);
                }
            }
        };
    }

    private void startRecord() {
        // A pending teardown from a short clip is run now instead of later, so the delayed message
        // cannot close the dialog of this new recording.
        if (uiHandler.hasMessages(-100)) {
            uiHandler.removeMessages(-100);
            stopRecorder();
            recordDialog.dismiss();
        }
        recordStartTime = System.currentTimeMillis();
        recording = true;
        recordDialog = new Dialog(getContext(), R.style.like_toast_dialog_style);
        dialogView = View.inflate(getContext(), R.layout.dialog_record, null);
        stateImage = (ImageView) dialogView.findViewById(R.id.rc_audio_state_image);
        stateText = (TextView) dialogView.findViewById(R.id.rc_audio_state_text);
        stateImage.setImageDrawable(getResources().getDrawable(R.drawable.anim_mic));
        micAnimation = (AnimationDrawable) stateImage.getDrawable();
        micAnimation.start();
        stateImage.setVisibility(View.VISIBLE);
        stateText.setVisibility(View.VISIBLE);
        stateText.setText("手指上滑,取消发送");
        recordDialog.setContentView(dialogView, new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        recordDialog.setOnDismissListener(dismissListener);
        WindowManager.LayoutParams lp = recordDialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // The file name is the current time in milliseconds, so each press gets a new file.
        outputPath = FileUtils2.chatDir + "/" + System.currentTimeMillis() + ".aac";
        prepareRecorder();
        // prepareRecorder clears recording when the recorder fails to start, so the dialog is
        // shown only for a running recorder.
        if (recording)
            recordDialog.show();
    }

    private void prepareRecorder() {
        // A leftover recorder is reset and reused; otherwise a new one is made. The calls below
        // follow the order MediaRecorder requires: source, format, encoder, output file, prepare,
        // start.
        if (recorder != null)
            recorder.reset();
        else
            recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        File file = new File(outputPath);
        LogUtils.e("创建文件的路径:" + outputPath);
        LogUtils.e("文件创建成功:" + file.exists());
        recorder.setOutputFile(outputPath);
        try {
            FileUtils.createOrExistsFile(outputPath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // On failure the recorder is released and dropped, and the empty file is deleted, so
            // the next press starts fresh.
            LogUtils.e("preparestart异常,重新开始录音:" + e.toString());
            e.printStackTrace();
            recorder.release();
            recorder = null;
            recording = false;
            new File(outputPath).delete();
        }
    }

    private void stopRecorder() {
        if (amplitudeThread != null) {
            amplitudeThread.exit();
            amplitudeThread = null;
        }
        if (recorder != null) {
            try {
                // stop() throws RuntimeException when no valid audio was captured, for example
                // right after start; the finally block still closes the dialog.
                recorder.stop();
                recorder.reset();
                recorder.release();
                recorder = null;
            } catch (RuntimeException e) {
                e.printStackTrace();
                if (!recordDialog.isShowing())
                    return;
            } finally {
                if (recordDialog.isShowing())
                    recordDialog.dismiss();
            }

        }
    }

    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Dialog dismissal from any cause, including the back key, stops the recorder. A
            // repeat call finds recorder null and skips the recorder part.
            stopRecorder();
        }
    };

    /**
     * Stops without notifying the listener and deletes the partial file.
     */
    public void cancelRecord() {
        recording = false;
        stopRecorder();
        recordDialog.dismiss();
        new File(outputPath).delete();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without the microphone permission, every event is consumed and only triggers a throttled
        // permission request, so no recording starts.
        if (!hasAudioPermission()) {
            requestPermiss();
            return true;
        }
        // Y is relative to this view, so a negative value means the finger has moved above its top
        // edge, which is the cancel zone.
        this.touchY = event.getY();

        if (stateText != null && stateImage != null && this.touchY < 0) {
            stateText.setText("松开手指,取消发送");
            stateImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_cancel));
        } else if (stateText != null) {
            stateText.setText("手指上滑,取消发送");
        }

        //对其进行动作评估
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // Returning false on ACTION_DOWN means the rest of this gesture is not delivered
                // to this view, and the touch listener is not called.
                if (!ImSocketManager.getInstance().connected) {
                    return false;
                }
                holdHintView.setText("松开发送");
                startRecord();
                break;

            case MotionEvent.ACTION_MOVE:
                if (System.currentTimeMillis() - recordStartTime >= maxRecordMillis && recording) {
                    holdHintView.setText("按住说话");
                    finishRecord();
                    return true;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                holdHintView.setText("按住说话");
                // Release inside the view sends the recording; release above it discards it.
                if (touchY >= 0 && recording) {
                    finishRecord();
                } else if (touchY < 0 && recording) {
                    cancelRecord();
                } else if (recording) {
                    cancelRecord();
                }
                break;
        }

        if(touchListener != null){
            touchListener.onToucnEvent(event);
        }
        return true;
    }

    public void requestPermiss() {
        // Requests within 1000 ms of the last one are ignored, so repeated touches do not stack
        // permission prompts.
        if (System.currentTimeMillis() - lastPermissionRequest < 1000) {
            return;
        }
        lastPermissionRequest = System.currentTimeMillis();
        PermissionUtils.permission("MICROPHONE")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {

                    }

                    @Override
                    public void onDenied() {
                        ToastUtils.showShort("无录音权限");
                    }
                }).request();
    }

    /**
     * Polls the recorder's peak amplitude every 200 ms while running is true and the recorder
     * exists, and posts volume levels to uiHandler because the dialog views may only be touched on
     * the UI thread.
     */
    private class AmplitudeThread extends Thread {

        private volatile boolean running;

        public void exit() {
            running = false;
        }

        @Override
        public void run() {
            while (running && recorder != null) {
                // Scaled into 600-unit steps, then grouped five steps per icon. A peak of 9000
                // gives 15, then 15 / 5 = 3, so ic_volume_3 is shown. Groups of 7 and up all map
                // to 7, and no level is posted while the finger is in the cancel zone.
                int amplitude = recorder.getMaxAmplitude() / 600;
                if (amplitude != 0 && touchY >= 0) {
                    if (amplitude / 5 == 0) {
                        uiHandler.sendEmptyMessage(0);
                    } else if (amplitude / 5 == 1) {
                        uiHandler.sendEmptyMessage(1);
                    } else if (amplitude / 5 == 2) {
                        uiHandler.sendEmptyMessage(2);
                    } else if (amplitude / 5 == 3) {
                        uiHandler.sendEmptyMessage(3);
                    } else if (amplitude / 5 == 4) {
                        uiHandler.sendEmptyMessage(4);
                    } else if (amplitude / 5 == 5) {
                        uiHandler.sendEmptyMessage(5);
                    } else if (amplitude / 5 == 6) {
                        uiHandler.sendEmptyMessage(6);
                    } else {
                        uiHandler.sendEmptyMessage(7);
                    }
                }
                uiHandler.sendEmptyMessage(-1);
                try {
                    sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHandler();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandler();
    }

    public RecordButton(Context context) {
        super(context);
        initHandler();
    }


    public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
        finishedListener = listener;
    }

    public void setOtouchLisner(OnTouchEventListener listener){
        touchListener = listener;
    }

    public void setTvText(TextView tvtext) {
        holdHintView = tvtext;
    }


    public interface OnFinishedRecordListener {
        void onFinishedRecord(String audioPath, int time);
    }


    public interface OnTouchEventListener{
        void onToucnEvent(MotionEvent event);
    }
}
