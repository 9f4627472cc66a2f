package com.duowan.minivideo.subscribe;

import java.util.List;

/**
 * 关注状态批量查询（消息页用的名字）；由 SubscribeCoreImpl 实现，即 checkSubscribeStatus。
 */
public interface SubscribeCore {

    /**
     * 查询 uid 是否关注了 anchorUids 中的各个用户
     */
    void queryBookAnchorBatch(long uid, List<Long> anchorUids);
}
