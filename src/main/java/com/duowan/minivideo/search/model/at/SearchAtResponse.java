/*
 * Holds a single SearchAtUser in the field at, read and replaced without checks.
 */
package com.duowan.minivideo.search.model.at;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class SearchAtResponse {
    private SearchAtUser at;

    public SearchAtUser getAt() {
        return at;
    }

    public void setAt(SearchAtUser at) {
        this.at = at;
    }
}
