/*
 * Carries the server's numeric failure code next to its message. Being an IOException, it travels
 * the usual I/O error path until HttpCallback reads the code.
 */
package com.ralbetor.taojin.http.exception;

import java.io.IOException;

/**
 * A failure code and message from the server envelope.
 */
public class ApiException extends IOException {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
