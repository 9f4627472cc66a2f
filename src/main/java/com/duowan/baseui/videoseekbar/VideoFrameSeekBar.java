/*
 * Combines the frame strip, a mask overlay, two marker rows and a draggable thumb into a seek bar
 * whose progress runs from 0 to max. A touch maps its x position across the track to a progress
 * value. updateProgress then moves the thumb, optionally moves and updates an external arc
 * progress view, and notifies the listener; setProgress takes the same path without the user flag.
 * Mask and marker positions are given in progress units and converted to pixels through max and
 * trackWidth, so setMax must come before masks are added. The arc view must be set before
 * showProgress or hideProgress is called.
 */
package com.duowan.baseui.videoseekbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.baseui.R;
import com.duowan.baseui.dialog.ArcProgressView;
import com.yy.mobile.util.log.MLog;

import java.util.List;

public class VideoFrameSeekBar extends FrameLayout {


    public interface OnProgressChangeListener {
        void onProgressChanged(long progress, boolean fromUser);
    }

    /**
     * 20 dp horizontal padding on each side; the track spans the rest of the screen's short side.
     */
    private int sideMargin = dpToPx(20);
    private int topMargin = dpToPx(8);
    private int innerTopMargin = dpToPx(8);
    private int bottomMargin = dpToPx(14);

    private int thumbInset = dpToPx(6);

    private VideoFrameCanvas frameCanvas;
    private VideoFrameMask frameMask;
    private BreakPointView breakPointView;
    private BreakPointView beatPointView;
    private View thumb;
    private OnProgressChangeListener listener;

    private int trackWidth;
    private int trackHeight;
    /**
     * Current value, kept between 0 and max. It starts at 0, so an initial setProgress(0) changes
     * nothing.
     */
    private long progress;
    private long max;
    private int thumbHeight;
    private ArcProgressView arcProgressView;
    private boolean progressViewEnabled;
    /**
     * Progress captured when the arc view is shown; the arc displays progress relative to it.
     */
    private long progressOffset;

    public VideoFrameSeekBar(Context context) {
        super(context);
        init();
    }

    public VideoFrameSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setPadding(sideMargin, topMargin, sideMargin, topMargin);

