/*
 * Holds an int type and a string-to-string property map. Both are final, set by the constructor
 * and returned unchanged by the getters.
 */
package com.duowan.minivideo.upload.log.model;

import java.util.Map;

public final class ReportEntry {
    private final int type;
    private final Map<String, String> props;

    public ReportEntry(int type, Map<String, String> props) {
        this.type = type;
        this.props = props;
    }

    public int getType() {
        return type;
    }

    public Map<String, String> getProps() {
        return props;
    }
}
