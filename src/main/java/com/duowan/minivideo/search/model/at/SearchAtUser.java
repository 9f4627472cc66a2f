/*
 * Holds the candidate list of one @-search page; docs stays null until set, so check it before
 * iterating.
 */
package com.duowan.minivideo.search.model.at;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;

/**
 * "at" section of an @-search reply: the candidates of the requested page.
 */
@DontProguardClass
public class SearchAtUser {
    private List<SearchAtUserItem> docs;

    public List<SearchAtUserItem> getDocs() {
        return docs;
    }

    public void setDocs(List<SearchAtUserItem> docs) {
        this.docs = docs;
    }
}
