/*
 * Lets callers react to one Animator event by overriding a single method; the other three
 * callbacks stay empty, so events nobody overrides are ignored.
 */
package com.duowan.minivideo.smallvideov2.verticalswitch.model.animation;

import android.animation.Animator;

/**
 * Animator listener whose callbacks all do nothing; subclasses override the ones they need.
 */
public abstract class SimpleAnimatorListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
