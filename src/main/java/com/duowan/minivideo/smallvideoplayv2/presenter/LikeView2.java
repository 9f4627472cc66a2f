/*
 * Declares the view callbacks the like presenter looks for with instanceof: video like state
 * changes and per-comment like changes.
 */
package com.duowan.minivideo.smallvideoplayv2.presenter;

import com.duowan.basesdk.mvp.view.View2;

public interface LikeView2 extends View2 {

    interface LikeStateListener extends LikeView2{
        void setLiked(boolean liked);

        void onLikeAdded();

        void onLikeCancelled();
    }

    interface CommentLikeListener extends LikeView2{
        void onCommentLikeChanged(long commentId, boolean like);
    }
}
