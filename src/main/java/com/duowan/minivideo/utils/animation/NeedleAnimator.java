/*
 * Collects one translationX animator per view, and start plays them all together in one
 * AnimatorSet with the chosen duration and listeners. The builder calls must come before start,
 * because start reads the animators, duration and listeners at that moment. cancel acts only on
 * the set made by start.
 */
package com.duowan.minivideo.utils.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的链式属性动画：animate(views).translationX(from, to).duration(ms).onStart(..).onStop(..).start()。
 * 匀速，结束（包括 cancel）时回调 onStop。
 */
public class NeedleAnimator {

    public interface Listener {
        void call();
    }

    private final View[] views;
    /**
     * This grows with each translationX call, and start plays every entry together.
     */
    private final List<Animator> animators = new ArrayList<>();
    /**
     * The duration in ms used when duration is never called.
     */
    private long duration = 300;
    private Listener startListener;
    private Listener stopListener;
    private AnimatorSet animatorSet;

    private NeedleAnimator(View[] views) {
        this.views = views;
    }

    public static NeedleAnimator animate(View[] views) {
        return new NeedleAnimator(views);
    }

    public NeedleAnimator translationX(float from, float to) {
        for (View view : views) {
            // ObjectAnimator changes the property by name, through each view's setTranslationX.
            animators.add(ObjectAnimator.ofFloat(view, "translationX", from, to));
        }
        return this;
    }

    public NeedleAnimator duration(long duration) {
        this.duration = duration;
        return this;
    }

    public NeedleAnimator onStart(Listener listener) {
        this.startListener = listener;
        return this;
    }

    public NeedleAnimator onStop(Listener listener) {
        this.stopListener = listener;
        return this;
    }

    public NeedleAnimator start() {
        // Each start builds a new set from the same animator list.
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setDuration(duration);
        // An interpolator set on an AnimatorSet applies to every child animator.
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (startListener != null) {
                    startListener.call();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (stopListener != null) {
                    stopListener.call();
                }
            }
        });
        animatorSet.start();
        return this;
    }

    public void cancel() {
        // Before start there is no set, so cancel does nothing.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }
}
