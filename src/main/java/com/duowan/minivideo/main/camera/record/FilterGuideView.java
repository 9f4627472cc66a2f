/*
 * Inflates a layout holding one image into this RelativeLayout and, from construction on, slides
 * that image left and right in an endless loop. The animator is kept in a field, so attaching to a
 * window restarts it if it is not started, and detaching cancels it. The first touch that reaches
 * onTouchEvent hides the whole view and, if the animation is running, cancels it and drops the
 * animator. After that, a later attach starts nothing. Touches are never intercepted, so children
 * still see them first.
 */
package com.duowan.minivideo.main.camera.record;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.duowan.minivideo.main.R;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.log.MLog;

public class FilterGuideView extends RelativeLayout {

    private ImageView guideImageView;

    /**
     * Held so the attach and detach callbacks can restart or cancel it. It is set to null after a
     * touch cancels a running animation, which stops any later restart.
     */
    private ObjectAnimator translationAnimator;

    public FilterGuideView(Context context) {
        this(context, null);
    }

    public FilterGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, the inflated children are added directly under this layout, so
        // the lookup in initViews searches this layout.
        View view = inflater.inflate(R.layout.filter_guide_view_layout, this, true);
        initViews(view);
    }

    private void initViews(View view) {
        guideImageView = view.findViewById(R.id.filter_guide_iv);
        startGuideAnimation(guideImageView);

    }

    @SuppressLint("WrongConstant")
    private void startGuideAnimation(View target) {
        // The keyframes go from 20dp left of rest to 40dp right and back to 20dp left. Each 2000
        // ms cycle covers 60dp each way and ends where it began, so repeats join without a jump.
        translationAnimator = ObjectAnimator.ofFloat(target, "translationX",
                -ResolutionUtils.convertDpToPixel(20, getContext()),
                ResolutionUtils.convertDpToPixel(40, getContext()),
                -ResolutionUtils.convertDpToPixel(20, getContext()));
        translationAnimator.setDuration(2000);
        translationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        translationAnimator.setRepeatMode(ValueAnimator.INFINITE);
        translationAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animation already starts in the constructor, so this only restarts it after a detach
        // has cancelled it.
        if (null != translationAnimator && !translationAnimator.isStarted()) {
            translationAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (null != translationAnimator) {
            translationAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false means children keep every touch. This view's onTouchEvent only runs when
        // no child consumes the event.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MLog.info("FilterGuideView", "onTouchEvent ");
        setVisibility(GONE);

        // Nulling the field after cancel keeps onAttachedToWindow from starting the guide again
        // once it has been dismissed.
        if (null != translationAnimator && translationAnimator.isRunning()) {
            translationAnimator.cancel();
            translationAnimator = null;
        }
        return super.onTouchEvent(event);
    }


}
