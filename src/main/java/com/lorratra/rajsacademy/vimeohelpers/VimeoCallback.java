/*
 * Receives either a resolved video URL or a VimeoException as the result of a Vimeo lookup.
 */
package com.lorratra.rajsacademy.vimeohelpers;

import com.lorratra.rajsacademy.Exceptions.VimeoException;

public interface VimeoCallback {
    void vimeoURLCallback(String videoUrl);

    void videoExceptionCallback(VimeoException vimeoException);
}
