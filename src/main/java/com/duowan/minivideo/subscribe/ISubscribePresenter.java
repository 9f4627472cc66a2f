package com.duowan.minivideo.subscribe;

import com.duowan.baseapi.common.BaseObserver;

import java.util.List;

/**
 * Requests subscribe and unsubscribe actions, subscribe states, follow and fans counts, and lists.
 */
public interface ISubscribePresenter extends BaseObserver {


    /**
     * 请求订阅列表
     *
     * @param page     页码，从 1 开始
     * @param pageSize 每页获取数据的条数
     */
    void getSubscribeList(long userId, int page, int pageSize);

    /**
     * 查询订阅状态
     *
     * @param toUidList 想要查询的uid列表
     */
    void checkSubscribeStatus(long userId ,List<Long> toUidList);


    /**
     * 查询当前登录用户是否订阅了 toUid（经 checkSubscribeStatus，可走缓存）
     */
    void checkSingleSubscribeStatus(long toUid);

    /**
     * 订阅，请求里附带设备 IMEI 与 Wi-Fi MAC
     */
    void subscribeWithDeviceInfo(long toUid);

    /**
     * 取消订阅 uid
     *
     * @return the request id, or null when uid is not positive
     */
    String unsubscribe(long uid);

    /**
     * 查询当前登录用户是否订阅了 uid，总是发请求（不走缓存）
     * @return the request id, or null when not sent
     */
    String querySubscribeStatus(long uid);

    /**
     * 查询 uid 的关注数与粉丝数，结果以 UserInfoEvent 返回
     */
    String queryAttentionFriendNum(long uid);

    /**
     * 订阅 uid
     * @return the request id, or "" when uid is not positive
     */
    String subscribe(long uid);
}
