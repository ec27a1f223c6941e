package com.garvidor.ai.Zhilin.mainbase.http.exception;

/** The server no longer accepts the login token. */
public class TokenInvalidationException extends BaseException {
}
