/*
 * Two string-only url helpers. getHost strips scheme, path, query, fragment, user info and port by
 * plain index searches. convertToHttps uses it to look the host up in HTTPS_HOSTS and rewrites
 * only the scheme of a match.
 */
package com.yy.mobile.http.httpsparser;

import java.util.Collections;
import java.util.Set;

/**
 * Url helpers: the host of a url, and the switch of http urls to https for the hosts known to
 * serve https.<br>
 * https地址转换
 */
public class HttpsParser {

    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";

    /**
     * Hosts whose http urls are switched to https. This build knows none, since its servers (the
     * replacement server) speak plain http, so every url is kept as given.
     */
    private static final Set<String> HTTPS_HOSTS = Collections.emptySet();

    /**
     * The host of a url ("http://a.b:80/c" gives "a.b"), or of a bare "host[:port]" value; null
     * for null or empty input.
     */
    public static String getHost(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        String rest = url;
        int scheme = rest.indexOf("://");
        if (scheme >= 0) {
            rest = rest.substring(scheme + 3);
        }
        int end = rest.length();
        // Cuts at whichever of '/', '?' or '#' comes first.
        for (char c : new char[]{'/', '?', '#'}) {
            int i = rest.indexOf(c);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        rest = rest.substring(0, end);
        int at = rest.lastIndexOf('@');
        if (at >= 0) {
            rest = rest.substring(at + 1);
        }
        // A bracketed IPv6 host comes back without brackets or port: "[::1]:8080" gives "::1";
        // with no closing bracket the text is returned as it stands.
        if (rest.startsWith("[")) {
            int close = rest.indexOf(']');
            return close > 0 ? rest.substring(1, close) : rest;
        }
        int colon = rest.indexOf(':');
        return colon >= 0 ? rest.substring(0, colon) : rest;
    }

    /**
     * The https form of an http url whose host serves https; any other url unchanged.
     */
    public static String convertToHttps(String url) {
        // The scheme is matched case-insensitively; https urls and other schemes pass through
        // unchanged.
        if (url == null || !url.regionMatches(true, 0, HTTP, 0, HTTP.length())) {
            return url;
        }
        String host = getHost(url);
        // The host is lowercased, so the lookup ignores case.
        if (host != null && HTTPS_HOSTS.contains(host.toLowerCase())) {
            return HTTPS + url.substring(HTTP.length());
        }
        return url;
    }
}
