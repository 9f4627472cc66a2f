/*
 * Holds an int type, a list of string-keyed maps and one extra string map. All three are final,
 * set once in the constructor, and the getters return the same references.
 */
package com.duowan.minivideo.upload.log.model;

import java.util.List;
import java.util.Map;

public final class ReportBatch {
    private final int type;
    private final List<Map<String, String>> items;
    private final Map<String, String> extras;

    public ReportBatch(int type, List<Map<String, String>> items, Map<String, String> extras) {
        this.type = type;
        this.items = items;
        this.extras = extras;
    }

    public int getType() {
        return type;
    }

    public List<Map<String, String>> getItems() {
        return items;
    }

    public Map<String, String> getExtras() {
        return extras;
    }
}
