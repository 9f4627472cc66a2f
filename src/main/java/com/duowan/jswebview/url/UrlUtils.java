/*
 * Rewrites plain http URLs to https when a host rule in the shared whitelist map asks for it. It
 * extracts the host with java.net.URI.
 */
package com.duowan.jswebview.url;

import java.net.URI;
import java.util.concurrent.ConcurrentMap;

public class UrlUtils {

    private static ConcurrentMap<String, Integer> urlWhitelist;

    public static String extractHost(String url) {
        // The check also accepts https URLs, since they start with "http", and null or any other
        // input gives null.
        if (null == url || !url.startsWith("http")) {
            return null;
        }
        try {
            URI uri = new URI(url);
            if (uri.getHost() != null) {
                return uri.getHost();
            }
        } catch (Throwable throwable) {
            // malformed url: return it unchanged
        }
        return url;
    }

    public static boolean isHttpsForced(String host) {
        boolean urlMatch = false;
        if (urlWhitelist != null && urlWhitelist.size() > 0) {
            if (urlWhitelist.containsKey(host)) {
                // An exact host entry wins over the "force" entry, and only the value 1 turns
                // forcing on. For example, a host mapped to 0 stays on http even when force is 1.
                urlMatch = urlWhitelist.get(host) == 1;
            } else if (urlWhitelist.containsKey("force") && urlWhitelist.get("force") == 1) {
                urlMatch = true;
            }
        }
        return urlMatch;
    }

    public static String upgradeToHttps(String url) {
        if (null == url || url.isEmpty()) {
            return url;
        }
        if (!url.startsWith("http:")) {
            return url;
        }

        String host = extractHost(url);

        if (null == host || host.isEmpty() || host.startsWith("https:")) {
            return url;
        }

        if (!isHttpsForced(host)) {
            return url;
        }

        // Only the first "http:" is replaced, and that is the scheme because the url was checked
        // to start with it.
        return url.replaceFirst("http:", "https:");
    }

}
