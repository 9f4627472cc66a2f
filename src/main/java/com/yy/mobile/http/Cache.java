/*
 * Defines the response cache contract and the Entry it stores. Entry.fromResponse turns a
 * response's headers into an entry whose ttl and softTtl are absolute times in ms. isExpired and
 * refreshNeeded compare those times with the device clock.
 */
package com.yy.mobile.http;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

import java.util.Collections;
import java.util.Map;

/**
 * A cache of responses keyed by request url.<br>
 * 响应缓存
 */
public interface Cache {

    /**
     * @return the entry for the key, or null on a miss
     */
    Entry get(String key);

    void put(String key, Entry entry);

    /**
     * Prepares the cache; called once, on a worker thread or at init, before the first use.
     */
    void initialize();

    /**
     * Marks an entry stale, so the next use revalidates it with the server.
     *
     * @param fullExpire true also expires it, so it is not served any more
     */
    void invalidate(String key, boolean fullExpire);

    void remove(String key);

    /** Drops every entry. */
    void clear();

    /** Drops entries until the cache is back under its size target. */
    void shrink();

    /**
     * One cached response with its validators and lifetimes.<br>
     * 缓存项
     */
    class Entry {
        /** The response body. */
        public byte[] data;

        /** ETag of the response, for a conditional request. */
        public String etag;

        /** Date of the response on the server, in ms; 0 when unknown. */
        public long serverDate;

        /** The entry is expired after this time (ms since epoch). */
        public long ttl;

        /** The entry should be revalidated after this time (ms since epoch). */
        public long softTtl;

        /** Headers of the response. */
        public Map<String, String> responseHeaders = Collections.emptyMap();

        public boolean isExpired() {
            // Only a ttl strictly before now counts as expired; an entry with ttl 0 is expired at
            // once.
            return ttl < System.currentTimeMillis();
        }

        public boolean refreshNeeded() {
            return softTtl < System.currentTimeMillis();
        }

        /**
         * Builds the entry of a response from its headers: Date, ETag, Cache-Control (no-cache and
         * no-store give no entry, max-age sets the lifetime) and Expires.
         *
         * @return the entry, or null when the response must not be cached
         */
        public static Entry fromResponse(ResponseData response) {
            // now is read once, so every lifetime below is measured from the same instant.
            long now = System.currentTimeMillis();
            // A response without a headers map is treated as having no headers, so it still yields
            // an entry.
            Map<String, String> headers = response.headers != null
                    ? response.headers : Collections.<String, String>emptyMap();
            long serverDate = parseDate(header(headers, "Date"));
            long serverExpires = parseDate(header(headers, "Expires"));
            long maxAge = 0;
            boolean hasCacheControl = false;
            String cacheControl = header(headers, "Cache-Control");
            if (cacheControl != null) {
                hasCacheControl = true;
                // Tokens are compared exactly, case included, after trimming.
                for (String token : cacheControl.split(",")) {
                    token = token.trim();
                    // A no-cache or no-store token rejects the response at once, even after a
                    // max-age.
                    if (token.equals("no-cache") || token.equals("no-store")) {
                        return null;
                    } else if (token.startsWith("max-age=")) {
                        try {
                            // "max-age=" is 8 characters, so the rest is the value in seconds;
                            // "max-age=60" gives 60.
                            maxAge = Long.parseLong(token.substring(8));
                        } catch (NumberFormatException ignored) {
                            // an unreadable max-age leaves the lifetime at 0
                        }
                    } else if (token.equals("must-revalidate") || token.equals("proxy-revalidate")) {
                        // These tokens set the lifetime back to 0; between them and max-age,
                        // whichever comes last decides.
                        maxAge = 0;
                    }
                }
            }

            // If neither rule below applies, softExpire stays 0 and the entry is expired and due
            // for refresh as soon as it is made.
            long softExpire = 0;
            if (hasCacheControl) {
                // When Cache-Control is present, Expires is ignored. "max-age=60" gives now +
                // 60000, and a Cache-Control without max-age gives now, so the entry is stale at
                // once.
                softExpire = now + maxAge * 1000;
            } else if (serverDate > 0 && serverExpires >= serverDate) {
                // Without Cache-Control, the server's own Expires minus Date span is added to the
                // local clock, so a device clock that differs from the server's doesn't shift it.
                // Expires five minutes after Date gives now + 300000.
                softExpire = now + (serverExpires - serverDate);
            }

            Entry entry = new Entry();
            entry.data = response.data;
            entry.etag = header(headers, "ETag");
            entry.softTtl = softExpire;
            // ttl equals softTtl, so an entry built here turns stale and expired at the same
            // moment.
            entry.ttl = softExpire;
            entry.serverDate = serverDate;
            entry.responseHeaders = headers;
            return entry;
        }

        private static String header(Map<String, String> headers, String name) {
            // Exact-case lookup first; only on a miss does the scan run, and it returns the first
            // case-insensitive match in the map's iteration order.
            String value = headers.get(name);
            if (value == null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    if (name.equalsIgnoreCase(e.getKey())) {
                        return e.getValue();
                    }
                }
            }
            return value;
        }

        private static long parseDate(String value) {
            if (value == null) {
                return 0;
            }
            try {
                // DateUtils from Apache HttpClient parses the usual HTTP date formats. Anything it
                // can't parse gives 0, which the lifetime rules treat as unknown.
                return DateUtils.parseDate(value).getTime();
            } catch (DateParseException e) {
                return 0;
            }
        }

        @Override
        public String toString() {
            return "Entry{etag=" + etag + ", serverDate=" + serverDate + ", ttl=" + ttl
                    + ", softTtl=" + softTtl + ", headers=" + responseHeaders
                    + ", dataSize=" + (data == null ? "null" : data.length) + '}';
        }
    }
}
