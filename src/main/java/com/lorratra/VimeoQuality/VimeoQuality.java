/*
 * Enumerates three Vimeo video quality levels: sd, hd and mobile.
 */
package com.lorratra.VimeoQuality;

public enum VimeoQuality {
    sd,
    hd,
    mobile
}
