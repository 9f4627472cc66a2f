/*
 * Holds the paging values sent as JSON; page starts at 0 and only setPage changes it, while count
 * stays DEFAULT_COUNT because nothing here sets it.
 */
package com.duowan.minivideo.data.http;

import com.yy.mobile.util.DontProguardClass;

/**
 * The "data" JSON of 1.0/getVideoRecommendList: which page of the recommend list, and how many
 * videos a page holds.
 */
@DontProguardClass
public class RecommendVideoParams {

    public static final int DEFAULT_COUNT = 20;

    private int page;
    private int count = DEFAULT_COUNT;

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }
}
