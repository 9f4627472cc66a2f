/*
 * Middle step of a search reply: SearchResult.getData().getResponse() reaches the body, and either
 * step can be null.
 */
package com.duowan.minivideo.search.model;

import com.yy.mobile.util.DontProguardClass;

/**
 * Outer wrapper of a search reply; response is null until set.
 */
@DontProguardClass
public class SearchData {
    private SearchResponse response;

    public SearchResponse getResponse() {
        return response;
    }

    public void setResponse(SearchResponse response) {
        this.response = response;
    }
}
