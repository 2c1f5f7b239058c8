/*
 * Implements IVideoInfo with a title and a video path held in public fields. The fields and the
 * interface getters and setters read and write the same values.
 */
package com.fenvavo.epk.bean;

import com.boredream.bdvideoplayer.bean.IVideoInfo;

public class VideoDetailInfo implements IVideoInfo {
    public String title;
    public String videoPath;

    @Override
    public String getVideoPath() {
        return videoPath;
    }

    @Override
    public String getVideoTitle() {
        return title;
    }

    @Override
    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    @Override
    public void setVideoTitle(String title) {
        this.title = title;
    }
}
