/*
 * Turns touches on an SVGA capture button into take-photo, record-start and record-stop callbacks,
 * depending on the ClickModel set from outside. In CLICK mode a single tap calls onTakePhoto, at
 * most once per 800 ms, and outside callers drive the tap animation through
 * ensureStartPressAnimation and ensureStopPressAnimation. In LONGPRESS mode a ViewDragHelper lets
 * the button be dragged inside the layout. Pressing plays the long-press intro and calls
 * onRecordStart 100 ms later on the main-thread handler. Lifting the finger or releasing the drag
 * cancels that pending post, plays the intro in reverse and calls onRecordStop. The animating flag
 * and the handler are shared by the gesture listener, the button's touch listener and the drag
 * callback. setModel, setPresenter and setOnCaptureBtnPressListener must run before touches
 * arrive, because several paths use presenter and captureCallback without a null check.
 */
package com.duowan.minivideo.main.camera.record.capturebutton;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.presenter.RecordPresenter;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGARange;
import com.yy.mobile.util.log.MLog;

public class DragViewLayout extends RelativeLayout {

    /**
     * Looked up by id in onFinishInflate, so the inflated children must contain
     * button_capture_video before onLayout or any touch reaches this layout.
     */
    private SVGAImageView captureButton;

    private ViewDragHelper dragHelper;

    /**
     * Left/top of the button as last laid out; a released drag settles the button back to this
     * point.
     */
    private Point originPoint;

    /**
     * Set by tryCaptureView and returned from onTouchEvent, so this layout consumes touch events
     * only while it holds the button; onViewReleased clears it.
     */
    private boolean captured = false;

    private ClickModel clickModel;

    private GestureDetector gestureDetector;

    /**
     * Time of the last accepted tap; only accepted taps update it, and setModel resets it to 0 so
     * the first tap after a mode change always passes the 800 ms check.
     */
    private long lastClickTime;

    private RecordPresenter presenter;

    private OnCaptureBtnPressListener captureCallback;

