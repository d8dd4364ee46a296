package com.talveto.app.bean;

import java.io.Serializable;

/**
 * One video of a project case. It travels between screens as a Serializable extra and is sent
 * back to the server as JSON, so the field names are the request keys.
 */
public class CaseVideo implements Serializable {
    /**
     * Every field must stay serializable, or putting the video into an Intent extra fails.
     */
    private String videoImg;    //视频封面
    private String videoUrl;
    private String videoTitle;

    public String getVideoImg() {
        return videoImg;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }
}
