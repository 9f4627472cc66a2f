/*
 * Plays a like pulse on a view by queuing three scale steps into a LinkedAnimationHelper: press to
 * 84%, grow to 105%, then settle back to 100%, repeated three times. The three AnimationSets are
 * built once in the constructor and reused by every play call.
 */
package com.duowan.minivideo.smallvideov2.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

public class LikeAnimator {

    private LinkedAnimationHelper helper = new LinkedAnimationHelper();

    private AnimationSet pressSet;
    private AnimationSet bounceSet;
    private AnimationSet settleSet;

    public LikeAnimator() {
        pressSet = createPressSet();
        bounceSet = createBounceSet();
        settleSet = createSettleSet();
    }


    public void play(View view) {
        // While a previous pulse is still running the call is ignored instead of restarting it.
        if (view != null && helper.isIdle()) {
            // The same three objects are queued three times; the helper runs them strictly one
            // after another. Total length: (200 + 360 + 200) × 3 = 2280 ms.
            helper.add(pressSet)
                    .add(bounceSet)
                    .add(settleSet)
                    .add(pressSet)
                    .add(bounceSet)
                    .add(settleSet)
                    .add(pressSet)
                    .add(bounceSet)
                    .add(settleSet)
                    .start(view);
        }
    }

    private AnimationSet createPressSet() {
        AnimationSet set = new AnimationSet(true);
        // Pivot 0.5 relative to self scales around the view's center; each step starts at the
        // scale where the previous one ended.
        ScaleAnimation sa1 = new ScaleAnimation(1, 0.84f, 1, 0.84f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // OvershootInterpolator carries the scale briefly past its end value before coming back.
        set.setInterpolator(new OvershootInterpolator());
        set.setDuration(200L);
        set.addAnimation(sa1);
        return set;
    }

    private AnimationSet createBounceSet() {
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation sa1 = new ScaleAnimation(0.84f, 1.05f, 0.84f, 1.05f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        set.setInterpolator(new OvershootInterpolator());
        set.setDuration(360L);
        set.addAnimation(sa1);
        return set;
    }

    private AnimationSet createSettleSet() {
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation sa1 = new ScaleAnimation(1.05f, 1.0f, 1.05f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        set.setInterpolator(new OvershootInterpolator());
        set.setDuration(200L);
        set.addAnimation(sa1);
        return set;
    }
}
