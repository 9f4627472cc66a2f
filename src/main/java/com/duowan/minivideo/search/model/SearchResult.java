/*
 * Top of the search reply bean chain; code is a String, so compare it with equals against "0"
 * rather than as a number, and null-check data before reading.
 */
package com.duowan.minivideo.search.model;

import com.yy.mobile.util.DontProguardClass;

/**
 * Reply of zaodian-search. code is text: "0" found, "1400" nothing found, "1506" busy, "1507" too
 * frequent.
 */
@DontProguardClass
public class SearchResult {
    private String code;
    private SearchData data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public SearchData getData() {
        return data;
    }

    public void setData(SearchData data) {
        this.data = data;
    }
}
