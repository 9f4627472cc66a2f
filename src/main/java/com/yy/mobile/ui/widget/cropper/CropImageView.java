/*
 * Draws a bitmap scaled to fit and centered, and keeps a crop window in view coordinates over the
 * drawn image. Whenever the bitmap, view size or aspect settings change, the image rectangle is
 * recomputed and the window is reset to the largest centered rectangle. Touches pick a corner to
 * resize or the inside to move, and both keep the window within the image. onDraw shades the image
 * outside the window. getCroppedImage maps the window back to bitmap pixels with the same fit
 * scale.
 */
package com.yy.mobile.ui.widget.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a bitmap fitted in the view with a crop window over it. The window moves with a drag
 * inside it and resizes with a drag near a corner, keeping the aspect ratio when it is fixed;
 * {@link #getCroppedImage()} cuts the window out of the original bitmap.<br>
 * 图片裁剪
 */
public class CropImageView extends ImageView {

    /**
     * Smallest side, in dp, that a corner drag can shrink the window to.
     */
    private static final float MIN_WINDOW_DP = 40;
    /**
     * Half the side, in dp, of the square around each corner that counts as grabbing it.
     */
    private static final float CORNER_TOUCH_DP = 24;

    /**
     * Translucent black painted over the image outside the crop window.
     */
    private final Paint mShadePaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Crop window in view pixels; the touch code keeps it inside mImageRect.
     */
    private final RectF mWindow = new RectF();
    /**
     * Where the fitted bitmap is drawn in the view, matching FIT_CENTER.
     */
    private final RectF mImageRect = new RectF();
    private final Path mShadePath = new Path();

    private Bitmap mBitmap;
    private boolean mFixAspectRatio;
    /**
     * Ratio parts, used only while mFixAspectRatio is on.
     */
    private int mAspectRatioX = 1;
    private int mAspectRatioY = 1;

    /**
     * Index of the dragged corner, as numbered by cornerAt, or -1 when no resize is going on.
     */
    private int mDragCorner = -1;
    private boolean mDragMove;
    /**
     * Previous touch point, so that each move shifts the window by the step since the last event.
     */
    private float mLastX;
    private float mLastY;

    public CropImageView(Context context) {
        super(context);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // updateImageRect recomputes this placement by hand, so the scale type must stay
        // FIT_CENTER for the window to match the drawn image.
        setScaleType(ScaleType.FIT_CENTER);
        mShadePaint.setColor(0x99000000);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // A 2 dp border, turned into pixels with the screen density.
        mBorderPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        mFixAspectRatio = fixAspectRatio;
        resetWindow();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        // Zero or negative parts are ignored, which keeps later divisions by mAspectRatioY away
        // from zero.
        if (aspectRatioX > 0 && aspectRatioY > 0) {
            mAspectRatioX = aspectRatioX;
            mAspectRatioY = aspectRatioY;
            resetWindow();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Stored because updateImageRect and getCroppedImage read mBitmap, not the drawable.
        // Before layout, resetWindow returns early and onSizeChanged sets the window later.
        mBitmap = bitmap;
        super.setImageBitmap(bitmap);
        resetWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new view size changes the fitted image area, so the window is reset and any user
        // adjustment is lost.
        resetWindow();
    }

    /**
     * The image area in view coordinates, from the fit-center image matrix.
     */
    private boolean updateImageRect() {
        // Before layout, or without a bitmap, there is no image area; callers skip their work when
        // this returns false.
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        // The fit scale is the smaller axis ratio; for example, a 1000x800 view and a 2000x1000
        // bitmap give scale 0.5 and an image 1000x500 at top 150.
        float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        float width = mBitmap.getWidth() * scale;
        float height = mBitmap.getHeight() * scale;
        float left = (getWidth() - width) / 2;
        float top = (getHeight() - height) / 2;
        mImageRect.set(left, top, left + width, top + height);
        return true;
    }

    /** Puts the largest window of the ratio, centered, over the image. */
    private void resetWindow() {
        // Leaves the window unchanged while there is no image area.
        if (!updateImageRect()) {
            return;
        }
        float width = mImageRect.width();
        float height = mImageRect.height();
        if (mFixAspectRatio) {
            float ratio = (float) mAspectRatioX / mAspectRatioY;
            // An image wider than the ratio keeps full height and narrows; otherwise it keeps full
            // width; a 1000x500 image at 1:1 gives a 500x500 window at left 250.
            if (width / height > ratio) {
                width = height * ratio;
            } else {
                height = width / ratio;
            }
        }
        float left = mImageRect.centerX() - width / 2;
        float top = mImageRect.centerY() - height / 2;
        mWindow.set(left, top, left + width, top + height);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || mWindow.isEmpty()) {
            return;
        }
        // The even-odd fill of two nested rects paints only the ring between image and window,
        // leaving the window unshaded.
        mShadePath.reset();
        mShadePath.setFillType(Path.FillType.EVEN_ODD);
        mShadePath.addRect(mImageRect, Path.Direction.CW);
        mShadePath.addRect(mWindow, Path.Direction.CW);
        canvas.drawPath(mShadePath, mShadePaint);
        canvas.drawRect(mWindow, mBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled, or with no bitmap, the view falls back to default handling and the drag state
        // is left alone.
        if (!isEnabled() || mBitmap == null) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A corner takes priority, so a press near a corner resizes even when it is also
                // inside the window.
                mDragCorner = cornerAt(x, y);
                mDragMove = mDragCorner < 0 && mWindow.contains(x, y);
                mLastX = x;
                mLastY = y;
                // A press outside the window and its corners returns false, so this view gets none
                // of that gesture's later events.
                return mDragCorner >= 0 || mDragMove;
            case MotionEvent.ACTION_MOVE:
                if (mDragCorner >= 0) {
                    // A resize follows the absolute finger position, while a move uses the step
                    // since the last event.
                    resizeCorner(x, y);
                } else if (mDragMove) {
                    moveWindow(x - mLastX, y - mLastY);
                }
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing both flags makes any later stray move do nothing until a new press.
                mDragCorner = -1;
                mDragMove = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left, -1 none. */
    private int cornerAt(float x, float y) {
        // The touch area scales with density, and corners are tested in order; with a window near
        // its 40 dp minimum, the 48 dp areas overlap and the lower index wins.
        float slop = CORNER_TOUCH_DP * getResources().getDisplayMetrics().density;
        float[][] corners = {{mWindow.left, mWindow.top}, {mWindow.right, mWindow.top},
                {mWindow.right, mWindow.bottom}, {mWindow.left, mWindow.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(x - corners[i][0]) <= slop && Math.abs(y - corners[i][1]) <= slop) {
                return i;
            }
        }
        return -1;
    }

    private void moveWindow(float dx, float dy) {
        // The step is clamped so the window stops at the image edges without changing size; with
        // 10 px left of the window and dx -30, dx becomes -10.
        dx = Math.max(mImageRect.left - mWindow.left, Math.min(dx, mImageRect.right - mWindow.right));
        dy = Math.max(mImageRect.top - mWindow.top, Math.min(dy, mImageRect.bottom - mWindow.bottom));
        mWindow.offset(dx, dy);
    }

    private void resizeCorner(float x, float y) {
        float min = MIN_WINDOW_DP * getResources().getDisplayMetrics().density;
        // The finger point is first clamped into the image.
        x = Math.max(mImageRect.left, Math.min(x, mImageRect.right));
        y = Math.max(mImageRect.top, Math.min(y, mImageRect.bottom));
        // The corner opposite the dragged one stays fixed; dragging corner 0 keeps the right and
        // bottom edges.
        float anchorX = (mDragCorner == 0 || mDragCorner == 3) ? mWindow.right : mWindow.left;
        float anchorY = (mDragCorner == 0 || mDragCorner == 1) ? mWindow.bottom : mWindow.top;
        // Width and height are the finger's distance from the fixed corner, never below the
        // minimum.
        float width = Math.max(min, Math.abs(x - anchorX));
        float height = Math.max(min, Math.abs(y - anchorY));
        if (mFixAspectRatio) {
            float ratio = (float) mAspectRatioX / mAspectRatioY;
            // Width is capped by the room toward the image edge, height follows the ratio, and if
            // that doesn't fit, height is capped and width recomputed; at 2:1 with width 600 and
            // room 500x200, that gives 500x250, then 400x200.
            float maxWidth = (mDragCorner == 0 || mDragCorner == 3) ? anchorX - mImageRect.left : mImageRect.right - anchorX;
            float maxHeight = (mDragCorner == 0 || mDragCorner == 1) ? anchorY - mImageRect.top : mImageRect.bottom - anchorY;
            width = Math.min(width, maxWidth);
            height = width / ratio;
            if (height > maxHeight) {
                height = maxHeight;
                width = height * ratio;
            }
        }
        // The window is rebuilt from the fixed corner toward the dragged side.
        float left = (mDragCorner == 0 || mDragCorner == 3) ? anchorX - width : anchorX;
        float top = (mDragCorner == 0 || mDragCorner == 1) ? anchorY - height : anchorY;
        mWindow.set(left, top, left + width, top + height);
    }

    /**
     * The part of the original bitmap under the crop window, or null without a bitmap.
     */
    public Bitmap getCroppedImage() {
        // With no window or no image area, the bitmap comes back as it is, or null when there is
        // none.
        if (mBitmap == null || mWindow.isEmpty() || !updateImageRect()) {
            return mBitmap;
        }
        // One scale serves both axes because the fit keeps the bitmap's aspect ratio; a bitmap
        // 2000 wide drawn 1000 wide gives scale 2, so a window 250 px into the image starts at
        // bitmap x 500.
        float scale = mBitmap.getWidth() / mImageRect.width();
        // Rounding can land just past the bitmap, so the origin is floored at 0 and the size
        // capped at what remains.
        int left = Math.max(0, Math.round((mWindow.left - mImageRect.left) * scale));
        int top = Math.max(0, Math.round((mWindow.top - mImageRect.top) * scale));
        int width = Math.min(mBitmap.getWidth() - left, Math.round(mWindow.width() * scale));
        int height = Math.min(mBitmap.getHeight() - top, Math.round(mWindow.height() * scale));
        if (width <= 0 || height <= 0) {
            return null;
        }
        // The identity matrix cuts the region without scaling or rotating it.
        return Bitmap.createBitmap(mBitmap, left, top, width, height, new Matrix(), true);
    }
}
