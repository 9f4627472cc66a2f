/*
 * Supplies a pull-up "load more" footer for the SmartRefresh layout that behaves like CommonFooter
 * but inflates the transparent footer layout. The constructors build a spinning circle, a hint and
 * one infinite rotation. onStateChanged starts the rotation, and onFinish and setLoadmoreFinished
 * cancel it and hide the circle. A private noMoreData flag, set only by setLoadmoreFinished, makes
 * onFinish and onStateChanged skip all updates, so the no-more-data text is kept. The drag,
 * release and color callbacks are empty.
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
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.yy.mobile.ui.utils.DimensUtils;

public class CommonFooterTransparent extends FrameLayout
        implements RefreshFooter {

    /**
     * inflate with attachToRoot true returns this view, so contentView refers to the footer
     * itself, not to a separate child.
     */
    private View contentView;
    private View circleView;
    private RotateAnimation rotateAnimation;
    private TextView hintView;

    /**
     * While this is true, every view update in onFinish and onStateChanged is skipped.
     */
    private boolean noMoreData;

    /**
     * Each constructor delegates down to the three-argument one (null attributes, then style 0),
     * so initView runs once per instance.
     */
    public CommonFooterTransparent(Context context) {
        this(context, null);
    }

    public CommonFooterTransparent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonFooterTransparent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Only the layout resource differs from CommonFooter; the view ids refresh_hint and
        // refresh_circle must exist in it, or the later calls on hintView and circleView fail.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_common_footer_transparent, this, true);
        hintView = contentView.findViewById(R.id.refresh_hint);
        circleView = contentView.findViewById(R.id.refresh_circle);

        // A full turn about the view's center every 1000 ms, linear and repeating until cancelled.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1000);
        // Converts 60 dp to pixels for the minimum height.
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
    public void onPullingUp(float percent, int offset, int headerHeight, int extendHeight) {

    }

    @Override
    public void onPullReleasing(float percent, int offset, int headerHeight, int extendHeight) {

    }

    @Override
    public void onLoadmoreReleased(RefreshLayout refreshLayout, int headerHeight, int extendHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int headerHeight, int extendHeight) {

    }

    // Stops the spinner and shows the load result, unless no more data is flagged.
    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        if (!noMoreData) {
            // Cancelling is limited to a started, unfinished rotation; clearAnimation then removes
            // it from the circle.
            if (rotateAnimation.hasStarted() && !rotateAnimation.hasEnded()) {
                rotateAnimation.cancel();
                circleView.clearAnimation();
            }
            // The circle is hidden even when nothing was spinning.
            circleView.setVisibility(View.GONE);
            if (success) {
                hintView.setText("加载成功");
            } else {
                hintView.setText("加载失败");
            }
        }
        // This value is returned even when noMoreData skipped the update above.
        return 500;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    // Updates the hint text and spinner for the new refresh state.
    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (!noMoreData) {
            // LoadFinish and unlisted states keep the current text, which onFinish has already
            // set.
            switch (newState) {
                case LoadFinish:
                    break;
                case PullToUpLoad:
                    // Re-shows the circle hidden by onFinish or setLoadmoreFinished and starts the
                    // rotation, which runs through ReleaseToLoad and Loading until onFinish
                    // cancels it.
                    if (circleView.getVisibility() != View.VISIBLE) {
                        circleView.setVisibility(View.VISIBLE);
                    }
                    circleView.startAnimation(rotateAnimation);
                    hintView.setText("上拉加载");
                    break;
                case Loading:
                    hintView.setText("正在加载");
                    break;
                case ReleaseToLoad:
                    hintView.setText("释放加载");
                    break;
            }
        }
    }

    // Flags whether more data exists; when none, stops the spinner and shows the hint.
    @Override
    public boolean setLoadmoreFinished(boolean noMoreData) {
        // Storing false changes nothing on screen; the circle and pull text come back on the next
        // PullToUpLoad.
        this.noMoreData = noMoreData;
        if (this.noMoreData) {
            if (rotateAnimation.hasStarted() && !rotateAnimation.hasEnded()) {
                rotateAnimation.cancel();
                circleView.clearAnimation();
            }
            circleView.setVisibility(View.GONE);
            hintView.setText("无更多数据");
        }
        return false;
    }

}
