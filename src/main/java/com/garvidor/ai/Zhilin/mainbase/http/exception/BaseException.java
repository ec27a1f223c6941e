package com.garvidor.ai.Zhilin.mainbase.http.exception;

/** A failure that the server reported in its answer; requests that end in one are not retried. */
public class BaseException extends RuntimeException {
    public BaseException() {
    }

    public BaseException(String message) {
        super(message);
    }
}
