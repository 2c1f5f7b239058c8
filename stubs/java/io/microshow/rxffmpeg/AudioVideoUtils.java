// Stand-in for RxFFmpeg (io.microshow.rxffmpeg, no registry serves it): media facts read through
// Android's MediaMetadataRetriever.
package io.microshow.rxffmpeg;

import android.media.MediaMetadataRetriever;

public class AudioVideoUtils {
    /** The video's duration in milliseconds, or 0 when it can't be read. */
    public static int getVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // already released
            }
        }
    }
}
