/*
 * Wraps one string-to-string map, kept by reference in a final field and returned by its getter.
 */
package com.duowan.minivideo.upload.log.model;

import java.util.Map;

public final class ReportExtras {
    private final Map<String, String> props;

    public ReportExtras(Map<String, String> props) {
        this.props = props;
    }

    public Map<String, String> getProps() {
        return props;
    }
}
