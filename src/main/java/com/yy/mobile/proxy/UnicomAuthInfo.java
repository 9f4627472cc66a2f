/*
 * Holds a proxy user name and password and turns them into the single header that basic proxy
 * authentication needs.
 */
package com.yy.mobile.proxy;

import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

/**
 * Credentials of the carrier's http proxy, given as the headers a proxied request carries.
 */
public class UnicomAuthInfo {
    private final String userName;
    private final String password;

    public UnicomAuthInfo(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    /**
     * One header: Proxy-Authorization with basic credentials "user:password" in Base64.
     */
    public Map<String, String> getHttpProxyAuthInfo() {
        // A new map on each call, so callers may change it freely.
        Map<String, String> headers = new HashMap<String, String>();
        String credentials = userName + ":" + password;
        // getBytes uses the platform default charset, and NO_WRAP keeps the Base64 text on one
        // line, as a header value needs; a null part becomes the text null.
        headers.put("Proxy-Authorization", "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));
        return headers;
    }
}
