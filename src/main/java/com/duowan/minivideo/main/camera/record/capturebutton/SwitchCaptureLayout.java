/*
 * Switches between click and long-press capture modes, either when a user touches the other option
 * or swipes across the layout. Each switch updates clickModel and slides both option layouts by
 * moveDistance with a 50 ms ValueAnimator. The OnModelChangedListener hears the new mode at once,
 * before the slide ends, and refreshModelViews highlights the selected option. setClickModel must
 * supply the starting mode, since every touch path compares against it and a null mode matches
 * none of them.
 */
package com.duowan.minivideo.main.camera.record.capturebutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.minivideo.main.R;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.log.MLog;

public class SwitchCaptureLayout extends RelativeLayout {

    private RelativeLayout clickModelLayout;

    private RelativeLayout longPressModelLayout;

    private ImageView clickPointView;

    private ImageView longPressPointView;

    private TextView clickTextView;

    private TextView longPressTextView;

    private ClickModel clickModel;

    /**
     * Smallest horizontal finger travel, in pixels, that onTouchEvent counts as a swipe.
     */
    private int touchSlop;

    private float downX;

    private float upX;

    /**
     * Distance both option layouts slide, in pixels. Example: a leftMargin of 60 px plus 55 dp at
     * density 3 (165 px) gives 225.
     */
    private int moveDistance;

    private OnModelChangedListener modelChangedListener;

    public SwitchCaptureLayout(Context context) {
        this(context, null);
    }

    public SwitchCaptureLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchCaptureLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Children are attached here so bindViews can read the layout params of the long-press
        // option while still inside the constructor.
        View view = LayoutInflater.from(context).inflate(R.layout.switch_capture_layout, this,true);
        bindViews(view);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setmChoicModelListener(OnModelChangedListener listener) {
        this.modelChangedListener = listener;
    }


    public void setClickModel(ClickModel clickModel) {
        this.clickModel = clickModel;
    }

    private void bindViews(View view) {
        clickModelLayout = (RelativeLayout) view.findViewById(R.id.click_capture_model);
        longPressModelLayout = (RelativeLayout) view.findViewById(R.id.long_press_capture_model);
        clickPointView = (ImageView) view.findViewById(R.id.click_capture_point);
        longPressPointView = (ImageView) view.findViewById(R.id.long_press_capture_point);
        clickTextView = (TextView) clickModelLayout.findViewById(R.id.click_capture_tv);
        longPressTextView = (TextView) longPressModelLayout.findViewById(R.id.long_press_capture_tv);

        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) longPressModelLayout.getLayoutParams();
        float offsetPx = ResolutionUtils.convertDpToPixel(55, getContext());
        moveDistance = (int) (params.leftMargin + offsetPx);

        // Acts only on ACTION_DOWN while the other mode is selected; touching the option that is
        // already active returns false and leaves the event unconsumed.
        clickModelLayout.setOnTouchListener((v, event) -> {
            boolean ret = false;
            if (event.getAction() == MotionEvent.ACTION_DOWN
                    && clickModel == ClickModel.LONGPRESS) {
                clickModel = ClickModel.CLICK;
                animateMoveRight();
                refreshModelViews();
                ret = true;
                MLog.info("SwitchCaptureBtn", "Click");
            }
            return ret;
        });

        longPressModelLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean ret = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN
                        && clickModel == ClickModel.CLICK) {
                    clickModel = ClickModel.LONGPRESS;
                    animateMoveLeft();
                    refreshModelViews();
                    ret = true;
                }
                return ret;
            }
        });
    }

    public void refreshModelViews() {
        // A null mode matches neither branch and leaves the views as they are.
        if (clickModel == ClickModel.CLICK) {
            clickPointView.setVisibility(View.VISIBLE);
            clickTextView.setTextColor(Color.WHITE);
            longPressPointView.setVisibility(View.GONE);
            longPressTextView.setTextColor(getResources().getColor(R.color.white_0_7_apha));
        } else if (clickModel == ClickModel.LONGPRESS) {
            clickPointView.setVisibility(View.GONE);
            clickTextView.setTextColor(getResources().getColor(R.color.white_0_7_apha));
            longPressPointView.setVisibility(View.VISIBLE);
            longPressTextView.setTextColor(Color.WHITE);
        }
    }

    public void animateMoveLeft() {

        MLog.info("SwitchCaptureBtn", "移动到 左边 " + clickModel + " moveInstance " + moveDistance);

        // Animates 0 to moveDistance and applies the negated value, shifting both options left;
        // the views are refreshed again on the frame where the value reaches moveDistance exactly.
        ValueAnimator animator = ValueAnimator.ofFloat(0, moveDistance);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float value = (float) animation.getAnimatedValue();
                clickModelLayout.setTranslationX(-value);
                longPressModelLayout.setTranslationX(-value);

                if (moveDistance == value) {
                    refreshModelViews();
                }
            }
        });
        animator.setDuration(50);
        animator.start();
        MLog.info("SwitchCaptureBtn", "moveLeft ");

        if (modelChangedListener != null) {
            modelChangedListener.onModelChanged(clickModel);
        }
    }

    public void animateMoveRight() {

        MLog.info("SwitchCaptureBtn", "移动到 右边 " + clickModel + " moveInstance " + moveDistance);

        // Runs from -moveDistance back to 0, returning both options to their laid-out positions.
        ValueAnimator animator = ValueAnimator.ofFloat(-moveDistance, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float value = (float) animation.getAnimatedValue();
                clickModelLayout.setTranslationX(value);
                longPressModelLayout.setTranslationX(value);

                if (0f == value) {
                    refreshModelViews();
                }
            }
        });
        animator.setDuration(50);
        animator.start();
        MLog.info("SwitchCaptureBtn", "moveRight ");

        if (modelChangedListener != null) {
            modelChangedListener.onModelChanged(clickModel);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                MLog.info("SwitchCaptureBtn", "down " + downX);
                break;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                MLog.info("SwitchCaptureBtn", "up " + upX);
                // A positive downX - upX means the finger moved left. Example with touchSlop 24:
                // down at 300 and up at 250 gives 50 > 24, so CLICK becomes LONGPRESS; down at 100
                // and up at 200 gives -100, whose size exceeds 24, so LONGPRESS becomes CLICK.
                if (downX - upX > touchSlop && clickModel == ClickModel.CLICK) {
                    clickModel = ClickModel.LONGPRESS;
                    // Swipes do not call refreshModelViews themselves; the highlight changes on
                    // the animator's final frame.
                    animateMoveLeft();
                } else if (downX - upX < 0 && Math.abs(downX - upX) > touchSlop && clickModel == ClickModel.LONGPRESS) {
                    clickModel = ClickModel.CLICK;
                    animateMoveRight();
                }
            default:
                break;
        }
        // Always returns true so the layout keeps getting the stream after ACTION_DOWN and sees
        // the ACTION_UP that ends a swipe.
        return true;
    }

    /**
     * Called with the mode just selected, once per switch, from both the touch and swipe paths.
     */
    public interface OnModelChangedListener {
        void onModelChanged(ClickModel clickModel);
    }
}
