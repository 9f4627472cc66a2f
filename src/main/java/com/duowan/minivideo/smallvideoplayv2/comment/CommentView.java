package com.duowan.minivideo.smallvideoplayv2.comment;

import com.duowan.basesdk.mvp.view.BaseView;

public interface CommentView extends BaseView {

    /**
     * Add results reach the view only when it implements this subinterface.
     */
    interface AddCommentView extends CommentView {
        /**
         * 评论发送成功
         */
        void onAddSucceeded();

        /**
         * 评论发送失败
         *
         * @param reason  错误原因
         * @param retCode 错误码
         */
        void onAddFailed(String reason, int retCode);
    }

    /**
     * Delete successes reach the view only through this subinterface.
     */
    interface DeleteCommentView extends CommentView {
        /**
         * 评论删除成功
         *
         * @param commentId 评论id
         */
        void onDeleteSucceeded(long commentId);
    }

}
