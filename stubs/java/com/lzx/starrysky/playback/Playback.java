// Stand-in for StarrySky (not served by any registry): one player, playing one song at a time through
// android.media.MediaPlayer and telling its Callback the player state.
package com.lzx.starrysky.playback;

import com.lzx.starrysky.SongInfo;

public interface Playback {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_PLAYING = 3;
    int STATE_PAUSED = 4;
    int STATE_ERROR = 6;

    void play(SongInfo songInfo, boolean isPlayWhenReady);

    void pause();

    void stop();

    boolean isPlaying();

    long getCurrentStreamPosition();

    long getDuration();

    void seekTo(long position);

    void setCallback(Callback callback);

    interface Callback {
        void onPlayerStateChanged(SongInfo songInfo, boolean playWhenReady, int playbackState);

        void onPlaybackError(SongInfo songInfo, String error);

        void skipToNext();

        void skipToPrevious();

        void onFocusStateChange(FocusInfo info);
    }
}
