/*
 * Plain row bean; whatever the type, data is declared as TopicModule, and both fields start null.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

/**
 * One row of the topic index: type "topicModule" (a topic with its works) or "bannerModule"
 * (banners), and the module's data.
 */
@DontProguardClass
public class TopicTypeData {
    public String type;
    public TopicModule data;
}
