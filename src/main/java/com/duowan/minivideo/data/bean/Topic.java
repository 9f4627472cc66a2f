/*
 * Plain topic bean with public fields and read-only getters; name is initialised empty rather than
 * null, and id and workCount start at 0.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

/**
 * A topic of the topic index ("topicView"): its id, name and number of works.
 */
@DontProguardClass
public class Topic {
    public long id;
    public String name = "";
    public int workCount;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getWorkCount() {
        return workCount;
    }
}
