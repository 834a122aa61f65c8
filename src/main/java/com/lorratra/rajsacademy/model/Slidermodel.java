package com.lorratra.rajsacademy.model;

/**
 * Plain holder for one banner slide: a drawable resource id and the text shown with it.
 */
public class Slidermodel {
    /**
     * An Android resource id, not a bitmap or a URL.
     */
    int image;
    String title;

    public Slidermodel(int image, String title) {
        this.image = image;
        this.title = title;
    }

    public int getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }
}
