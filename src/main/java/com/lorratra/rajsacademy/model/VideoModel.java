/*
 * Holds a video's class id, URL and description, all set together through the single constructor
 * and changeable with setters. With no default constructor, each instance needs all three values
 * at creation, though nulls are accepted.
 */
package com.lorratra.rajsacademy.model;

public class VideoModel {
    String class_id;

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    String videourl;
    String discription;

    public String getDiscription() {
        return discription;
    }

    public void setDiscription(String discription) {
        this.discription = discription;
    }

    public VideoModel(String class_id, String videourl, String discription) {
        this.class_id = class_id;
        this.videourl = videourl;
        this.discription = discription;
    }
}
