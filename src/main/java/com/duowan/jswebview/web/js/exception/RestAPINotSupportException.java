/*
 * Checked exception signalling an API URI with no handler; the Uri constructor builds the message
 * from the URI and keeps its string for getUriString, which stays null for a null Uri or when the
 * String constructor is used.
 */
package com.duowan.jswebview.web.js.exception;

import android.net.Uri;

/**
 * 异常，表示一个restAPI不被支持.
 */
public class RestAPINotSupportException extends Exception {
    private String uriString;

    public RestAPINotSupportException(Uri uri) {
        super(genDetailMessage(uri));
        if (uri != null) {
            this.uriString = uri.toString();
        }
    }

    public RestAPINotSupportException(String detailMessage) {
        super(detailMessage);
    }


    public String getUriString() {
        return uriString;
    }

    /**
     * A null Uri yields a fixed message rather than throwing, so the super call in the constructor
     * cannot fail on null.
     */
    private static String genDetailMessage(Uri uri) {
        if (uri != null) {
            return "API:" + uri.toString() + " not support.";
        }
        return "API: null uri.";
    }
}
