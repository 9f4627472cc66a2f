/*
 * Pure check on a hostname string, deciding whether a lookup is needed.
 */
package com.yy.mobile.http.dnsparser;

/**
 * Decides which hostnames are looked up through the http DNS service.<br>
 * DNS解析选择
 */
public class DnsParser {

    /**
     * True for a hostname that needs a lookup: not an IP literal and not localhost.
     */
    public static boolean needsConvertOnly(String hostname) {
        if (hostname == null || hostname.length() == 0) {
            return false;
        }
        if (hostname.equalsIgnoreCase("localhost") || hostname.indexOf(':') >= 0) {
            return false;
        }
        for (int i = 0; i < hostname.length(); i++) {
            char c = hostname.charAt(i);
            if (c != '.' && (c < '0' || c > '9')) {
                return true;
            }
        }
        return false;
    }
}
