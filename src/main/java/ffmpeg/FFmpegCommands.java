package ffmpeg;

import java.util.Locale;

/**
 * The ffmpeg command lines of the track video, as argument arrays for RxFFmpegInvoke.runCommand.
 * Every command overwrites its output (-y).
 */
public final class FFmpegCommands {

    private FFmpegCommands() {
    }

    /**
     * A video showing the still image for as long as the audio plays, with that audio.
     */
    public static String[] image2Video2(String imagePath, String audioPath, String outputPath) {
        return new String[]{"ffmpeg", "-y", "-loop", "1", "-i", imagePath, "-i", audioPath,
                "-c:v", "libx264", "-tune", "stillimage", "-pix_fmt", "yuv420p",
                "-vf", "scale=trunc(iw/2)*2:trunc(ih/2)*2", "-c:a", "aac", "-shortest", outputPath};
    }

    /**
     * The video re-encoded to the one format (H.264 at 30 fps, AAC 44.1 kHz stereo) that the
     * concatenation needs from all its parts.
     */
    public static String[] formatVideo(String inputPath, String outputPath) {
        return new String[]{"ffmpeg", "-y", "-i", inputPath,
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-r", "30",
                "-vf", "scale=trunc(iw/2)*2:trunc(ih/2)*2",
                "-c:a", "aac", "-ar", "44100", "-ac", "2", outputPath};
    }

    /**
     * A silent AAC track of the given length in milliseconds.
     */
    public static String[] makeMuteAudio(String outputPath, String durationMillis) {
        String seconds = String.format(Locale.US, "%.3f", Long.parseLong(durationMillis) / 1000.0);
        return new String[]{"ffmpeg", "-y", "-f", "lavfi", "-i", "anullsrc=channel_layout=stereo:sample_rate=44100",
                "-t", seconds, "-c:a", "aac", outputPath};
    }

    /**
     * The video's picture with the audio file as its sound, as long as the shorter of the two.
     */
    public static String[] mixAudioVideo(String videoPath, String audioPath, String outputPath) {
        return new String[]{"ffmpeg", "-y", "-i", videoPath, "-i", audioPath,
                "-map", "0:v:0", "-map", "1:a:0", "-c:v", "copy", "-c:a", "aac", "-shortest", outputPath};
    }

    /**
     * The videos named in the list file (see FFmpegInputFiles) joined one after the other.
     */
    public static String[] concatVideo(String listFilePath, String outputPath) {
        return new String[]{"ffmpeg", "-y", "-f", "concat", "-safe", "0", "-i", listFilePath, "-c", "copy", outputPath};
    }
}
