/*
 * Wraps a float playback position; SharedPrefManager in this package reads its field directly when
 * saving it.
 */
package com.lorratra.rajsacademy.webservice;

public class Playatt {
    float playat;

    public float getPlayat() {
        return playat;
    }

    public void setPlayat(float playat) {
        this.playat = playat;
    }

    public Playatt(float playat) {
        this.playat = playat;

    }
}
