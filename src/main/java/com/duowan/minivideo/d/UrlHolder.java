/*
 * Immutable holder: the URL is stored as passed and returned unchanged by getUrl.
 */
package com.duowan.minivideo.d;

/**
 * The largest avatar URL of the user whose page is shown, for the avatar preview.
 */
public final class UrlHolder {
    private final String url;

    public UrlHolder(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
