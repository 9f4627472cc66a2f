/*
 * Immutable event object for one page result: all six fields are final and set once by the
 * constructor, which checks nothing.
 */
package com.duowan.minivideo.subscribe.data;

import com.duowan.minivideo.subscribe.SubscribeData;

import java.util.List;

/**
 * One page of the users someone follows. pageNo is where the page starts (a page number or an
 * offset, as the sender counts), pageSize how many entries it holds; isEnd marks the last page.
 * A failed query posts success false and a null list.
 */
public final class FansListEvent {
    public final boolean success;
    public final long uid;
    public final List<SubscribeData> list;
    public final int pageNo;
    public final int pageSize;
    public final boolean isEnd;

    /**
     * Arguments are stored as given; the list reference is kept, not copied, so later changes to
     * the caller's list show through this event.
     */
    public FansListEvent(boolean success, long uid, List<SubscribeData> list, int pageNo, int pageSize, boolean isEnd) {
        this.success = success;
        this.uid = uid;
        this.list = list;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.isEnd = isEnd;
    }
}
