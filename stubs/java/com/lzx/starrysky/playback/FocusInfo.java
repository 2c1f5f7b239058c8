// Stand-in for StarrySky (not served by any registry): the audio focus state a Playback reports.
package com.lzx.starrysky.playback;

public class FocusInfo {
    private final int audioFocusState;

    public FocusInfo(int audioFocusState) {
        this.audioFocusState = audioFocusState;
    }

    public int getAudioFocusState() {
        return audioFocusState;
    }
}
