/*
 * Drag surface that captures every touch inside it and moves a center marker to the finger,
 * keeping the marker within the view. It reports the finger position in normalized coordinates,
 * with x running from -1 at the left to 1 at the right and y from 1 at the top to -1 at the
 * bottom. showNotice displays a hint image and optional text, which hide after three seconds or as
 * soon as the user touches.
 */
package com.duowan.minivideo.main.camera.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.duowan.basesdk.util.StringUtils2;
import com.duowan.baseui.widget.StrokeTextView;
import com.duowan.minivideo.main.R;

public class SinglePointTouchView extends RelativeLayout {
    private RelativeLayout touchRoot;
    private ImageView fingerNotice;
    private StrokeTextView fingerText;
    private ImageView centerPointView;
    private PositionCallback positionCallback;

    public interface PositionCallback {
        void onPosition(float x, float y);
    }

    public void setOnPositionCallback(PositionCallback positionCallback) {
        this.positionCallback = positionCallback;
    }

    public SinglePointTouchView(Context context) {
        super(context);
        initView(context);
    }

    public SinglePointTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SinglePointTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.lua_single_touch_view_layout, this);
        centerPointView = findViewById(R.id.center_point_view);
        fingerNotice = findViewById(R.id.finger_notice);
        fingerText = findViewById(R.id.finger_text);
        fingerText.setStrokeWidth(1);
        touchRoot = findViewById(R.id.touch_root);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;// 事件拦截不让子容器处理 强行拦截
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        fingerNotice.setVisibility(View.INVISIBLE);
        fingerText.setVisibility(View.INVISIBLE);
        // The normalized values come from the raw, unclamped touch, so they fall outside [-1, 1]
        // when a drag leaves the view; the listener clamps them.
        float x = toNormalizedX(event.getX(), getMeasuredWidth());
        float y = toNormalizedY(event.getY(), getMeasuredHeight());
        // Pixel coordinates clamped to the view keep the marker on screen.
        float newX = Math.min(Math.max(event.getX(), 0), getMeasuredWidth());
        float newY = Math.min(Math.max(event.getY(), 0), getMeasuredHeight());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Subtracting half the marker size centers it on the finger: a marker 40 wide at x
                // 200 gets its left edge at 180.
                centerPointView.setX(newX - centerPointView.getMeasuredWidth() / 2);
                centerPointView.setY(newY - centerPointView.getMeasuredHeight() / 2);
                break;
        }
        // The position is reported for every action, including ACTION_UP and ACTION_CANCEL, and
        // not only for down and move.
        if (positionCallback != null) {
            positionCallback.onPosition(x, y);
        }
        return true;
    }

    private float toNormalizedX(float screenX, float width) {
        // Example: width 1000 and x 250 give 2 * 0.25 - 1 = -0.5.
        return 2.0f * (screenX / width) - 1.0f;
    }

    private float toNormalizedY(float screenY, float height) {
        // Y is flipped so that up is positive: height 800 and y 200 give 1 - 0.5 = 0.5.
        return 1.0f - 2.0f * (screenY / height);
    }

    private Runnable hideNoticeTask = () -> {
        fingerNotice.setVisibility(View.INVISIBLE);
        fingerText.setVisibility(View.INVISIBLE);
    };

    public void showNotice(String text) {
        fingerNotice.setVisibility(View.VISIBLE);
        if (!StringUtils2.isEmptyOrNullString(text)) {
            fingerText.setText(text);
            fingerText.setVisibility(View.VISIBLE);
        }
        // Removing any pending task first restarts the three-second timer when showNotice is
        // called again.
        fingerNotice.removeCallbacks(hideNoticeTask);
        fingerNotice.postDelayed(hideNoticeTask, 3000);
    }
}
