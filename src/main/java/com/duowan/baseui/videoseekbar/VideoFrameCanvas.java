/*
 * Draws up to 13 thumbnail frames side by side in a strip, each loaded asynchronously from a path
 * through ImageLoader2 and cropped to a square. addFrame gives each path the next slot index and
 * requests a bitmap sized for one slot. The load callback stores the bitmap under that index and
 * schedules a redraw. onDraw then places each stored bitmap at its index times its width.
 */
package com.duowan.baseui.videoseekbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.basesdk.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoFrameCanvas extends View {

    private SparseArray<Bitmap> frames = new SparseArray<>();
    /**
     * Only its size matters here: it fixes each new frame's slot index and caps the strip at 13
     * entries.
     */
    private List<String> framePaths = new ArrayList<>();
    private int sideMargin = dpToPx(18);
    private int topMargin = dpToPx(8);
    private int frameWidth;
    private Paint paint;

    public VideoFrameCanvas(Context context) {
        super(context);
        init();
    }

    public VideoFrameCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Strip width is the screen's short side minus 18 dp on each side, and each of the 13
        // slots gets a thirteenth of it.
        frameWidth = getScreenWidth() - sideMargin * 2;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    void addFrame(String path) {
        if (framePaths.size() >= 13) return;

        int index = framePaths.size();
        framePaths.add(path);

        // Drops any bitmap already stored for this slot before the new load completes.
        frames.remove(index);

        int width = frameWidth / 13;
        // Portrait 9:16 request: a 26 px slot asks for 26 x 46 px.
        int height = (int) (frameWidth / 13.0f * 16.0f / 9.0f);
        ImageLoader2.loadBitmap(getContext(), path, width, height, new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                frames.put(index, resource);
                // Posting defers the invalidate to the view's message queue instead of running it
                // inside the loader callback.
                post(() -> invalidate());
                return false;
            }
        });
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // SparseArray iterates keys in ascending order, so frames draw left to right; the first
        // null value ends the loop.
        for (int i = 0; i < frames.size(); i++) {
            Bitmap bitmap = frames.valueAt(i);
            if (bitmap == null) {
                break;
            }
            int frameIndex = frames.keyAt(i);
            if (bitmap != null && !bitmap.isRecycled() ) {
                int width = bitmap.getWidth();
                // The position uses the loaded bitmap's own width, not the requested slot width.
                int left = frameIndex * width;
                int top = topMargin;
                // Crops a centred square: a 26 x 46 bitmap gives halfDiff 10 and source rows 10 to
                // 36, drawn into a 26 x 26 square that starts topMargin down.
                int halfDiff = (bitmap.getHeight() - width) / 2;
                Rect src = new Rect(0, halfDiff, width, halfDiff + width);
                RectF dst = new RectF(left, top, left + width, top + width);
                canvas.drawBitmap(bitmap, src, dst, paint);
            }
        }
    }

    private int dpToPx(float dp) {
        return ScreenUtils.getInstance().dpToPx(dp);
    }

    private int getScreenWidth() {
        return ScreenUtils.getInstance().getShortSide();
    }
}
