/*
 * Runs queued Animations on one view in sequence: start polls the head, attaches a listener whose
 * onAnimationEnd calls start again, and ends the run when the queue is empty. idle is false from
 * the first start until the queue drains, which is how callers tell a run is in progress. An
 * optional Listener is told about each finished item and about the end of the queue.
 */
package com.duowan.minivideo.smallvideov2.animation;

import android.view.View;
import android.view.animation.Animation;

import com.yy.mobile.util.log.MLog;

import java.util.LinkedList;
import java.util.Queue;

public class LinkedAnimationHelper {

    private boolean idle = true;
    /**
     * start consumes entries, so the queue is empty after each completed run and must be refilled
     * before the next.
     */
    private Queue<Animation> animations = new LinkedList<>();

    Listener listener;

    public boolean isIdle() {
        return idle;
    }

    public LinkedAnimationHelper add(Animation animation) {
        try {
            animations.add(animation);
        } catch (Exception e) {
            MLog.error("LinkedAnimationHelper", "add ", e);
        }
        return this;
    }

    public void start(final View view) {
        idle = false;
        // A null view ends the call at once, leaving queued animations for a later start and no
        // Listener call.
        if (view == null) {
            idle = true;
            return;
        }

        final Animation animation = animations.poll();

        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug("LinkedAnimationHelper", "startAnimation----> animation:%s", animation);
        }
        // With nothing left, or nothing queued to begin with, the run ends and onQueueFinished
        // fires.
        if (animation == null) {
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("LinkedAnimationHelper", "startAnimation----> animation play over");
            }
            idle = true;
            if (listener != null) {
                listener.onQueueFinished(view);
            }
            return;
        }

        // Setting the listener on every start replaces the one from an earlier use, so the same
        // Animation object can sit in the queue several times.
        animation.setAnimationListener(new AnimationAdapter() {
            @Override
            public void onAnimationEnd(Animation animation1) {
                if (listener != null) {
                    listener.onItemFinished(view, animation1);
                }
                start(view);
            }
        });
        view.startAnimation(animation);
    }

    public interface Listener {

        void onQueueFinished(View view);

        void onItemFinished(View view, Animation animation);
    }

    abstract class AnimationAdapter implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
