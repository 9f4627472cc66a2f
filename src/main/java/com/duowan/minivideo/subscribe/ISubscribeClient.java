package com.duowan.minivideo.subscribe;

import java.util.List;

/**
 * 关注结果回调：SubscribeClientManager 把 SubscribeCoreImpl 收到的结果逐个转给已登记的 client。
 */
public interface ISubscribeClient {

    /**
     * 关注列表的一页；isLastPage 表示已是最后一页
     */
    void onGetSubscribeList(long uid, List<SubscribeInfo> infoList, boolean isLastPage);

    /**
     * 关注结果；失败时 errorMsg 为服务端带回的提示
     */
    void onSubscribeResult(long anchorUid, boolean success, String errorMsg);

    /**
     * 取消关注结果
     */
    void onUnSubscribeResult(long anchorUid, boolean success);

    /**
     * 关注数查询结果
     */
    void onQuerySubscribeNumResult(long anchorUid, long anchorNum);
}
