package com.peldelin.juxiao.base.exception;

import java.io.Serializable;

/**
 * Error passed through the request chain. errMessage is the text shown to the user and may be
 * rewritten in place, so getMessage always returns it.
 */
public class BaseException extends RuntimeException implements Serializable {

    public int responseCode;

    public String errMessage;

    public BaseException() {
    }

    public BaseException(String message) {
        this.errMessage = message;
    }

    public BaseException(int responseCode, String message) {
        this.responseCode = responseCode;
        this.errMessage = message;
    }

    @Override
    public String getMessage() {
        return errMessage;
    }
}
