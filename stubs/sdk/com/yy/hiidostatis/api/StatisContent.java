// Stand-in for the closed Hiido statistics SDK (com.yy.hiidostatis): the key/value content of one report, kept in memory.
package com.yy.hiidostatis.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class StatisContent {

    private final Map<String, String> content = new LinkedHashMap<>();

    public void put(String key, String value) {
        content.put(key, value);
    }

    public void put(String key, int value) {
        content.put(key, String.valueOf(value));
    }

    public void put(String key, long value) {
        content.put(key, String.valueOf(value));
    }

    public void put(String key, double value) {
        content.put(key, String.valueOf(value));
    }

    /**
     * The value put under key, or null.
     */
    public String get(String key) {
        return content.get(key);
    }

    /**
     * The pairs as key=value joined by '&', in the order they were put.
     */
    public String getContent() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : content.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return getContent();
    }
}
