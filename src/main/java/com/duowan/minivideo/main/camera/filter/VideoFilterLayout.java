/*
 * Full-screen touch surface for switching filters: it inflates a name label over a row of dots and
 * turns horizontal drags into a live blend through DoubleColorListener or a single SwipeCallback,
 * as chosen by setSwitchMode. Moves beyond 40 px report the distance as a ratio of the screen's
 * short side. On lift, speed or distance decides whether to commit, revert or pass the event on as
 * a tap. Dots are added with addPoint, and setPosition moves the highlight.
 */
package com.duowan.minivideo.main.camera.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.basesdk.util.DensityUtil2;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.minivideo.main.R;
import com.yy.mobile.util.log.MLog;

/**
 * <p>滤镜主面板
 */

public class VideoFilterLayout extends FrameLayout {

    /**
     * The short side is used, so a ratio of 1 means a drag as long as that side.
     */
    private float screenWidth;
    private float halfWidth;
    //最短的滑动距离
    private float minDistance = 40f;
    //手指离开屏幕时最小滑动速度
    private int minVelocity = 1000;
    private float moveDistance;
    private float downX;
    private float lastX;
    private TextView mNameTV;
    private LinearLayout mSelectorPoints;
    private SwipeCallback mSwipeCallback;
    private OnTouchListener mTouchListener;
    //用于判断是否使用双色块渐变
    private boolean mUseColorListener = true;
    /**
     * Example: 270 px from the down point on a 1080 px short side gives 0.25.
     */
    private float mScrollRatio;
    //当前选中滤镜对应的点，新加点后据此恢复选中状态
    private int mCurrentPosition = 0;
    //滤镜切换过程中的双色块渐变监听
    private DoubleColorListener mDoubleColorListener;
    //滑动速度检测器
    private VelocityTracker mVelocityTracker;

    public VideoFilterLayout(Context context) {
        super(context);
        initView(context);
    }

