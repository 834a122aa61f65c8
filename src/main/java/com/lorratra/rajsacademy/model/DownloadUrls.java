package com.lorratra.rajsacademy.model;

/**
 * Plain holder for one download option of a video: its quality label, size text and file URL.
 */
public class DownloadUrls {
    String quality;
    String size;
    String url;

    /**
     * size is display text, not a byte count. Nothing here parses it or checks the url.
     */
    public DownloadUrls(String quality, String size, String url) {
        this.quality = quality;
        this.size = size;
        this.url = url;
    }

    public String getQuality() {
        return quality;
    }

    public String getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }
}
