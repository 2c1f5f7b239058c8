// Stand-in for StarrySky (not served by any registry): the play-list player the app drives: it plays the
// queue through a MediaPlayback, follows the repeat mode when a song ends, reports each stage
// (SWITCH, BUFFERING, PLAYING, PAUSE, STOP, IDLE, ERROR) to the tagged listeners and to
// playbackState(), and the position every second to the progress listener.
package com.lzx.starrysky.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.lzx.starrysky.OnPlayProgressListener;
import com.lzx.starrysky.OnPlayerEventListener;
import com.lzx.starrysky.SongInfo;
import com.lzx.starrysky.manager.PlaybackStage;
import com.lzx.starrysky.playback.FocusInfo;
import com.lzx.starrysky.playback.MediaPlayback;
import com.lzx.starrysky.playback.Playback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PlayerControl {
    private final MediaPlayback playback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<SongInfo> playList = new ArrayList<>();
    private int index = -1;
    private RepeatMode repeatMode = new RepeatMode(RepeatMode.REPEAT_MODE_NONE, false);
    private final Map<String, OnPlayerEventListener> listeners = new LinkedHashMap<>();
    private OnPlayProgressListener progressListener;
    private final MutableLiveData<PlaybackStage> stage =
            new MutableLiveData<>(new PlaybackStage(PlaybackStage.IDLE, null, null));
    private boolean stopping;
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (progressListener != null) {
                progressListener.onPlayProgress(getPlayingPosition(), getDuration());
            }
            if (playback.isPlaying()) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public PlayerControl(Context context) {
        playback = new MediaPlayback(context);
        playback.setCallback(new Playback.Callback() {
            @Override
            public void onPlayerStateChanged(SongInfo songInfo, boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    case Playback.STATE_BUFFERING:
                        dispatch(PlaybackStage.BUFFERING, songInfo, null);
                        break;
                    case Playback.STATE_PLAYING:
                        dispatch(PlaybackStage.PLAYING, songInfo, null);
                        handler.removeCallbacks(progressTick);
                        handler.post(progressTick);
                        break;
                    case Playback.STATE_PAUSED:
                        dispatch(PlaybackStage.PAUSE, songInfo, null);
                        break;
                    case Playback.STATE_IDLE:
                        if (stopping) {
                            stopping = false;
                            dispatch(PlaybackStage.STOP, songInfo, null);
                        } else {
                            onCompletion(songInfo);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPlaybackError(SongInfo songInfo, String error) {
                dispatch(PlaybackStage.ERROR, songInfo, error);
            }

            @Override
            public void skipToNext() {
                PlayerControl.this.skipToNext();
            }

            @Override
            public void skipToPrevious() {
                PlayerControl.this.skipToPrevious();
            }

            // Audio-focus changes are dropped here, and this stub's MediaPlayback never asks for
            // audio focus or reports it, whereas StarrySky's player manages audio focus and
            // reports its changes through FocusInfo.
            @Override
            public void onFocusStateChange(FocusInfo info) {
            }
        });
    }

    private void dispatch(String name, SongInfo songInfo, String error) {
        Runnable run = () -> {
            PlaybackStage value = new PlaybackStage(name, songInfo, error);
            stage.setValue(value);
            for (OnPlayerEventListener listener : new ArrayList<>(listeners.values())) {
                listener.onPlaybackStageChange(value);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            handler.post(run);
        }
    }

    private void onCompletion(SongInfo songInfo) {
        if (repeatMode.getRepeatMode() == RepeatMode.REPEAT_MODE_ONE && index >= 0) {
            playAt(index);
        } else if (index + 1 < playList.size()) {
            playAt(index + 1);
        } else if (repeatMode.isLoop() && !playList.isEmpty()) {
            playAt(0);
        } else {
            dispatch(PlaybackStage.IDLE, songInfo, null);
        }
    }

    private void playAt(int position) {
        index = position;
        SongInfo song = playList.get(position);
        dispatch(PlaybackStage.SWITCH, song, null);
        playback.play(song, true);
    }

    private int indexOf(SongInfo info) {
        for (int i = 0; i < playList.size(); i++) {
            if (playList.get(i).getSongId().equals(info.getSongId())) {
                return i;
            }
        }
        return -1;
    }

    public void playMusicByInfo(SongInfo info) {
        int position = indexOf(info);
        if (position < 0) {
            playList.add(info);
            position = playList.size() - 1;
        }
        playAt(position);
    }

    public void pauseMusic() {
        playback.pause();
    }

    public void restoreMusic() {
        SongInfo song = getNowPlayingSongInfo();
        if (song != null && !playback.isPlaying()) {
            playback.play(song, true);
        }
    }

    public void stopMusic() {
        handler.removeCallbacks(progressTick);
        if (playback.getCurrentSong() != null) {
            stopping = true;
            playback.stop();
            stopping = false;
        }
    }

    public void skipToNext() {
        if (playList.isEmpty()) {
            return;
        }
        if (index + 1 < playList.size()) {
            playAt(index + 1);
        } else if (repeatMode.isLoop()) {
            playAt(0);
        }
    }

    public void skipToPrevious() {
        if (playList.isEmpty()) {
            return;
        }
        if (index > 0) {
            playAt(index - 1);
        } else if (repeatMode.isLoop()) {
            playAt(playList.size() - 1);
        }
    }

    public boolean isPlaying() {
        return playback.isPlaying();
    }

    public SongInfo getNowPlayingSongInfo() {
        return index >= 0 && index < playList.size() ? playList.get(index) : null;
    }

    public List<SongInfo> getPlayList() {
        return playList;
    }

    public void updatePlayList(List<SongInfo> songs) {
        SongInfo now = getNowPlayingSongInfo();
        playList.clear();
        playList.addAll(songs);
        index = now == null ? -1 : indexOf(now);
    }

    public void clearPlayList() {
        playList.clear();
        index = -1;
    }

    public void addPlayerEventListener(OnPlayerEventListener listener, String tag) {
        listeners.put(tag, listener);
    }

    public void removePlayerEventListener(String tag) {
        listeners.remove(tag);
    }

    public void setOnPlayProgressListener(OnPlayProgressListener listener) {
        progressListener = listener;
    }

    public long getDuration() {
        return playback.getDuration();
    }

    public long getPlayingPosition() {
        return playback.getCurrentStreamPosition();
    }

    public void seekTo(long position) {
        playback.seekTo(position);
    }

    public RepeatMode getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(int mode, boolean isLoop) {
        repeatMode = new RepeatMode(mode, isLoop);
    }

    public MutableLiveData<PlaybackStage> playbackState() {
        return stage;
    }
}