    public VideoFilterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setDoubleColorListener(DoubleColorListener listener) {
        mDoubleColorListener = listener;
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.filter_container, this);
        mNameTV = (TextView) findViewById(R.id.filter_name_tv);
        mSelectorPoints = (LinearLayout) findViewById(R.id.filter_selector_points);
        screenWidth = ScreenUtils.getInstance().getShortSide();
        halfWidth = screenWidth / 2;
        mVelocityTracker = VelocityTracker.obtain();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //开启追踪
        mVelocityTracker.addMovement(event);
        //计算滑动速度
        mVelocityTracker.computeCurrentVelocity(1000);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                lastX = event.getX();
                // Measured from the down point, not from the previous move.
                moveDistance = Math.abs(lastX - downX);
                if (moveDistance > minDistance) {
                    mScrollRatio = moveDistance / screenWidth;
                    // A rightward drag is forward.
                    if (lastX > downX) {
                        if (mUseColorListener && mDoubleColorListener != null) {
                            mDoubleColorListener.onScrollForward(mScrollRatio);
                        }
                    } else {
                        if (mUseColorListener && mDoubleColorListener != null) {
                            mDoubleColorListener.onScrollBackward(mScrollRatio);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Absolute speed, so a fast leftward fling also ends with onScrollEnd(true).
                int velocityX = (int) Math.abs(mVelocityTracker.getXVelocity());
                MLog.debug("VideoFilterLayout", "VelocityTracker = " + velocityX);
                // A fling faster than 1000 px/s commits at once and skips the distance checks.
                if (velocityX > minVelocity) {
                    if (!mUseColorListener) {
                        // mSwipeCallback must be set whenever blending is off; setSwitchMode sets
                        // both together.
                        mSwipeCallback.onSwipe();
                    } else {
                        if (mDoubleColorListener != null) {
                            mDoubleColorListener.onScrollEnd(true);
                        }
                    }

                    return true;
                }

                moveDistance = Math.abs(lastX - downX);
                // On a 1080 px short side, more than 540 px commits, 41 to 540 reverts, and 40 or
                // less is a tap.
                if (moveDistance > halfWidth) {
                    if (!mUseColorListener) {
                        mSwipeCallback.onSwipe();
                    } else {
                        if (mDoubleColorListener != null) {
                            mDoubleColorListener.onScrollEnd(true);
                        }
                    }
                } else if (moveDistance > minDistance) {
                    if (!mUseColorListener) {
                        mSwipeCallback.onSwipe();
                    } else {
                        if (mDoubleColorListener != null) {
                            mDoubleColorListener.onScrollEnd(false);
                        }
                    }
                } else {
                    // Only lifts without a swipe reach the tap listener.
                    if (mTouchListener != null) {
                        mTouchListener.onTouch(this, event);
                    }
                }
                break;
            default:
                break;
        }
        // Every event is consumed so the rest of the gesture keeps arriving.
        return true;
    }

    public void setSwitchMode(boolean useColorBlend, SwipeCallback callback) {
        mUseColorListener = useColorBlend;
        mSwipeCallback = callback;
    }

    public void setVisible(boolean visible) {
        // INVISIBLE keeps the views' space in the layout.
        mNameTV.setVisibility(visible ? VISIBLE : INVISIBLE);
        mSelectorPoints.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setText(String text) {
        mNameTV.setText(text);
    }

    /**
     * Resets every dot, then highlights position if that dot exists; the position is kept for
     * addPoint.
     */
    public void setPosition(int position) {
        MLog.debug("VideoFilterLayout", "setPosition position=" + position);
        mCurrentPosition = position;
        for (int i = 0; i < mSelectorPoints.getChildCount(); i++) {
            mSelectorPoints.getChildAt(i).setBackgroundResource(R.drawable.filter_point_shape);
        }
        if (mSelectorPoints.getChildAt(position) != null) {
            MLog.debug("VideoFilterLayout", "has point position = " + position);
            mSelectorPoints.getChildAt(position).setBackgroundResource(R.drawable.filter_point_shape_selected);
        }
    }

    public int getChildCounts() {
        return mSelectorPoints.getChildCount();
    }

    /**
     * Spacing spreads mSum dots across the screen width less two 10 dp edges, capped at 5 dp.
     * Example where the sizes come to 12, 30 and 15 px on a 1080 px screen with 10 dots: (1080 -
     * 120 - 60) / 9 = 100, capped to 15. A single dot gets no margin.
     */
    public void addPoint(int mSum) {
        View view = new View(getContext());
        view.setBackgroundResource(R.drawable.filter_point_shape);
        mSelectorPoints.addView(view);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.width = (int) DensityUtil2.dpToPx(4.0f, getContext());
        params.height = (int) DensityUtil2.dpToPx(4.0f, getContext());
        if (mSum > 1) {
            int startMargin = (int) DensityUtil2.dpToPx(10.0f, getContext());
            int margin = (DensityUtil2.getScreenWidth(getContext()) - params.width * mSum - startMargin * 2) / (mSum - 1);
            int maxMargin = (int) DensityUtil2.dpToPx(5.0f, getContext());
            margin = margin > maxMargin ? maxMargin : margin;
            params.setMarginStart(margin);
        }
        view.setLayoutParams(params);
        // Reapplies the remembered highlight so a dot added after setPosition still shows as
        // selected.
        setPosition(mCurrentPosition);
    }

    /**
     * 仅在listener非空时替换；未形成滑动的抬起事件交给该监听处理
     */
    public void setVideoFilterTouchListener(OnTouchListener listener) {
        if (listener != null) {
            mTouchListener = listener;
        }
    }

    public interface SwipeCallback {
        void onSwipe();
    }

    /**
     * The forward and backward calls receive the drag ratio. onScrollEnd receives true for a fast
     * fling or a drag past half the width, and false for a shorter drag.
     */
    public interface DoubleColorListener {
        void onScrollForward(float ratio);

        void onScrollEnd(boolean hasBlend);

        void onScrollBackward(float ratio);
    }
}
