// Stand-in for StarrySky (not served by any registry): told the position of the playing song every second.
package com.lzx.starrysky;

public interface OnPlayProgressListener {
    void onPlayProgress(long currPos, long duration);
}
