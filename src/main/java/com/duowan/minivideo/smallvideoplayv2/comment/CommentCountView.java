package com.duowan.minivideo.smallvideoplayv2.comment;

import com.duowan.basesdk.mvp.view.BaseView;

/**
 * 评论总数视图接口
 */
public interface CommentCountView extends BaseView {
    /**
     * 查询评论总数失败
     */
    void onCountQueryFailed();

    /**
     * 评论总数加载完成
     *
     * @param count 评论总数
     */
    void onCountLoaded(int count);
}
