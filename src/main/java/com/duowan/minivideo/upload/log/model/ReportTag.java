/*
 * Holds one string name, fixed at construction and read through a getter.
 */
package com.duowan.minivideo.upload.log.model;

public final class ReportTag {
    private final String name;

    public ReportTag(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
