package app.media;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * 录制过程的回调接口。
 */
public interface RecordCallback {

    /**
     * 真正开始录制时的回调方法。
     */
    void onStart();

    /**
     * 录制出错回调。
     */
    void onError(int what, @NonNull String reason);

    /**
     * [毫秒] 文件实际长度(时长)。
     */
    void onDurationChanged(long millis);

    /**
     * 录制完成回调。
     */
    void onCompleted(@NonNull File file);

}
