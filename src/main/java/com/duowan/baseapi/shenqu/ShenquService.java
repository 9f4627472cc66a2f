package com.duowan.baseapi.shenqu;

import com.duowan.baseapi.common.BaseObserver;
import com.yy.mobile.yyprotocol.core.Uint64;

import java.util.List;

/**
 * Extends BaseObserver. Every request here returns void except queryProductionList,
 * queryVideoCount and queryTotalLikes, which return a String.
 */
public interface ShenquService extends BaseObserver {

    /**
     * 神曲列表查询数据拉去
     */
    String queryProductionList(long uid, int pageNo, int pageSize, List<Uint64> resIds);

    /**
     * 刷新
     */
    void refresh();

    /**
     * 添加评论
     *
     * @param comment
     *            评论内容
     */
    void reqAddShenquComment(long resId, long anchorUid, int offset, String comment, String uids, boolean isBottom);

    void reqDelShenquComment(long commentId, long resId, boolean anchor);

    /**
     * @param resId 资源ID
     */
    void reqAddShenquWatchRecord(long resId, String devId);

    /** 查询话题小组成员 */
    void reqVideoTopicGroupMember(String topicName);

    /** 添加分享 */
    void reqAddShenquShare(long resId);

    /**
     * 查询是否已关注话题小组
     *
     * @param topicName 话题名称
     */
    void reqVideoTopicGroupIsFollow(String topicName);

    /**
     * 查询评论总数
     *
     * @param resId 视频的资源ID
     */
    void reqShenquCommentCount(long resId);

    /**
     * 查询用户的视频数量
     */
    String queryVideoCount(long uid);

    void notifyFollowed(long uid);

    void reqTopicAdminList(long topicId);

    /**
     * Takes the uid of the user whose likes are counted.
     */
    String queryTotalLikes(long uid);
}
