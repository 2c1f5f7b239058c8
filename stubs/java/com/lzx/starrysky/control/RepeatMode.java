// Stand-in for StarrySky (not served by any registry): the repeat mode (100 list, 200 one song) and whether
// the list loops.
package com.lzx.starrysky.control;

public class RepeatMode {
    public static final int REPEAT_MODE_NONE = 100;
    public static final int REPEAT_MODE_ONE = 200;

    private final int repeatMode;
    private final boolean isLoop;

    public RepeatMode(int repeatMode, boolean isLoop) {
        this.repeatMode = repeatMode;
        this.isLoop = isLoop;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public boolean isLoop() {
        return isLoop;
    }
}
