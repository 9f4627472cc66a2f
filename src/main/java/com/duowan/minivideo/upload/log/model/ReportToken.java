/*
 * Holds a single string value that the constructor sets once.
 */
package com.duowan.minivideo.upload.log.model;

public final class ReportToken {
    private final String token;

    public ReportToken(String token) {
        this.token = token;
    }
}
