/*
 * Wraps a single SearchUser value, read and replaced through a plain getter and setter.
 */
package com.duowan.minivideo.search.model;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class SearchResponse {
    private SearchUser user;

    public SearchUser getUser() {
        return user;
    }

    public void setUser(SearchUser user) {
        this.user = user;
    }
}
