/*
 * Pairs an int type with a string-to-string map of properties. Both are final, fixed at
 * construction and returned as-is by two getters.
 */
package com.duowan.minivideo.upload.log.model;

import java.util.Map;

public final class ReportEvent2 {
    private final int type;
    private final Map<String, String> props;

    public ReportEvent2(int type, Map<String, String> props) {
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
