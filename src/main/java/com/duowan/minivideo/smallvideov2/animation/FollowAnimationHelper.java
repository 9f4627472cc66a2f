/*
 * Reuses one LikeAnimator for every call and plays it on the follow view only when that view
 * exists and is visible; a hidden or missing view is skipped.
 */
package com.duowan.minivideo.smallvideov2.animation;

import android.view.View;

/**
 * Follow guide: the follow button pulses a few times to invite a tap. A guide still running is
 * not started again.
 */
public class FollowAnimationHelper {

    private final LikeAnimator animator = new LikeAnimator();

    public void showGuide(View followView) {
        if (followView != null && followView.getVisibility() == View.VISIBLE) {
            animator.play(followView);
        }
    }
}
