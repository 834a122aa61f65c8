/*
 * Enumerates three Vimeo failure kinds: file not found, connection error, not playable.
 */
package com.lorratra.rajsacademy.Exceptions;

public enum VimeoExceptionEnumType {

    VIMEO_FILE_NOT_FOUND,
    VIMEO_CONNECTION_ERROR,
    VIME_NOT_PLAYABLE
}
