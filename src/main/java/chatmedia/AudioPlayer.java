package chatmedia;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * Plays one voice message at a time: a new clip stops the one playing.
 */
public final class AudioPlayer {

    private static MediaPlayer mediaPlayer;

    private AudioPlayer() {
    }

    /**
     * Plays the file or URL from the start; onCompletion is called when it ends. A clip that
     * can't be read is logged and not played.
     */
    public static synchronized void playSound(Context context, String path, MediaPlayer.OnCompletionListener onCompletion) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                mp.reset();
                return false;
            });
        } else {
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build());
            mediaPlayer.setOnCompletionListener(onCompletion);
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException | IllegalStateException e) {
            Log.w("AudioPlayer", "can't play " + path + ": " + e);
            mediaPlayer.reset();
        }
    }

    public static synchronized void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }
}
