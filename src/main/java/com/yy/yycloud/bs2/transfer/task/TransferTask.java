/*
 * Holds a token and a path set by callers; only the token can be read back.
 */
package com.yy.yycloud.bs2.transfer.task;

public class TransferTask {

    private String token;
    private String path;

    public void setPath(String path) {
        this.path = path;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
