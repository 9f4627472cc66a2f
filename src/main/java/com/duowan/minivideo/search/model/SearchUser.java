/*
 * Holds the user list of one page of search results; docs stays null until set, so callers check
 * it before iterating.
 */
package com.duowan.minivideo.search.model;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;

/**
 * User section of a search reply: the users of the requested page.
 */
@DontProguardClass
public class SearchUser {
    private List<SearchUserItem> docs;

    public List<SearchUserItem> getDocs() {
        return docs;
    }

    public void setDocs(List<SearchUserItem> docs) {
        this.docs = docs;
    }
}
