package ffmpeg;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * The list file that ffmpeg's concat input reads: one "file '<path>'" line a video, in order.
 */
public final class FFmpegInputFiles {

    private FFmpegInputFiles() {
    }

    /**
     * Writes the list into the app's cache directory and returns its path.
     */
    public static String createInputFile(Context context, String... paths) throws IOException {
        File listFile = new File(context.getCacheDir(), "ffmpeg_concat.txt");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(listFile), StandardCharsets.UTF_8)) {
            for (String path : paths) {
                writer.write("file '" + path.replace("'", "'\\''") + "'\n");
            }
        }
        return listFile.getPath();
    }
}
