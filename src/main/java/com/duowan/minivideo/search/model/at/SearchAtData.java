/*
 * Holds a single SearchAtResponse, exposed through a plain getter and setter with no checks.
 */
package com.duowan.minivideo.search.model.at;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class SearchAtData {
    private SearchAtResponse response;

    public SearchAtResponse getResponse() {
        return response;
    }

    public void setResponse(SearchAtResponse response) {
        this.response = response;
    }
}
