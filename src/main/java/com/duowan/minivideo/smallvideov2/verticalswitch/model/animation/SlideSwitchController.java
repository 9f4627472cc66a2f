/*
 * Moves scroll items and extra views vertically together, playing one AnimatorSet per switch.
 * moveForward and moveBackward shift each item's stored positionOffset by distance and its
 * viewIndex by one, then animate the item to the new offset. The extra views instead go to an
 * absolute translation of plus or minus distance. moveBy animates items to positionOffset plus
 * params.offset without storing anything. The set's listener reports start, end and cancel to the
 * callback, and running holds the latest set for cancel.
 */
package com.duowan.minivideo.smallvideov2.verticalswitch.model.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.duowan.minivideo.smallvideov2.verticalswitch.ScrollItem;
import com.duowan.minivideo.smallvideov2.verticalswitch.model.SwitchCallback;
import com.duowan.minivideo.smallvideov2.verticalswitch.model.SwitchController;
import com.duowan.minivideo.smallvideov2.verticalswitch.model.SwitchParams;

import java.util.ArrayList;
import java.util.List;

public class SlideSwitchController implements SwitchController {

    private int distance;
    private SwitchCallback callback;
    /**
     * Both lists are kept as passed, so the caller's later changes to them apply to later
     * switches.
     */
    private List<ScrollItem> items;
    private List<View> views;
    /**
     * Latest set started; it is not cleared on end.
     */
    private AnimatorSet running;

    private Interpolator interpolator = new DecelerateInterpolator();

    public SlideSwitchController(int distance, SwitchCallback callback,
                                 List<ScrollItem> items, List<View> views) {
        this.distance = distance;
        this.callback = callback;

        this.items = items;
        this.views = views;
    }

    @Override
    public void setDistance(int distance) {
        this.distance = distance;
    }

    @Override
    public void moveForward(SwitchParams params) {
        List<Animator> animators = new ArrayList<>();
        for (ScrollItem item : items) {
            // Stored before animating, so the item state holds the target even if the switch is
            // cancelled. For example, with distance 1920, an offset of 0 becomes 1920 and
            // viewIndex 0 becomes 1.
            item.positionOffset += distance;
            item.viewIndex++;
            animators.add(createTranslation(item.view, item.positionOffset));
        }

        for (View view : views) {
            // An absolute value, not added to the view's current translation, so two forward
            // switches in a row both leave the view at distance.
            animators.add(createTranslation(view, distance));
        }

        playAnimations(animators, params);
    }

    @Override
    public void moveBackward(SwitchParams params) {
        List<Animator> animators = new ArrayList<>();
        for (ScrollItem item : items) {
            item.positionOffset -= distance;
            item.viewIndex--;
            animators.add(createTranslation(item.view, item.positionOffset));
        }

        for (View view : views) {
            animators.add(createTranslation(view, -distance));
        }

        playAnimations(animators, params);
    }

    @Override
    public void moveBy(SwitchParams params) {
        float offset = params.offset;
        List<Animator> animators = new ArrayList<>();
        // here we don't change the viewIndex
        for (ScrollItem item : items) {
            // The offset is not stored. For example, positionOffset -1920 with params.offset 200
            // animates to -1720, but a later switch still starts from -1920.
            animators.add(createTranslation(item.view, item.positionOffset + offset));
        }
        for (View view : views) {
            animators.add(createTranslation(view, offset));
        }
        playAnimations(animators, params);
    }

    @Override
    public void cancel() {
        if (running != null) {
            running.cancel();
        }
    }

    private Animator createTranslation(View view, float translation) {
        // With a single value, the animation starts from the view's current translationY, so a
        // switch begun mid-drag continues from where the view is.
        Animator animator = ObjectAnimator.ofFloat(view, "translationY", translation);
        animator.setInterpolator(interpolator);
        return animator;
    }

    private void playAnimations(List<Animator> animators, final SwitchParams params) {
        final AnimatorSet set = new AnimatorSet();
        // Overwritten without cancelling any earlier set that may still be running.
        running = set;
        set.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The end and cancel listeners both report onSwitchEnd, so callers see the switch
                // finish even when it is cancelled.
                callback.onSwitchEnd(params);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                callback.onSwitchEnd(params);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                callback.onSwitchStart(params);
            }
        });
        set.playTogether(animators);
        // The set's duration overrides the duration of each child animator.
        set.setDuration(params.duration);
        set.start();
    }
}
