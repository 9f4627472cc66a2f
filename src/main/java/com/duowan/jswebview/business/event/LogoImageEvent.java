/*
 * Mutable holder whose fields are public and may be changed after construction.
 */
package com.duowan.jswebview.business.event;

/**
 * The two PNGs (left and right logo) the web logo editor produced. The page first emits the paths
 * alone; the copy posted on the bus also names the user and the page that opened the editor
 * (callBackClassName), so that only that page shows the upload.
 */
public class LogoImageEvent {
    public long userId;
    public String leftPath;
    public String rightPath;
    public String callBackClassName;

    /**
     * Paths only: userId stays 0 and callBackClassName null until set.
     */
    public LogoImageEvent(String leftPath, String rightPath) {
        this.leftPath = leftPath;
        this.rightPath = rightPath;
    }

    /**
     * Full form with the fields that decide which page handles the upload.
     */
    public LogoImageEvent(long userId, String leftPath, String rightPath, String callBackClassName) {
        this.userId = userId;
        this.leftPath = leftPath;
        this.rightPath = rightPath;
        this.callBackClassName = callBackClassName;
    }
}
