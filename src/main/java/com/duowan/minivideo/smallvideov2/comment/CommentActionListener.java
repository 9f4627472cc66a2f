/*
 * Callbacks that CommentAdapter fires from a bound comment row: taps on the comment, long presses
 * on the row's views, and avatar taps with the user's details.
 */
package com.duowan.minivideo.smallvideov2.comment;

import android.view.View;

/**
 * 评论界面动作
 */

public interface CommentActionListener {

    void onCommentClick(ShenquCommentMarshall marshall);

    void onCommentLongClick(View view, ShenquCommentMarshall marshall);

    void onAvatarClick(View view, long uid, String userName, String avatar, boolean hasIconCache);
}
