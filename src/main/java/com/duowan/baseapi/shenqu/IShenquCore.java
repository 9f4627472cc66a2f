/*
 * Request methods keyed by topic name or id; none returns a result directly.
 */
package com.duowan.baseapi.shenqu;

import com.duowan.baseapi.common.BaseObserver;

/**
 * Topic group requests; the results arrive as bus events.
 */
public interface IShenquCore extends BaseObserver {

    void reqVideoGroupInfo(String topicName);

    void reqTopicAdminList(long topicId);

    void reqVideoTopicGroupIsFollow(String topicName);
}
