package com.lorratra.rajsacademy.Exceptions;

/**
 * A failed Vimeo video lookup, carrying which kind of failure it was.
 */
public class VimeoException extends Exception {
    /**
     * Set only by the constructor, so callers can tell failure kinds apart without parsing the
     * message.
     */
    private final VimeoExceptionEnumType type;

    public VimeoException(VimeoExceptionEnumType type, String message) {
        super(message);
        this.type = type;
    }

    public VimeoExceptionEnumType getType() {
        return type;
    }
}