    /**
     * Every delayed record start is posted here, so removeCallbacksAndMessages(null) cancels any
     * pending onRecordStart before it runs.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set true when a delayed record start fires or a tap animation starts; reset by
     * stopPointPress, the button's lift handler and onViewReleased.
     */
    private boolean animating = false;//是否在播放动画

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            MLog.info("DragViewLayout", "onGestureListener  onDown " + clickModel);
            //长按模式下按下即播放长按动画，100毫秒后开始录制
            if (ClickModel.LONGPRESS == clickModel) {
                startLongPress();
                // If the finger lifts within 100 ms, the lift handler removes this post, so a very
                // short press never reaches onRecordStart.
                handler.postDelayed(() -> {
                    animating = true;
                    captureCallback.onRecordStart();
                    MLog.info("DragViewLayout", "onPlay");
                }, 100);
            }
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            MLog.info("DragViewLayout", "onGestureListener onShowPress " + clickModel);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            MLog.info("DragViewLayout", "onGestureListener onSingleTapUp " + clickModel + " captureStatus " + presenter.getCaptureState());
            // Example: with lastClickTime 0 the difference is huge and the tap passes; a tap
            // accepted at 1000 ms blocks one at 1500 (500 ≤ 800), while one at 1900 (900 > 800) is
            // accepted.
            long delayTime = System.currentTimeMillis() - lastClickTime;
            MLog.info("DragViewLayout", "onGestureListener delayTime " + delayTime + " -  currentLastClick " + lastClickTime + " = " + delayTime);
            //距上次点击不超过800毫秒的点击不响应
            if (ClickModel.CLICK == clickModel && delayTime > 800) {
                lastClickTime = System.currentTimeMillis();
                captureCallback.onTakePhoto();
                MLog.info("DragViewLayout", "点击拍摄");
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            MLog.info("DragViewLayout", "onGestureListener onScroll ");
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            MLog.info("DragViewLayout", "onGestureListener onLongPress " + e.getAction());
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            MLog.info("DragViewLayout", "onGestureListener onFling ");
            return false;
        }
    };

    public DragViewLayout(Context context) {
        this(context, null);
    }

    public DragViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sensitivity 1.0 is the helper's normal touch slop; all capture and clamping rules come
        // from ViewDragHelperCallBack below.
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelperCallBack());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        originPoint = new Point();
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    public void setModel(ClickModel model) {
        clickModel = model;
        lastClickTime = 0;//这里重置lastClickTime，切换回来就重新可拍摄
    }

    public void setPresenter(RecordPresenter presenter) {
        this.presenter = presenter;
    }

    public void setOnCaptureBtnPressListener(OnCaptureBtnPressListener captureCallback) {
        this.captureCallback = captureCallback;
    }

    public OnCaptureBtnPressListener getCaptureBtnCallback() {
        return captureCallback;
    }

    @Override
    public void computeScroll() {
        // Drives the settle started by settleCapturedViewAt in onViewReleased; each invalidate
        // asks for another frame until the button reaches originPoint.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return dragHelper.shouldInterceptTouchEvent(event);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MLog.info("DragViewLayout", "ViewDragHelperCallBack onTouchEvent");
        // Returning captured makes this layout consume events only while the helper holds the
        // button, so in CLICK mode touches go on to other views.
        dragHelper.processTouchEvent(event);
        return captured;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        captureButton = (SVGAImageView) this.findViewById(R.id.button_capture_video);
        // The lift case is handled here because it must stop recording whether or not a drag was
        // captured; every event is then forwarded to the gesture detector so onDown and
        // onSingleTapUp still fire.
        captureButton.setOnTouchListener((v, event) -> {
            MLog.info("DragViewLayout", "captureButton onTouch " + event.getAction());
            if (MotionEvent.ACTION_UP == event.getAction() && ClickModel.LONGPRESS == clickModel) {
                // Removes a delayed onRecordStart that has not fired yet, so recording cannot
                // begin after the finger is already up.
                handler.removeCallbacksAndMessages(null);
                captureButton.stopAnimation();
                // The callback is detached before the reverse clip plays so onStep cannot restart
                // the endless loop during the unwind.
                captureButton.setCallback(null);
                captureButton.setLoops(1);
                captureButton.setFillMode(SVGAImageView.FillMode.Backward);
                // SVGARange takes a start frame and a length and the second argument plays it
                // reversed, so this runs frames 34 to 39 backwards with Backward fill, undoing the
                // long-press intro.
                captureButton.startAnimation(new SVGARange(34, 6), true);
                MLog.info("DragViewLayout", "captureButton onTouch 动画结束");
                animating = false;
                presenter.setCaptureState(7);
                captureCallback.onRecordStop();
                MLog.info("DragViewLayout", "设置 mPresenter capture 值" + presenter.getCaptureState());
                MLog.info("DragViewLayout", "用户手指离开触摸");
            }
            return gestureDetector.onTouchEvent(event);
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Refreshed on every layout so the settle target follows any change in the button's
        // laid-out position.
        originPoint.x = captureButton.getLeft();
        originPoint.y = captureButton.getTop();
    }

    //获取拍摄按钮是否在播放动画
    public boolean getCaptureBtnStatus() {
        return animating;
    }

    //点击模式下未播放动画时开始点按动画
    public void ensureStartPressAnimation(boolean needShow) {
        // needShow is only written to the log; the decision depends on clickModel and animating
        // alone.
        MLog.info("DragViewLayout", "ensureStartPointPressAnimation " + clickModel + " - " + animating + " recordStart " + needShow);
        if (clickModel == ClickModel.CLICK && !animating) {
            startPointPress();
        }
    }

    //点击模式下正在播放动画时结束点按动画
    public void ensureStopPressAnimation(boolean closeCapturePlayer) {
        MLog.info("DragViewLayout", "ensureStopPointPressAnimation " + clickModel + " - " + animating + " recordStop " + closeCapturePlayer);
        if (clickModel == ClickModel.CLICK && animating) {
            stopPointPress();
        }
    }

    //开始动画
    public void startPointPress() {
        MLog.debug("DragViewLayout", "[captureButton] startPointPress!");
        animating = true;
        captureButton.stopAnimation();
        captureButton.setLoops(1);
        captureButton.setCallback(svgaCallback);
        captureButton.setFillMode(SVGAImageView.FillMode.Forward);
        // Frames 1 to 11 forward; svgaCallback sees frame 11 and switches to the looping tap
        // segment.
        captureButton.startAnimation(new SVGARange(1, 11), false);
    }

    //区间播放中断动画
    public void stopPointPress() {
        MLog.debug("DragViewLayout", "[captureButton] stopPointPress!");
        animating = false;
        captureButton.stopAnimation();
        captureButton.setCallback(null);
        captureButton.setLoops(1);
        captureButton.setFillMode(SVGAImageView.FillMode.Backward);
        // Frames 0 to 9 reversed; the callback is cleared first so the frame-11 hook cannot
        // restart the loop.
        captureButton.startAnimation(new SVGARange(0, 10), true);
    }

    //响应长按事件
    public void startLongPress() {
        MLog.debug("DragViewLayout", "[captureButton] startLongPress!");
        captureButton.stopAnimation();
        captureButton.setCallback(svgaCallback);
        captureButton.setLoops(1);
        captureButton.setFillMode(SVGAImageView.FillMode.Forward);
        // Frames 35 to 41 forward; onStep catches frame 41 and switches to the long-press loop.
        // This method leaves animating unchanged, so the callers set it.
        captureButton.startAnimation(new SVGARange(35, 7), false);
    }

    //响应长按抬起事件
    public void stopLongPress() {
        MLog.debug("DragViewLayout", "[captureButton] startLongPress!");
        captureButton.stopAnimation();
        captureButton.setCallback(null);
        captureButton.setLoops(1);
        captureButton.setFillMode(SVGAImageView.FillMode.Backward);
        captureButton.startAnimation(new SVGARange(34, 6), true);
    }

    //隐藏拍摄动画
    public void hideCaptureAnimation() {
        captureButton.stopAnimation();
        captureButton.setLoops(1);
        captureButton.setFillMode(SVGAImageView.FillMode.Backward);
        // Same frames 61 to 75 that showCaptureAnimation plays forward, here reversed to hide the
        // button.
        captureButton.startAnimation(new SVGARange(61, 15), true);
    }

    //显示拍摄动画
    public void showCaptureAnimation() {
        captureButton.stopAnimation();
        captureButton.setLoops(1);
        captureButton.setFillMode(SVGAImageView.FillMode.Forward);
        captureButton.startAnimation(new SVGARange(61, 15), false);
    }

    private SVGACallback svgaCallback = new SVGACallback() {
        @Override
        public void onPause() {
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onRepeat() {
        }

        @Override
        public void onStep(int frame, double percentage) {
            // Frame 11 is the last frame of the tap intro (1 plus 11 frames minus one); the loop
            // then covers frames 12 to 33, and a loop count of Integer.MAX_VALUE keeps it running
            // until another method stops it.
            if (frame == 11) {
                //点按动画前段播完，循环播放点按动画
                captureButton.stopAnimation();
                captureButton.setLoops(Integer.MAX_VALUE);
                captureButton.startAnimation(new SVGARange(12, 22), false);
            }
            // Frame 41 is the last frame of the long-press intro started at 35; the loop covers
            // frames 42 to 60.
            if (frame == 41) {
                //长按动画前段播完，循环播放长按动画
                captureButton.stopAnimation();
                captureButton.setLoops(Integer.MAX_VALUE);
                captureButton.startAnimation(new SVGARange(42, 19), false);
            }
        }
    };

    public class ViewDragHelperCallBack extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // In CLICK mode nothing is ever captured, so the button cannot be dragged; otherwise
            // only the capture button can be captured.
            captured = (ClickModel.CLICK == clickModel) ? false : (captureButton == child);
            return captured;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Keeps the whole button inside the layout: with height 300 and child height 100, a
            // top of 250 clamps to 200 and a top of -20 clamps to 0.
            top = Math.max(0, top);
            return Math.min(getHeight() - child.getHeight(), top);
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            left = Math.max(0, left);
            return Math.min(getWidth() - child.getWidth(), left);
        }

        @Override
        public void onEdgeTouched(int edgeFlags, int pointerId) {
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // Only the button gets a positive range, and ViewDragHelper uses that range when it
            // checks the touch slop to decide a drag has begun.
            return captureButton == child ? child.getWidth() : 0;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return captureButton == child ? child.getHeight() : 0;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            super.onViewCaptured(capturedChild, activePointerId);
            MLog.info("DragViewLayout", "ViewDragHelperCallBack onViewCaptured hasAnimation  = " + animating);
            // Skips the start when a delayed start has already set animating, so one press cannot
            // start recording twice.
            if (!animating) {//如果没播放动画，则播放长按动画
                startLongPress();
                if (presenter != null && ClickModel.LONGPRESS == clickModel) {
                    startLongPress();
                    // Clears the post that onDown may already have queued for the same press,
                    // leaving one pending onRecordStart.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(() -> {
                        animating = true;
                        captureCallback.onRecordStart();
                        MLog.info("DragViewLayout", "onPlay");
                    }, 100);
                }
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            MLog.info("DragViewLayout", "ViewDragHelperCallBack onViewReleased");
            if (releasedChild == captureButton) {
                // Starts an animated return to originPoint that computeScroll keeps running.
                dragHelper.settleCapturedViewAt(originPoint.x, originPoint.y);
                handler.removeCallbacksAndMessages(null);
                captureButton.stopAnimation();
                captureButton.setCallback(null);
                captureButton.setLoops(1);
                captureButton.setFillMode(SVGAImageView.FillMode.Backward);
                captureButton.startAnimation(new SVGARange(34, 6), true);
                MLog.info("DragViewLayout", "ViewDragHelperCallBack 动画结束");
                // Without a presenter the animating flag is not reset and no capture state is
                // written, but onRecordStop is still called when a listener exists.
                if (presenter != null) {
                    animating = false;
                    presenter.setCaptureState(7);
                    MLog.info("DragViewLayout", "设置 mPresenter capture 值" + presenter.getCaptureState());
                }
                if (captureCallback != null) {
                    captureCallback.onRecordStop();
                }
                MLog.info("DragViewLayout", "ViewDragHelperCallBack onViewReleased onLongPressUp");
                invalidate();
                captured = false;
            }
        }
    }

    /**
     * Implemented by the recording screen: onTakePhoto comes from an accepted tap in CLICK mode,
     * and the record pair comes from the long-press and drag paths.
     */
    public interface OnCaptureBtnPressListener {

        /**
         * 单击拍摄按钮
         */
        void onTakePhoto();

        /**
         * 长按拍摄按钮，开始录制
         */
        void onRecordStart();

        /**
         * 松开长按的拍摄按钮，停止录制
         */
        void onRecordStop();
    }
}
