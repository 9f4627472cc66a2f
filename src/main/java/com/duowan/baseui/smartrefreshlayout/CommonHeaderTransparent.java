/*
 * Supplies a pull-down refresh header for the SmartRefresh layout that behaves like CommonHeader
 * but inflates the transparent header layout. initView builds the circle, the hint and one
 * infinite rotation. onStateChanged shows the circle, restarts the rotation and sets the pull text
 * on PullDownToRefresh and None, and only changes the text on Refreshing and ReleaseToRefresh.
 * onFinish cancels the rotation, hides the circle and shows a success or failure text. No flag
 * gates these callbacks, so each call updates the view.
 */
package com.duowan.baseui.smartrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.duowan.baseui.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.yy.mobile.ui.utils.DimensUtils;

public class CommonHeaderTransparent extends FrameLayout
        implements RefreshHeader {

    /**
     * Because inflate attaches to this view and returns it, contentView is the header itself.
     */
    private View contentView;
    private TextView hintView;
    private View circleView;
    private RotateAnimation rotateAnimation;

    /**
     * Every constructor ends in the three-argument one, so initView runs once.
     */
    public CommonHeaderTransparent(Context context) {
        this(context, null);
    }

    public CommonHeaderTransparent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonHeaderTransparent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The transparent layout must contain refresh_hint and refresh_circle, or the later calls
        // on hintView and circleView fail.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_common_header_transparent, this, true);
        hintView = contentView.findViewById(R.id.refresh_hint);
        circleView = contentView.findViewById(R.id.refresh_circle);

        // One linear turn about the center every 1000 ms, repeated until cancelled.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1000);
        // 60 dp in pixels as the minimum height.
        setMinimumHeight(DimensUtils.dip2pixel(getContext(), 60));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {

    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onPullingDown(float percent, int offset, int headerHeight, int extendHeight) {

    }

    @Override
    public void onReleasing(float percent, int offset, int headerHeight, int extendHeight) {

    }

    @Override
    public void onRefreshReleased(RefreshLayout refreshLayout, int headerHeight, int extendHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int headerHeight, int extendHeight) {

    }

    // Stops the spinner and shows the refresh result.
    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // A rotation that has not started, or has already ended, is left alone.
        if (rotateAnimation.hasStarted() && !rotateAnimation.hasEnded()) {
            rotateAnimation.cancel();
            circleView.clearAnimation();
        }
        // Hidden unconditionally, so the result text appears without a spinner.
        circleView.setVisibility(View.GONE);
        if (success) {
            hintView.setText("刷新成功");
        } else {
            hintView.setText("刷新失败");
        }
        return 500;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    // Updates the hint text and spinner for the new refresh state.
    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            // Re-shows the circle hidden by onFinish and restarts the rotation for the new pull.
            case PullDownToRefresh:
                if (circleView.getVisibility() != View.VISIBLE) {
                    circleView.setVisibility(View.VISIBLE);
                }
                circleView.startAnimation(rotateAnimation);
                hintView.setText("下拉刷新");
                break;
            case Refreshing:
                hintView.setText("正在刷新");
                break;
            // Keeps the result text that onFinish wrote.
            case RefreshFinish:
                break;
            case ReleaseToRefresh:
                hintView.setText("释放刷新");
                break;
            // The idle state restores the circle, rotation and pull text, so the next pull does
            // not begin with the previous result text.
            case None:
                if (circleView.getVisibility() != View.VISIBLE) {
                    circleView.setVisibility(View.VISIBLE);
                }
                circleView.startAnimation(rotateAnimation);
                hintView.setText("下拉刷新");
                break;
        }
    }
}
