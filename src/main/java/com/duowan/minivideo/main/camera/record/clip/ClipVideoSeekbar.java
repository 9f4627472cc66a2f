/*
 * A video-clip seekbar: a row of snapshot thumbnails with a draggable progress thumb and a
 * selector whose right edge sets the clip end. A touch left of the selector's handle zone moves
 * the thumb and reports a pts. A touch in that zone resizes the selector, reports the pts at its
 * edge, then fires the clip listener. Horizontal positions map to pts by x * duration / (width -
 * selectorTouchWidth), so setProgressRange must supply a positive duration before touches or the
 * initial clip layout mean anything. Thumbnails are rebuilt whenever snapshots or the view size
 * change, and the view may shrink to fit the tiles.
 */
package com.duowan.minivideo.main.camera.record.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.utils.ScaleUtils;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClipVideoSeekbar extends FrameLayout {

    public interface OnClipListener {
        void onClip(long pts);
    }

    public interface OnPtsChangedListener {
        void onPtsChanged(long pts);
    }

    private OnPtsChangedListener ptsChangedListener;
    private OnClipListener clipListener;

    private View thumbProgressView;
    private View selectorView;

    private int thumbWidthPressed;
    private int thumbWidthNormal;
    private int selectorTouchWidth;
    private int selectorBorderWidth;
    private int snapshotHeight;
    /**
     * Used once, in the posted block at the end of init, to place the selector's edge; it must be
     * set before that block runs.
     */
    private long clipPosition = 0L;

    private long currentPts = 0L;
    private long duration = 0L;

    /**
     * Snapshot files sampled by getSnapshotPath; thumbnails holds one tile per horizontal slot,
     * rebuilt together in buildThumbnails.
     */
    private List<File> snapshots = new ArrayList<>();
    private List<Thumbnail> thumbnails = new ArrayList<>();

    /**
     * Dims the area right of the selector; its vertical bounds come from buildThumbnails and its
     * left edge from setClipInternal.
     */
    private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect maskRect = new Rect();

    public ClipVideoSeekbar(Context context) {
        super(context);
        init(context);
    }

    public ClipVideoSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClipVideoSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        thumbWidthPressed = getResources().getDimensionPixelOffset(R.dimen.clip_thumb_width_pressed);
        thumbWidthNormal = getResources().getDimensionPixelOffset(R.dimen.clip_thumb_width_normal);
        selectorTouchWidth = getResources().getDimensionPixelOffset(R.dimen.clip_selector_touch_width);
        selectorBorderWidth = getResources().getDimensionPixelOffset(R.dimen.clip_selector_border_width);
        snapshotHeight = getResources().getDimensionPixelOffset(R.dimen.clip_snapshot_height);

        inflate(context, R.layout.layout_clip_seekbar, this);

        thumbProgressView = findViewById(R.id.thumb_progress);
        selectorView = findViewById(R.id.clip_selector);

        setThumbStateInternal(false);
        // Touches on the seekbar body. DOWN is consumed only left of the selector's handle zone,
        // so DOWNs on the handle fall through to the selector. Example: duration 10000, width
        // 1000, touch width 40 gives max x 960, so x 480 maps to pts 5000.
        setOnTouchListener((v, ev) -> {
            boolean consume;
            final int action = ev.getAction();
            float x = ev.getRawX() - getLeft();
            MLog.debug("jdoe", "view.setOnTouchListener():" + x + ", " + (x < selectorView.getWidth() - selectorTouchWidth * 2) + ", " + action);
            if (action == MotionEvent.ACTION_DOWN) {
                consume = x < selectorView.getWidth() - selectorTouchWidth * 2;
                if (consume) {
                    setProgressAndCallback((long) ((duration * x) / getMaxProgressX()));
                    setThumbStateInternal(true);
                }
            } else {
                if (action == MotionEvent.ACTION_MOVE) {
                    setProgressAndCallback((long) ((duration * x) / getMaxProgressX()));
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    setThumbStateInternal(false);
                }
                // MOVE, UP and CANCEL are answered by the default onTouchEvent result, after the
                // thumb has been updated.
                consume = super.onTouchEvent(ev);
            }
            return consume;
        });

        // Touches on the selector, often routed through the TouchDelegate. Only a DOWN in the
        // right band two touch-widths wide starts a drag. MOVE, UP and CANCEL are always consumed,
        // and each one resizes the selector and reports a pts.
        selectorView.setOnTouchListener((v, ev) -> {
            boolean consume;
            final int action = ev.getAction();
            float x = ev.getRawX() - getLeft();
            MLog.debug("jdoe", "selector.setOnTouchListener():" + x + ", " + (x >= selectorView.getWidth() - selectorTouchWidth * 2) + ", " + action);
            if (action == MotionEvent.ACTION_DOWN) {
                consume = x >= selectorView.getWidth() - selectorTouchWidth * 2;
                if (consume) {
                    setSelectStateInternal(x);
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                consume = true;
                setSelectStateInternal(x);
            } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                consume = true;
                setSelectStateInternal(x);
                // The selector's width has changed, so the enlarged hit area must be recomputed
                // from its new bounds.
                updateTouchDelegate();
            } else {
                consume = false;
            }
            return consume;
        });

        updateTouchDelegate();
        // Deferred until after layout so getWidth is known. Example: duration 10000, clipPosition
        // 2500, max x 960, touch width 40 gives 0.75 * 960 + 40 = 760 px.
        post(() -> {
            if (duration <= 0L) {
                MLog.error("ClipVideoSeekbar", "must setProgress(int, int) first.");
            } else {
                float x = 1.0F * (duration - clipPosition) * getMaxProgressX() / duration + selectorTouchWidth;
                setClipInternal(x);
            }
        });
    }

    public void setClipPosition(long clipPosition) {
        this.clipPosition = clipPosition;
    }

    /**
     * The width change is applied before repositioning, because updateThumbPosition subtracts the
     * thumb's layout width from the travel limit.
     */
    private void setThumbStateInternal(boolean pressed) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) thumbProgressView.getLayoutParams();
        layoutParams.width = pressed ? thumbWidthPressed : thumbWidthNormal;
        thumbProgressView.setLayoutParams(layoutParams);
        updateThumbPosition();
    }

    private void setSelectStateInternal(float x) {
        MLog.debug("ClipVideoSeekbar", "setSelectStateInternal():" + x);
        setClipInternal(x);
        // The touch width is removed before mapping, so the selector edge and the body touch
        // agree. Example: x 520 gives (520 - 40) * 10000 / 960 = 5000. The clip listener then
        // receives the clamped currentPts.
        setProgressAndCallback((long) ((duration * (x - selectorTouchWidth) / getMaxProgressX())));
        if (clipListener != null) {
            clipListener.onClip(currentPts);
        }
    }

    private void setClipInternal(float x) {
        // The selector is never narrower than its touch zone. Its width is capped by an explicit
        // layout width when one is set (for example after resizeView), and otherwise by the
        // measured width.
        x = Math.max(selectorTouchWidth, x);

        float realWidth;
        if (getLayoutParams().width > 0) {
            realWidth = Math.min(x, getLayoutParams().width);
        } else {
            realWidth = Math.min(x, getWidth());
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) selectorView.getLayoutParams();
        layoutParams.width = (int) realWidth;
        selectorView.setLayoutParams(layoutParams);

        // the mask covers everything to the right of the selector
        maskRect.left = (int) realWidth;
    }

    /**
     * Posted so the hit rect reflects the selector's new layout. The rect extends one touch width
     * past the selector's right edge, clamped to this view, so the handle is easy to grab.
     */
    private void updateTouchDelegate() {
        post(() -> {
            Rect rect = new Rect();
            selectorView.getHitRect(rect);
            rect.right += selectorTouchWidth;
            rect.right = Math.min(getWidth(), rect.right);
            setTouchDelegate(new TouchDelegate(rect, selectorView));
        });
    }

    public void setProgressRange(long pts, long duration) {
        // pts is clamped into [0, duration]. A negative pts becomes 0 and an overshoot becomes
        // duration.
        pts = Math.min(Math.max(0, pts), duration);
        currentPts = pts;
        this.duration = duration;
    }

    /**
     * Keeps the stored duration. Before any setProgressRange call, duration is 0 and every pts
     * clamps to 0.
     */
    public void setProgress(long pts) {
        setProgressRange(pts, duration);
        updateThumbPosition();
    }

    private void setProgressAndCallback(long pts) {
        setProgress(pts);
        if (ptsChangedListener != null) {
            ptsChangedListener.onPtsChanged(currentPts);
        }
    }

    public void setOnPtsChangedListener(OnPtsChangedListener listener) {
        ptsChangedListener = listener;
    }

    /**
     * Example: pts 5000 of 10000 with max x 960 gives 480. With a selector width of 400, touch
     * width 40 and thumb width 8, the cap is 352, so the thumb sits at 352 and never passes the
     * selector.
     */
    private void updateThumbPosition() {
        float process = duration > 0 ? 1.0F * currentPts / duration : 0;
        int maxProgressX = getMaxProgressX();
        int processX = Math.round(process * maxProgressX);
        processX = Math.max(0, processX);

        int defProgressMaxX = maxProgressX - thumbProgressView.getLayoutParams().width;
        int progressMaxX = selectorView.getLayoutParams().width > 0
                ? Math.max(0, selectorView.getLayoutParams().width - selectorTouchWidth - thumbProgressView.getLayoutParams().width) : defProgressMaxX;
        processX = Math.min(processX, progressMaxX);
        thumbProgressView.setX(processX);
    }

    private int getMaxProgressX() {
        return getWidth() - selectorTouchWidth;
    }

    /**
     * The measured size may still be zero here. In that case buildThumbnails returns early and
     * onSizeChanged rebuilds the tiles later.
     */
    public void setSnapshots(File[] snapshots) {
        if (snapshots != null && snapshots.length >= 0) {
            this.snapshots.clear();
            this.snapshots.addAll(Arrays.asList(snapshots));
            buildThumbnails(getMeasuredWidth(), getMeasuredHeight());
        }
    }

    /**
     * Tiles are laid out across the width minus the touch zone and centred vertically. Example:
     * snapshotHeight 160 gives tile width 90, and width 960 gives wr = 10 full tiles plus a
     * partial one, so 11. wr is the slot count passed to getSnapshotPath.
     */
    private void buildThumbnails(int width, int height) {
        width -= selectorTouchWidth;

        if (width <= 0 || height <= 0 || snapshots.isEmpty()) {
            return;
        }
        thumbnails.clear();

        int h = snapshotHeight;
        // thumbnails use a 9:16 aspect ratio
        int w = (int) (h * 9.0F / 16.0F);
        int top = (height - h) >> 1;
        int bottom = top + h;

        int wr = width / w;
        if ((width % w) > 0) {
            ++wr;
        }

        maskPaint.setColor(Color.parseColor("#99000000"));

        maskRect.top = top;
        maskRect.bottom = bottom;
        // Starting with left equal to right gives the mask zero width, so nothing is dimmed until
        // setClipInternal moves its left edge.
        maskRect.left = maskRect.right = width;

        int left = selectorBorderWidth;
        int right;
        int i = 0;
        // Each tile starts where the previous one ended, and the last tile is cut off at width.
        // The loop stops when the row is full or there are no more snapshots.
        do {
            right = left + w;
            right = Math.min(right, width);
            Thumbnail thumbnail = new Thumbnail(this, left, top, right, bottom, getSnapshotPath(i++, wr));
            thumbnail.setSize(w, h);
            thumbnail.load();
            thumbnails.add(thumbnail);
            left = right;
        } while (width > right && i < snapshots.size());

        // If the snapshots run out before the row is full, the view shrinks to fit. Example: three
        // tiles with zero border end at 270, so the new width is 310 with touch width 40.
        if (width > right) {
            resizeView(right + selectorTouchWidth, height);
        }
        postInvalidate();
    }

    private void resizeView(int width, int height) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        setLayoutParams(layoutParams);
        // Moves the selector edge to the new right side, clamped by the layout width just set.
        setClipInternal(width);
    }

    private String getSnapshotPath(int index, int count) {
        index = ScaleUtils.scaleByRatioClamped(index, count, snapshots.size());
        return snapshots.get(index).getAbsolutePath();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Rebuilds only on a real, non-empty size change, which also covers the early return in
        // setSnapshots.
        if (w > 0 && h > 0 && (w != oldw || h != oldh)) {
            buildThumbnails(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Thumbnail thumbnail : thumbnails) {
            thumbnail.draw(canvas);
        }
        // A zero or negative width, with the selector at or past the tile row's end, draws no
        // mask.
        if (maskRect.width() > 0) {
            canvas.drawRect(maskRect, maskPaint);
        }
    }

    public void setOnClipListener(OnClipListener listener) {
        this.clipListener = listener;
    }

    /**
     * One snapshot tile drawn into a fixed rect of its host view. It loads its bitmap on demand
     * and redraws the host when the bitmap arrives.
     */
    public static final class Thumbnail {
        private final String path;
        private final View view;
        private final Rect destRect;
        private final Rect srcRect;

        int width;
        int height;

        private Bitmap bitmap;
        private final Paint paint;

        boolean loading = false;

        public Thumbnail(View view, int left, int top, int right, int bottom, String path) {
            this.view = view;
            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.destRect = new Rect(left, top, right, bottom);
            // The source is the top-left region of the bitmap with the destination's size, so a
            // narrower last tile crops rather than squeezes the image.
            this.srcRect = new Rect(0, 0, destRect.width(), destRect.height());
            this.path = path;
        }

        public void draw(Canvas canvas) {
            if (canvas == null) {
                return;
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, srcRect, destRect, paint);
            } else {
                // Covers a bitmap that is not loaded yet or has been recycled. The loading flag
                // stops repeated onDraw calls from issuing duplicate requests.
                load();
            }
        }

        /**
         * setSize must be called first, because width and height are passed as the requested
         * bitmap size. The flag is checked and set under the lock so only one request is in flight
         * per tile.
         */
        public void load() {
            synchronized (this) {
                if (loading) {
                    return;
                }
                loading = true;
            }
            ImageLoader2.loadBitmap(view.getContext(), path, width, height, new BitmapLoadCallback() {
                @Override
                protected boolean onBitmapLoaded(Bitmap bitmap) {
                    Thumbnail.this.onBitmapLoaded(bitmap);
                    return false;
                }
            });
        }

        public void setSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /**
         * The flag is cleared and a redraw is requested on the host, so the next onDraw paints the
         * stored bitmap.
         */
        private void onBitmapLoaded(Bitmap bitmap) {
            this.bitmap = bitmap;
            synchronized (this) {
                loading = false;
            }
            view.postInvalidate();
        }
    }
}
