// Stand-in for BDVideoPlayer (boredream; not served by any registry): a video's path and title.
package com.boredream.bdvideoplayer.bean;

public interface IVideoInfo {
    String getVideoPath();

    String getVideoTitle();

    void setVideoPath(String videoPath);

    void setVideoTitle(String title);
}
