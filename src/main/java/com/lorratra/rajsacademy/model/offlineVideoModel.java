package com.lorratra.rajsacademy.model;

import android.net.Uri;

/**
 * Holder for one downloaded video file, filled through setters: its file name, location and
 * duration text.
 */
public class offlineVideoModel {
    /**
     * No constructor sets these fields, so each getter returns null until its setter has run.
     */
    String videoTitle;
    Uri videoUri;
    /**
     * Display text, not milliseconds.
     */
    String videoDuration;

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    public void setVideoUri(Uri videoUri) {
        this.videoUri = videoUri;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }
}
