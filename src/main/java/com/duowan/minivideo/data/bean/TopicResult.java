/*
 * Nested reply bean: rows are read as result.list, and both result and list stay null until
 * assigned.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;

/**
 * Payload of 1.0/topic/index: result.list holds the rows of the requested page.
 */
@DontProguardClass
public class TopicResult {
    public Result result;

    @DontProguardClass
    public static class Result {
        public List<TopicTypeData> list;
    }
}
