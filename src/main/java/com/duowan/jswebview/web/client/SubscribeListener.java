package com.duowan.jswebview.web.client;

import java.util.List;

/**
 * 订阅回调
 */
public interface SubscribeListener {

    /**
     * 获取订阅列表
     */
    void onGetSubscribeList(long yyno, List<Object> subUserInfos, boolean bFullResult);

    /**
     * 订阅结果
     */
    void onSubscribeResult(long yyno, boolean success, String failMsg);

    /**
     * 取消订阅结果
     */
    void onUnSubscribeResult(long yyno, boolean success);


    /**
     * 查询订阅数量结果
     */
    void onQuerySubscribeNumResult(long subedUid, long subedCount);



}
