/*
 * Pull-to-refresh header. setTranslation moves the view with the pull, shows its spinner and
 * records the offset. hide slides the view from that offset to -100 px over 200 ms and then sets
 * it GONE. show makes the view visible with the spinner hidden, guarded by the shown flag that
 * hide clears.
 */
package com.duowan.minivideo.smallvideov2.verticalswitch.header;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.duowan.minivideo.main.R;
import com.yy.mobile.ui.utils.DensityUtil;

public class RefreshHeaderView implements HeaderView {

    private int maxHeight;
    private int refreshHeight;

    private View view;
    private ProgressBar progressBar;

    private boolean shown;
    private boolean refreshing;
    private int offset = 0;
    /**
     * Kept as a field so hide can cancel a slide-out that is still running before building a new
     * one.
     */
    AnimatorSet animatorSet = new AnimatorSet();

    public RefreshHeaderView(ViewGroup parent) {
        Context context = parent.getContext();
        // Both heights are 40dp converted to pixels.
        this.refreshHeight = DensityUtil.dip2px(context, 40.0f);
        this.maxHeight = DensityUtil.dip2px(context, 40.0f);

        initView(parent);
    }

    private void initView(ViewGroup parent) {
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.default_small_video_refresh_header, parent, false);
        progressBar = view.findViewById(R.id.pb_loading);
        view.setVisibility(View.GONE);
    }

    @Override
    public int getMaxHeight() {
        return maxHeight;
    }

    @Override
    public int getRefreshHeight() {
        return refreshHeight;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void show() {
        if (!shown) {
            view.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            shown = true;
            refreshing = false;
        }
    }

    @Override
    public void hide() {
        refreshing = false;
        shown = false;
        // If an earlier slide-out is still running, cancelling it runs its cancel listener, which
        // sets the view GONE, so the visibility check below skips a second animation.
        animatorSet.cancel();
        animatorSet = new AnimatorSet();
        if (view.getVisibility() == View.VISIBLE) {
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(view, "translationY", offset, -100));
            animatorSet.setDuration(200);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The end and cancel listeners both set GONE, so the header is hidden however
                    // the slide stops.
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animatorSet.start();
        }
    }

    @Override
    public void setTranslation(float translation) {
        // Truncated to int for the later hide animation; 37.8 is stored as 37, while the view
        // itself moves by 37.8.
        offset = (int) translation;
        // Raises the header above its siblings so it draws over the content being pulled.
        view.bringToFront();
        view.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        view.setTranslationY(translation);
    }
}
