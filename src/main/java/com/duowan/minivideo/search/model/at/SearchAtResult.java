/*
 * Top of the @-search reply bean chain, same shape as SearchResult: compare the String code with
 * equals and null-check data before reading.
 */
package com.duowan.minivideo.search.model.at;

import com.yy.mobile.util.DontProguardClass;

/**
 * Reply of zaodian-search-at. code is text: "0" found, "1400" nothing found, "1506" busy, "1507"
 * too frequent.
 */
@DontProguardClass
public class SearchAtResult {
    private String code;
    private SearchAtData data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public SearchAtData getData() {
        return data;
    }

    public void setData(SearchAtData data) {
        this.data = data;
    }
}
