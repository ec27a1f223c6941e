package com.garvidor.ai.Zhilin.mainbase.http.exception;

/** The server answered with an error code, or with nothing that can be read. */
public class ResultException extends BaseException {
    public ResultException() {
    }

    public ResultException(String message) {
        super(message);
    }
}
