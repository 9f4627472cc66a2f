/*
 * Mutable event payload holding topic cover data, a source string and a tag; static helpers build
 * tags from one shared counter that starts at 1.
 */
package com.duowan.minivideo.main.events;

import com.duowan.minivideo.main.videotopic.hottopic.TopicCoverInfo;
import com.yy.mobile.util.DontProguardClass;

import java.util.concurrent.atomic.AtomicInteger;

@DontProguardClass
public class TopicCoverExpLoadEventArgs {
    public String tag = "TAG";
    public String from;
    public TopicCoverInfo topicCoverInfo;
    private static AtomicInteger tagIndex = new AtomicInteger(1);
    private static final String TAG_ = "TAG_";

    /**
     * Increments before reading, so the first call returns TAG_2; AtomicInteger gives concurrent
     * callers distinct numbers.
     */
    public static String getAndTag() {
        return TAG_ + tagIndex.incrementAndGet();
    }

    /**
     * Reads without incrementing, so it returns the tag last made by getAndTag, or TAG_1 before
     * any call.
     */
    public static String getTag() {
        return TAG_ + tagIndex.get();
    }

    public TopicCoverExpLoadEventArgs(String tag) {
        this.tag = tag;
    }
}
