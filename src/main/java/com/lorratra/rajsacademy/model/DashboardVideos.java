/*
 * Holds one dashboard video entry: a sub-topic id, its name and the video URL, all kept as strings
 * and supplied together in the only constructor. The fields are package-private, so classes in
 * this package can read them without the getters.
 */
package com.lorratra.rajsacademy.model;

public class DashboardVideos {
    String v_sub_topic_id;
    String v_sub_topic_name;
    String videourl;

    public DashboardVideos(String v_sub_topic_id, String v_sub_topic_name, String videourl) {
        this.v_sub_topic_id = v_sub_topic_id;
        this.v_sub_topic_name = v_sub_topic_name;
        this.videourl = videourl;
    }

    public String getV_sub_topic_id() {
        return v_sub_topic_id;
    }

    public void setV_sub_topic_id(String v_sub_topic_id) {
        this.v_sub_topic_id = v_sub_topic_id;
    }

    public String getV_sub_topic_name() {
        return v_sub_topic_name;
    }

    public void setV_sub_topic_name(String v_sub_topic_name) {
        this.v_sub_topic_name = v_sub_topic_name;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }
}
