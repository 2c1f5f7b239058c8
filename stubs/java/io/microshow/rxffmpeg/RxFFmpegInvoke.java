// Stand-in for RxFFmpeg (io.microshow.rxffmpeg, no registry serves it; its FFmpeg is a native Android
// library): runs the command ("ffmpeg", "-y", "-i", ...) with the machine's ffmpeg program when there
// is one, and returns its exit code; without one the command fails with code 1.
package io.microshow.rxffmpeg;

import java.io.IOException;

public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    /** Runs the command to its end on the calling thread; 0 means it succeeded. */
    public int runCommand(String[] command, IFFmpegListener listener) {
        int code;
        String error = null;
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            code = process.waitFor();
            if (code != 0) error = "ffmpeg exited with " + code;
        } catch (IOException e) {
            code = 1;
            error = "ffmpeg can't run: " + e.getMessage();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            code = 1;
            error = "interrupted";
        }
        if (listener != null) {
            if (error == null) listener.onFinish();
            else listener.onError(error);
        }
        return code;
    }

    public interface IFFmpegListener {
        void onFinish();

        void onProgress(int progress, long progressTime);

        void onCancel();

        void onError(String message);
    }
}
