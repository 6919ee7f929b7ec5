/*
 * Runtime exception that carries a string error code next to the usual message and cause; each of
 * the four constructors passes its other arguments on to RuntimeException and stores the code.
 */
package me.ralnonix.pigeon.core.exception;

/**
 * Base exception that carries an error code, see {@link ErrorCodes}.
 */
public class PigeonException extends RuntimeException {

    private final String code;

    /**
     * The message stays null here; only the code is set.
     */
    public PigeonException(String code) {
        this.code = code;
    }

    public PigeonException(String code, String msg) {
        super(msg);
        this.code = code;
    }

    public PigeonException(String code, String msg, Throwable cause) {
        super(msg, cause);
        this.code = code;
    }

    public PigeonException(String code, String msg, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(msg, cause, enableSuppression, writableStackTrace);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
