package com.duowan.minivideo.smallvideoplayv2.comment;

import com.duowan.basesdk.mvp.view.BaseView;
import com.duowan.minivideo.smallvideov2.comment.ShenquCommentMarshall;

import java.util.List;

/**
 * 评论列表视图接口
 */
public interface CommentListView extends BaseView {
    /**
     * 评论列表拉取失败
     */
    void onListFailed();

    /**
     * 评论列表空数据
     */
    void onListEmpty();

    /**
     * 加载最新评论数据
     *
     * @param isEnd        是否已经加载完毕
     * @param nextStamp    时间戳
     * @param commentDatas 评论数据
     */
    void onNewerCommentsLoaded(boolean isEnd, long nextStamp, List<ShenquCommentMarshall> commentDatas);

    /**
     * 加载旧的评论数据
     *
     * @param isEnd        是否已经加载完毕
     * @param nextStamp    时间戳
     * @param commentDatas 评论数据
     */
    void onOlderCommentsLoaded(boolean isEnd, long nextStamp, List<ShenquCommentMarshall> commentDatas);

    /**
     * 评论总数变更
     *
     * @param count 评论总数
     */
    void onCountChanged(int count);

    /**
     * 评论总数获取异常
     */
    void onCountError();

    /**
     * 评论详情加载完成
     */
    void onReplyLoaded(long nextStamp, ShenquCommentMarshall commentData);

    // 无评论
    void onNoComments();
}