        trackWidth = getScreenWidth() - sideMargin * 2;
        // Height of one square tile (a thirteenth of the track) plus the inner top gap and the
        // bottom gap.
        trackHeight =  trackWidth / 13 + innerTopMargin + bottomMargin;
        // The thumb overhangs the tile strip by thumbInset above and below; setThumbLayoutParams
        // moves its top up by the same inset.
        thumbHeight = trackWidth / 13  + thumbInset * 2;
        View view = inflate(getContext(), R.layout.layout_frame_seek_bar, this);
        frameCanvas = view.findViewById(R.id.canvas);
        frameMask = view.findViewById(R.id.mask);
        breakPointView = view.findViewById(R.id.breakpoint);
        beatPointView = view.findViewById(R.id.beatpoint);
        thumb = view.findViewById(R.id.thumb);
        setThumbLayoutParams(dpToPx(3));
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // DOWN and MOVE both seek, so a tap jumps to the touch point and a drag follows
                // the finger.
                if (event.getAction() == MotionEvent.ACTION_DOWN ||
                        event.getAction() == MotionEvent.ACTION_MOVE) {

                    float x = event.getX();
                    MLog.info("VideoFrameSeekBar", "x:" + x);

                    // Clamps x to the track, which runs from sideMargin to the short side minus
                    // sideMargin.
                    if (x < sideMargin) {
                        x = sideMargin;
                    }
                    if (x > getScreenWidth() - sideMargin) {
                        x = getScreenWidth() - sideMargin;
                    }
                    // With sideMargin 60, trackWidth 960, max 10000 and x 300, this gives (240 /
                    // 960) * 10000 = 2500. The max and min calls keep the result between 0 and
                    // max.
                    long newProgress = Math.max(0,(long)((x - sideMargin) / trackWidth * max));

                    newProgress = Math.min(max, newProgress);
                    updateProgress(newProgress, true);
                    // Only DOWN widens the thumb to 5 dp, and UP sets it back to 3 dp.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        setThumbTouch(true);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    setThumbTouch(false);
                }
                // Consuming every event keeps the later MOVE and UP events of the gesture coming
                // to this listener.
                return true;
            }
        });
    }

    public void setArcProgressView(ArcProgressView progressView) {
        arcProgressView = progressView;
    }
    /**
     * Sets the arc's maximum and records the current progress as its zero point. The arc only
     * appears on the next progress change.
     */
    public void showProgress(long totalProgressOffset) {
        progressViewEnabled = true;

        arcProgressView.setMax(totalProgressOffset);
        progressOffset = progress;
    }

    public void hideProgress() {
        progressViewEnabled = false;
        // Hides the arc at once, and updateProgress stops moving it.
        arcProgressView.setVisibility(GONE);
    }

    private void setThumbLayoutParams(int width) {
        LayoutParams slidingLayoutParams = new LayoutParams(width, thumbHeight);
        slidingLayoutParams.topMargin = innerTopMargin - thumbInset;
        thumb.setLayoutParams(slidingLayoutParams);
    }

    private void setThumbTouch(boolean touched) {
        if (touched) {
            setThumbLayoutParams(dpToPx(5));
        } else {
            setThumbLayoutParams(dpToPx(3));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super measures the children first. The bar itself is then forced to the screen's short
        // side wide and to the track height plus top and bottom padding high.
        setMeasuredDimension(getScreenWidth(), trackHeight + topMargin * 2);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (null != arcProgressView) {
            // Re-aligns the arc after layout. Thumb x minus sideMargin is the same left offset
            // that updateProgress passes to calcArcX.
            updateArcPosition();
        }
    }

    private void updateArcPosition()
    {
        arcProgressView.setX(calcArcX(thumb.getX() - sideMargin));
    }

    private float calcArcX(float thumbX)
    {
        // Centres the arc over the thumb: the left offset plus half the thumb width minus half the
        // arc width, shifted back by sideMargin. Both halves use integer division.
        return thumbX + thumb.getWidth() / 2 - arcProgressView.getWidth() / 2 + sideMargin;
    }

    public void addFrame(String path) {
        frameCanvas.addFrame(path);
    }

    public void setOnSeekBarChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public void addColorMask(int id, long startLine, int endLine, int maskColor) {
        // Converts progress units to track pixels: with max 10000 and trackWidth 960, a start of
        // 2500 maps to 240. While max is still 0, these ratios are not finite.
        float start = (float)startLine / max;
        float end = (float)endLine / max;
        int startX = (int) ( start * trackWidth);
        int endX = (int) (end * trackWidth);
        frameMask.addColorLayer(id, startX, endX, maskColor);
    }

    public void addImageMask(int id, long startLine, int endLine, String url) {
        float start = (float)startLine / max;
        float end = (float)endLine / max;
        int startX = (int) ( start * trackWidth);
        int endX = (int) (end * trackWidth);
        // Requests one tile, a thirteenth of the track wide, with a 9:16 portrait height. If the
        // load fails, no layer is added.
        int width = trackWidth / 13;
        int height = (int) (width / 9.0f * 16.0f);
        ImageLoader2.loadBitmap(getContext(), url, width, height, new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                // id, startX and endX are fixed when the request is made, so a later setMax does
                // not move this mask.
                frameMask.addBitmapLayer(id, startX, endX, resource);
                return false;
            }
        });
    }

    public void setMaskVisible(int id, boolean visible) {
        frameMask.setLayerVisible(id, visible);
    }

    public void removeMask(int id) {
        frameMask.removeLayer(id);
    }

    public void setBeatPointVisibility(int visibility) {
        beatPointView.setVisibility(visibility);
    }

    public void setBeatPoint(List<Integer> list) {
        beatPointView.setBreakPoints(list);
        beatPointView.invalidate();
    }

    public void setBeatPointIndicatorDrawable(Drawable indicatorDrawable) {
        beatPointView.setIndicatorDrawable(indicatorDrawable);
    }

    public void setBeatPointBackground(Drawable drawable) {
        beatPointView.setBackground(drawable);
    }

    public void setBreakPoint(List<Integer> list) {
        breakPointView.setBreakPoints(list);
        breakPointView.invalidate();
    }

    public void setBreakPointIndicatorDrawable(Drawable indicatorDrawable) {
        breakPointView.setIndicatorDrawable(indicatorDrawable);
    }

    public void setProgress(long progress) {
        updateProgress(progress, false);
    }

    private void updateProgress(long progress, boolean fromUser) {
        // Equal values return early, so neither the thumb nor the listener sees a repeated value.
        if (progress != this.progress) {
            this.progress = progress;
            // Centres the thumb on the value: progress 2500 of 10000 on a 960 px track with a 9 px
            // thumb gives 240 - 4.5, which rounds to 236.
            int left = Math.round((float)progress / max * trackWidth - thumb.getMeasuredWidth() / 2.0f);
            if (left < 0) {
                left = 0;
            }
            // Keeps the thumb's left edge between 0 and trackWidth minus 2 dp, so it stays on the
            // track at both ends.
            if (left > trackWidth - dpToPx(2)) {
                left = trackWidth - dpToPx(2.0f);
            }
            // Thumb x is relative to this layout, so the left padding is added.
            thumb.setX(sideMargin + left);
            if (arcProgressView != null && progressViewEnabled)
            {
                arcProgressView.setX(calcArcX(left));
                arcProgressView.setVisibility(VISIBLE);
                // The arc shows progress made since showProgress was called.
                arcProgressView.setProgress(progress - progressOffset);
            }
            if (listener != null) {
                listener.onProgressChanged(progress, fromUser);
            }
        }
    }

    public long getProgress() {
        return progress;
    }

    public void setMax(long max) {
        this.max = max;
        // Both marker views take max as their duration, narrowed to int.
        breakPointView.setDuration((int) max);
        beatPointView.setDuration((int) max);
    }

    public long getMax() {
        return max;
    }
    private int dpToPx(float dp) {
        return ScreenUtils.getInstance().dpToPx(dp);
    }

    private int getScreenWidth() {
        return ScreenUtils.getInstance().getShortSide();
    }
}
