/*
 * Shows a horizontally scrollable strip of video snapshot tiles under a selector view with two
 * handles, and turns touches into a clip range and playback position in milliseconds stored in the
 * shared ClipVideoInfo. A touch that starts near a handle resizes the selector through
 * setSelectStateInternal and updateSelectorLayout. Any other touch drags the strip, held in
 * scrollX and dragOffset, which shifts the clip range by the dragged time. pxToMs and msToPx map
 * between pixels and time, with screenVideoLength as the span of one selector width. The info must
 * be set before layout or touches, since buildSnapshots and the touch path read it. Tiles are
 * built on size change, filled from files passed to addSnapshots, and drawn in onDraw under fixed
 * dimming masks.
 */
package com.duowan.minivideo.main.camera.localvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.localvideo.presenter.ClipVideoInfo;
import com.duowan.minivideo.main.camera.record.clip.BitmapLoadCallback;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.ui.utils.DensityUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BothClipVideoSeekbar extends FrameLayout {
    private View thumbView;

    private View clipSelectorView;

    private ClipVideoInfo clipVideoInfo;

    private PtsChangedListener ptsChangedListener;

    private ClipListener clipListener;

    private SnapshotListener snapshotListener;

    /**
     * Offset between raw screen x and the selector's margin space, and the width of the dimmed
     * strips at each edge of the view.
     */
    private int horizontalPadding = DensityUtil.dip2px(BasicConfig.getInstance().getAppContext(), 18);
    /**
     * Width of one handle; the selector's width includes both handles, so the time span is
     * measured between them.
     */
    private int handleWidth = DensityUtil.dip2px(BasicConfig.getInstance().getAppContext(), 13);
    private int snapshotHeight = DensityUtil.dip2px(BasicConfig.getInstance().getAppContext(), 60);

    /**
     * Hit results decided on ACTION_DOWN and kept for the whole gesture, so a move that leaves the
     * hit zone still drives the same handle.
     */
    private boolean leftHandleTouched = false;
    private boolean rightHandleTouched = false;
    private boolean handleTouched = false;

    /**
     * Snapshot files in arrival order; file i is bound to tile i.
     */
    private List<File> snapshotFiles = new ArrayList<>();
    private List<Snapshot> snapshotItems = new ArrayList<>();

    private Paint maskPaint;
    private Rect rightMaskRect;
    private Rect leftMaskRect;

    /**
     * Committed strip offset in pixels; the clamp in handleTouchDrag keeps scrollX + dragOffset
     * between getScreenVideoUIWidth() - getSnapshotUIWidth() and 0.
     */
    private int scrollX;
    /**
     * Offset of the drag in progress, added to scrollX only on ACTION_UP.
     */
    private int dragOffset;
    private float downRawX;


    public BothClipVideoSeekbar(Context context) {
        super(context);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rightMaskRect = new Rect();
        leftMaskRect = new Rect();
        initViews(context);
    }

    public BothClipVideoSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rightMaskRect = new Rect();
        leftMaskRect = new Rect();
        initViews(context);
    }

    public BothClipVideoSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rightMaskRect = new Rect();
        leftMaskRect = new Rect();
        initViews(context);
    }

    private void initViews(Context context) {
        View view = inflate(context, R.layout.layout_both_clip_seekbar, this);

        thumbView = view.findViewById(R.id.thumb_progress);
        clipSelectorView = view.findViewById(R.id.clip_selector);

        // During construction the view is not yet measured, so this returns at once; the real
        // build happens in onSizeChanged.
        buildSnapshots(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Raw x minus the padding is used as the selector coordinate, which lines up with the
        // selector's leftMargin when the view's left edge is at screen x 0.
        float x = event.getRawX() - horizontalPadding;
        MLog.debug("devlog","onTouchEvent: x = " + x + ", left = " + clipSelectorView.getLeft() + ", right = " + clipSelectorView.getRight() + ", " + action);
        if (action == MotionEvent.ACTION_DOWN) {
            downRawX = event.getRawX();
            // Each hit zone reaches one handle width outside the selector edge and two widths
            // inside it; if the zones overlap on a narrow selector, the right handle wins because
            // rightHandleTouched is what gets passed on.
            leftHandleTouched = x >= clipSelectorView.getLeft() - handleWidth && x <= clipSelectorView.getLeft() + handleWidth * 2;
            rightHandleTouched = x >= clipSelectorView.getRight() - handleWidth * 2 && x <= clipSelectorView.getRight() + handleWidth;
            handleTouched = leftHandleTouched || rightHandleTouched;
            if (handleTouched) {
                setSelectStateInternal(x, rightHandleTouched);
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (handleTouched) {
                setSelectStateInternal(x, rightHandleTouched);
            } else {
                handleTouchDrag(event);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (handleTouched) {
                setSelectStateInternal(x, rightHandleTouched);
            } else {
                handleTouchDrag(event);
            }
        }
        // Consumes every event so that MOVE and UP keep arriving for this gesture.
        return true;
    }

    private void handleTouchDrag(MotionEvent ev) {
        // Dragging only applies when the whole video is longer than the span one selector width
        // shows.
        if ((clipVideoInfo.screenVideoLength != clipVideoInfo.videoLength)) {
            int action = ev.getAction();
            float x = ev.getRawX();
            if (action == MotionEvent.ACTION_MOVE) {
                // Offset is measured from the DOWN position, not from the last MOVE.
                dragOffset = (int) (x - downRawX);
                dragOffset = Math.min(dragOffset, 0 - scrollX);
                // The two clamps keep the total offset in [screenWidth - fullStripWidth, 0]; for a
                // 300 px span and a 600 px strip with scrollX = 0, dragOffset stays in [-300, 0].
                dragOffset = Math.max(dragOffset, getScreenVideoUIWidth() - getSnapshotUIWidth() - scrollX);
                clipVideoInfo.progress = clipVideoInfo.clipStart;
                MLog.debug("devlog", "mClipVideoInfo.mProgress = %s, (scrollX + gap) = %s", clipVideoInfo.progress, (scrollX + dragOffset));
                int progress = pxToMs(dragOffset);
                // A leftward drag is a negative offset, so subtracting its time moves the reported
                // position later in the video.
                callbackProgress(clipVideoInfo.progress - progress, scrollX + dragOffset);
                resetThumbPosition();
                // Reports the shifted range to the listener without storing it; the range is
                // stored on ACTION_UP.
                notifyClipScrolled(0 - progress);
                invalidate();
            } else if (action == MotionEvent.ACTION_UP) {
                scrollX += dragOffset;
                int gap = pxToMs(dragOffset);
                // Commits the drag: for 50 ms per px, a -40 px drag gives gap = -2000, so both
                // clip ends move 2000 ms later.
                updateClipRange(clipVideoInfo.clipStart - gap, clipVideoInfo.clipEnd - gap);
                setProgress(clipVideoInfo.clipStart);
                dragOffset = 0;
            }
        }
    }

    private boolean isSelectorAtMinWidth() {
        // True when only the two handles remain, with no room between them.
        return ((clipSelectorView.getRight() - clipSelectorView.getLeft()) <= handleWidth * 2);
    }

    private void setSelectStateInternal(float x, boolean clipRight) {
        MLog.debug("ClipVideoSeekbar", "setSelectStateInternal():" + x);
        updateSelectorLayout(x, clipRight);
        // Subtracting the (non-positive) scrollX adds back the scrolled-off strip, e.g. left = 60
        // px and scrollX = -100 at 50 ms per px gives clipStart = 8000.
        clipVideoInfo.clipStart = pxToMs(clipSelectorView.getLeft() - scrollX);
        // The right edge minus both handles is where the video span ends.
        clipVideoInfo.clipEnd = pxToMs(clipSelectorView.getRight() - handleWidth * 2 - scrollX);
        int progress;
        // Keep the clip at least two seconds long
        if (clipRight) {
            if (isSelectorAtMinWidth()) {
                clipVideoInfo.clipEnd = clipVideoInfo.clipStart + 2 * 1000;
            }
            clipVideoInfo.clipEnd = Math.max(clipVideoInfo.clipEnd, clipVideoInfo.clipStart + 2 * 1000);
            // The moved end is clamped to the video, while the fixed end keeps the 2000 ms gap.
            clipVideoInfo.clipEnd = Math.min(clipVideoInfo.clipEnd, clipVideoInfo.videoLength);
        } else {
            if (isSelectorAtMinWidth()) {
                clipVideoInfo.clipStart = clipVideoInfo.clipEnd - 2 * 1000;
            }
            clipVideoInfo.clipStart = Math.min(clipVideoInfo.clipStart, clipVideoInfo.clipEnd - 2 * 1000);
            clipVideoInfo.clipStart = Math.max(clipVideoInfo.clipStart, 0);
        }

        clipVideoInfo.clipStart = Math.max(clipVideoInfo.clipStart, 0);
        // Re-applies the minimum after the clamps above, which can break it when clipStart was
        // raised to 0.
        clipVideoInfo.clipEnd = Math.max(clipVideoInfo.clipEnd, clipVideoInfo.clipStart + 2 * 1000);

        // Progress follows the handle being moved, so the preview shows the frame at that edge.
        if (clipRight) {
            progress = clipVideoInfo.clipEnd;
        } else {
            progress = clipVideoInfo.clipStart;
        }
        clipVideoInfo.progress = progress;
        callbackProgress(progress, scrollX);
        if (clipListener != null) {
            clipListener.onClipRangeChanged(clipVideoInfo.clipStart, clipVideoInfo.clipEnd);
        }
    }

    private void updateSelectorLayout(float x, boolean clipRight) {
        LayoutParams selectorLp = (LayoutParams) clipSelectorView.getLayoutParams();
        LayoutParams progressLp = (LayoutParams) thumbView.getLayoutParams();

        int width = selectorLp.width;
        // A non-positive width is a layout constant such as MATCH_PARENT, so the full selector
        // width is used instead.
        if (width <= 0) {
            width = getSelectorWidth();
        }
        int left = selectorLp.leftMargin;
        int right = selectorLp.leftMargin + width;
        MLog.debug("devlog", "x = %s, left = %s, right = %s, clipRight = %s, getRight() = %s", x, left, right, clipRight, getRight());
        if (clipRight) {
            // The finger sets the outer right edge, kept inside the selector area and at least two
            // handles plus 2000 ms in pixels past the left edge.
            right = (int) Math.max(Math.min(x, getSelectorWidth()), (left + handleWidth * 2));
            right = Math.max(right, (left + handleWidth * 2 + msToPx(2000)));
        } else {
            // The finger sets the left edge, kept at 0 or more and at least two handles plus 2000
            // ms in pixels before the right edge.
            left = (int) Math.max(Math.min(x, right - handleWidth * 2), 0);
            left = Math.min(left, right - handleWidth * 2 - msToPx(2000));
        }
        selectorLp.leftMargin = left;
        selectorLp.width = right - left;
        clipSelectorView.setLayoutParams(selectorLp);
        // Mask rects are in view coordinates, so the padding is added back to the selector edges.
        leftMaskRect.right = left + horizontalPadding;
        rightMaskRect.left = right + horizontalPadding;

        LayoutParams lp = progressLp;
        // The thumb sits just inside the handle being moved: left of the right handle, or right of
        // the left handle.
        if (clipRight) {
            lp.leftMargin = selectorLp.leftMargin + selectorLp.width - handleWidth - lp.width;
        } else {
            lp.leftMargin = selectorLp.leftMargin + handleWidth;
        }
        thumbView.setLayoutParams(lp);
    }

    private int getSelectorWidth() {
        return getMeasuredWidth() - horizontalPadding * 2;
    }

    private int getScreenVideoUIWidth() {
        // Pixel width that stands for screenVideoLength milliseconds.
        return getSelectorWidth() - handleWidth * 2;
    }

    // Converts a pixel distance on screen to a duration in milliseconds
    private int pxToMs(int x) {
        // Example: with a 300 px span for 15000 ms, 100 px gives 5000 ms; the cast truncates
        // toward zero.
        return (int) (x * 1.0 / getScreenVideoUIWidth() * clipVideoInfo.screenVideoLength);
    }

    // Converts a duration in milliseconds to a pixel distance on screen
    private int msToPx(int ms) {
        // Example: with a 300 px span for 15000 ms, 2000 ms gives 40 px.
        return (int) (ms * 1.0f / clipVideoInfo.screenVideoLength * getScreenVideoUIWidth());
    }

    public void setClipVideoInfo(ClipVideoInfo clipVideoInfo) {
        this.clipVideoInfo = clipVideoInfo;
    }

    public void setOnPtsChangedListener(PtsChangedListener listener) {
        ptsChangedListener = listener;
    }

    /**
     * Tiles stay in place with blank paths so bindSnapshotFiles can refill them by index.
     */
    public void clearSnapshots() {
        MLog.info("BothClipVideoSeekbar", "clearSnapShots");
        snapshotFiles.clear();
        for (Snapshot item : snapshotItems) {
            item.path = "";
            item.bitmap = null;
        }
    }

    public void addSnapshots(File[] assetFiles) {
        MLog.info("BothClipVideoSeekbar", "snapshots size = %s, addSnapshots file size %s, %s", snapshotFiles.size(), (assetFiles != null ? assetFiles.length : 0), Arrays.toString(assetFiles));
        snapshotFiles.addAll(Arrays.asList(assetFiles));
        bindSnapshotFiles();
    }

    private void bindSnapshotFiles() {
        for (int i = 0; i < snapshotItems.size(); i++) {
            Snapshot item = snapshotItems.get(i);
            // Only tiles without a path are filled, so files already bound are not reloaded.
            if (BlankUtil.isBlank(item.path) && snapshotFiles.size() > i) {
                item.path = snapshotFiles.get(i).getAbsolutePath();
                item.loadBitmap();
            }
        }
        postInvalidate();
    }

    private void buildSnapshots(int measuredWidth, int measuredHeight) {
        // An unmeasured view has no room for tiles, so nothing is built.
        if (measuredWidth <= 0 || measuredHeight <= 0) {
            return;
        }
        snapshotItems.clear();

        // Snapshots are drawn with a 9:16 aspect ratio, vertically centered
        int snapHeight = snapshotHeight;
        // Example: a 180 px tall tile is 101 px wide (180 * 9 / 16 = 101.25, truncated).
        int snapWidth = (int) (snapHeight * 9f / 16f);
        int top = (measuredHeight - snapHeight) >> 1;
        int bottom = top + snapHeight;

        // Tiles needed to cover one view width, rounded up; 1080 px at 101 px per tile gives 11.
        int screenSnapshotCount = (int) Math.ceil(measuredWidth * 1.0f / snapWidth);
        clipVideoInfo.screenSnapshotCount = screenSnapshotCount;
        // Tiles for the whole video; with 11 per screen and a ratio of 2 this is 22.
        int snapshotCount = (int) Math.ceil(screenSnapshotCount * getRatio());
        clipVideoInfo.snapshotCount = snapshotCount;

        maskPaint.setColor(Color.parseColor("#66000000"));
        leftMaskRect.top = top;
        leftMaskRect.bottom = bottom;
        leftMaskRect.left = 0;
        leftMaskRect.right = horizontalPadding;
        rightMaskRect.top = top;
        rightMaskRect.bottom = bottom;
        rightMaskRect.left = measuredWidth - horizontalPadding;
        rightMaskRect.right = measuredWidth;

        // Tiles start after the left padding and handle, matching the inner edge of the selector
        // at leftMargin 0.
        int leftDest = horizontalPadding + handleWidth;
        int rightDest;
        int index = 0;
        do {
            // The last tile is cut off at the end of the full video strip.
            rightDest = Math.min(leftDest + snapWidth, (horizontalPadding + handleWidth) + getSnapshotUIWidth());

            Snapshot item = new Snapshot(this, leftDest, top, rightDest, bottom, getSnapshotPath(index, snapshotCount));
            item.setDecodeSize(snapWidth, snapHeight);
            item.loadBitmap();
            snapshotItems.add(item);
            index++;
            leftDest = rightDest;
        } while (horizontalPadding + handleWidth + getSnapshotUIWidth() > rightDest && index < snapshotCount);

        postInvalidate();

        // Asks for a first screen of snapshots starting at 0 when fewer files are held than one
        // screen needs; clipPattern is passed divided by 1000.
        if (snapshotFiles.size() < screenSnapshotCount && snapshotListener != null) {
            clipVideoInfo.currentSnapshotCount = screenSnapshotCount;
            clipVideoInfo.currentSnapshotStart = 0;
            snapshotListener.onSnapshotRequested(clipVideoInfo.currentSnapshotStart, clipVideoInfo.clipPattern / 1000, screenSnapshotCount);
        }
    }

    private float getRatio() {
        // How many selector widths the whole video spans.
        return clipVideoInfo.videoLength * 1.0f / clipVideoInfo.screenVideoLength;
    }

    private int getSnapshotUIWidth() {
        // Pixel width of the whole video at the current time scale.
        return msToPx(clipVideoInfo.videoLength);
    }

    public void setProgress(int progress) {
        // The raw value is stored, but only the copy clamped to the clip range places the thumb.
        clipVideoInfo.progress = progress;
        progress = Math.min(Math.max(progress, clipVideoInfo.clipStart), clipVideoInfo.clipEnd);
        // Example: clipStart 8000 and progress 10000 at 50 ms per px puts the thumb 40 px past the
        // inner left edge.
        int gap = msToPx(progress - clipVideoInfo.clipStart);
        int startX = ((MarginLayoutParams) clipSelectorView.getLayoutParams()).leftMargin + handleWidth;
        LayoutParams lp = (LayoutParams) thumbView.getLayoutParams();
        lp.leftMargin = startX + gap;
        thumbView.setLayoutParams(lp);
    }

    private void resetThumbPosition() {
        // During a strip drag the thumb is held at the inner left edge, the clip start.
        int startX = ((MarginLayoutParams) clipSelectorView.getLayoutParams()).leftMargin + handleWidth;
        LayoutParams lp = (LayoutParams) thumbView.getLayoutParams();
        lp.leftMargin = startX;
        thumbView.setLayoutParams(lp);
    }

    /**
     * scrollX is only logged; the listener gets the position alone.
     */
    public void callbackProgress(int progress, int scrollX) {
        MLog.debug("devlog", "callbackProgress progress = %s, scrollX = %s", progress, scrollX);
        if (ptsChangedListener != null) {
            ptsChangedListener.onProgressChanged(progress);
        }
    }

    public void setClipRange(int clipStart, int clipEnd) {
        updateClipRange(clipStart, clipEnd);
        if (clipListener != null) {
            clipListener.onClipRangeChanged(clipStart, clipEnd);
        }
    }

    /**
     * Stores without notifying; callers notify the listener themselves where needed.
     */
    private void updateClipRange(int start, int end) {
        clipVideoInfo.clipStart = start;
        clipVideoInfo.clipEnd = end;
    }

    private void notifyClipScrolled(int gap) {
        if (clipListener != null) {
            clipListener.onClipRangeChanged(clipVideoInfo.clipStart + gap, clipVideoInfo.clipEnd + gap);
        }
    }

    public void resetClipVideoInfo(ClipVideoInfo info) {
        clipVideoInfo = info;

        LayoutParams selectorLp = (LayoutParams) clipSelectorView.getLayoutParams();
        // Selector is reset to the full width, so the whole visible span is selected.
        selectorLp.width = getSelectorWidth();
        selectorLp.leftMargin = 0;
        clipSelectorView.setLayoutParams(selectorLp);

        LayoutParams progressLp = (LayoutParams) thumbView.getLayoutParams();
        progressLp.leftMargin = handleWidth;
        thumbView.setLayoutParams(progressLp);

        leftMaskRect.right = horizontalPadding;
        // Masks shrink back to the padding strips.
        rightMaskRect.left = rightMaskRect.right - horizontalPadding;

        scrollX = 0;
        callbackProgress(0, 0);
        // Reports the new info's range before the snapshots are rebuilt for it.
        setClipRange(clipVideoInfo.clipStart, clipVideoInfo.clipEnd);

        clearSnapshots();
        buildSnapshots(getMeasuredWidth(), getMeasuredHeight());
    }

    private String getSnapshotPath(int index, int count) {
        if (index < snapshotFiles.size()) {
            return snapshotFiles.get(index).getAbsolutePath();
        }
        return "";
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds only on a real, non-empty size change, because buildSnapshots throws away the
        // existing tiles.
        if (w <= 0 || h <= 0 || (w == oldw && h == oldh)) {
            return;
        }

        buildSnapshots(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();

        int offsetX = scrollX + dragOffset;
        // Tiles are laid out in strip coordinates, so the canvas is shifted by the committed plus
        // in-progress offset.
        canvas.translate(offsetX, 0);
        // The clip rect is expressed in the shifted coordinates, so its left edge is the view's
        // left edge.
        Rect clip = new Rect(0 - offsetX, getTop(), horizontalPadding + handleWidth + getSnapshotUIWidth() - offsetX, getBottom());
        for (Snapshot item : snapshotItems) {
            item.draw(canvas, clip);
        }
        // Masks are drawn after restore so they stay fixed over the padding and the unselected
        // parts.
        canvas.restore();

        if (rightMaskRect.width() > 0) {
            canvas.drawRect(rightMaskRect, maskPaint);
        }
        if (leftMaskRect.width() > 0) {
            canvas.drawRect(leftMaskRect, maskPaint);
        }
    }

    public void setOnClipListener(ClipListener listener) {
        clipListener = listener;
    }

    public void setSnapshotListener(SnapshotListener snapshotListener) {
        this.snapshotListener = snapshotListener;
    }

    public interface ClipListener {
        void onClipRangeChanged(long start, long end);
    }

    public interface PtsChangedListener {
        void onProgressChanged(long progress);
    }

    public interface SnapshotListener {
        void onSnapshotRequested(int start, int pattern, int count);
    }

    /**
     * One tile of the strip: a destination rect in strip coordinates and a bitmap loaded from a
     * file path.
     */
    public static final class Snapshot {
        private final View hostView;
        private final Paint paint;
        private final Rect destRect;
        private final Rect srcRect;
        private Bitmap bitmap;
        private String path;
        int decodeWidth;
        int decodeHeight;
        boolean loading = false;


        public Snapshot(View host, int left, int top, int right, int bottom, String path) {
            hostView = host;
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            destRect = new Rect(left, top, right, bottom);
            // Draws the top-left region of the bitmap at the tile's size; with a decode size of
            // snapWidth by snapHeight, a narrower last tile shows the left part of its frame.
            srcRect = new Rect(0, 0, destRect.width(), destRect.height());
            this.path = path;
        }

        public void draw(Canvas canvas, Rect clip) {
            if (!isVisible(clip)) {
                return;
            }
            if (canvas == null) {
                return;
            }
            if (BlankUtil.isBlank(path)) {
                return;
            }
            // A missing or recycled bitmap starts a load instead, and the view is redrawn when it
            // arrives.
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, srcRect, destRect, paint);
            } else {
                loadBitmap();
            }
        }

        private boolean isVisible(Rect clip) {
            return destRect.right >= clip.left && destRect.left <= clip.right;
        }

        public void loadBitmap() {
            // The flag, checked and set under the lock, stops a second load from starting while
            // one is pending.
            synchronized (this) {
                if (loading) {
                    //has been loading
                    return;
                }
                loading = true;
            }
            ImageLoader2.loadBitmap(hostView.getContext(), path, decodeWidth, decodeHeight, new BitmapLoadCallback() {
                @Override
                protected boolean onBitmapLoaded(Bitmap bitmap) {
                    Snapshot.this.onBitmapLoaded(bitmap);
                    return false;
                }
            });
        }

        public void setDecodeSize(int decodeWidth, int decodeHeight) {
            this.decodeWidth = decodeWidth;
            this.decodeHeight = decodeHeight;
        }

        private void onBitmapLoaded(Bitmap bitmap) {
            this.bitmap = bitmap;
            synchronized (this) {
                loading = false;
            }
            // postInvalidate works from any thread, so the redraw is scheduled whichever thread
            // delivers the bitmap.
            hostView.postInvalidate();
        }
    }
}
