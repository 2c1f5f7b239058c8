// Stand-in for StarrySky (not served by any registry): a Playback over android.media.MediaPlayer. When a song
// ends, the state goes back to STATE_IDLE.
package com.lzx.starrysky.playback;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.lzx.starrysky.SongInfo;

/**
 * Plays through android.media.MediaPlayer, where StarrySky's own playback is built on ExoPlayer;
 * this stub never calls the Callback's skipToNext, skipToPrevious or onFocusStateChange.
 */
public class MediaPlayback implements Playback {
    private final Context context;
    private MediaPlayer player;
    private SongInfo current;
    private Callback callback;
    private boolean prepared;

    public MediaPlayback(Context context) {
        this.context = context;
    }

    private void report(boolean playWhenReady, int state) {
        if (callback != null) {
            callback.onPlayerStateChanged(current, playWhenReady, state);
        }
    }

    private void fail(String message) {
        release();
        if (callback != null) {
            callback.onPlaybackError(current, message);
        }
        report(false, STATE_ERROR);
    }

    @Override
    public void play(SongInfo songInfo, boolean isPlayWhenReady) {
        if (songInfo == current && player != null && prepared) {
            if (isPlayWhenReady) {
                player.start();
                report(true, STATE_PLAYING);
            }
            return;
        }
        release();
        current = songInfo;
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (isPlayWhenReady) {
                mp.start();
                report(true, STATE_PLAYING);
            } else {
                report(false, STATE_PAUSED);
            }
        });
        player.setOnCompletionListener(mp -> report(false, STATE_IDLE));
        player.setOnErrorListener((mp, what, extra) -> {
            fail("MediaPlayer error " + what + "/" + extra);
            return true;
        });
        try {
            player.setDataSource(context, Uri.parse(songInfo.getSongUrl()));
            report(isPlayWhenReady, STATE_BUFFERING);
            player.prepareAsync();
        } catch (Exception e) {
            fail(String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void pause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
            report(false, STATE_PAUSED);
        }
    }

    @Override
    public void stop() {
        if (player != null) {
            release();
            report(false, STATE_IDLE);
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    @Override
    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    @Override
    public long getCurrentStreamPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return player != null && prepared ? player.getDuration() : -1;
    }

    @Override
    public void seekTo(long position) {
        if (player != null && prepared) {
            player.seekTo((int) position);
        }
    }

    @Override
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public SongInfo getCurrentSong() {
        return current;
    }
}
