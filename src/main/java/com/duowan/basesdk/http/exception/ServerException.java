/*
 * A checked exception carrying the server's result code, which getCode returns and the message
 * shows, e.g. "server result code 3".
 */
package com.duowan.basesdk.http.exception;

/**
 * The server answered with a result code other than 0.
 */
public class ServerException extends Exception {

    private final int code;

    public ServerException(int code) {
        super("server result code " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
