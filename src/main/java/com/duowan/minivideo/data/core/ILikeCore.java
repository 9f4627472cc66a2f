package com.duowan.minivideo.data.core;

import com.duowan.baseapi.common.BaseObserver;

/**
 * addLike, cancelLike and queryIsLiked return a String; the other calls return nothing.
 */
public interface ILikeCore extends BaseObserver {
    String addLike(long resId, long resType);

    void addUnlimitLike(long resId, long resType);

    String cancelLike(long resId);

    void cancelTinyVideoCommentLike(long resId, long commentId);

    String queryIsLiked(long uid, long resId, long resType);

    void queryLikedCount(long resId, long resType);
}
