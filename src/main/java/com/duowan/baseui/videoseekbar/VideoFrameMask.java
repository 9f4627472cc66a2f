/*
 * Paints overlay layers on top of the frame strip. Each layer covers a horizontal pixel range and
 * is keyed by an id, so callers can add, replace, hide or remove it. A layer is either a solid
 * colour rectangle or a bitmap tiled across its range. All layers are drawn in ascending id order
 * into one offscreen layer, which is composited onto the view at the end of onDraw. The strip
 * height is a thirteenth of the mask width, matching the tile size of the frame canvas.
 */
package com.duowan.baseui.videoseekbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.duowan.basesdk.util.ScreenUtils;

public class VideoFrameMask extends View {

    private static class MaskLayer {
        //type = 0 表示paint的颜色本身时蒙版的颜色
        //type = 1 表示bitmap为蒙版颜色
        int type;
        Paint paint;
        Bitmap bitmap;
        /**
         * Pixel x range. Colour layers accept start and end in either order, while bitmap layers
         * tile from start rightward toward end.
         */
        int start;
        int end;
        boolean visible = true;

        MaskLayer(Paint paint) {
            this.paint = paint;
        }
    }

    /**
     * Keyed by caller id. Putting an existing id replaces that layer, and ascending key order is
     * the draw order.
     */
    private SparseArray<MaskLayer> layers = new SparseArray<>();
    private int maskWidth;

    private int sideMargin = dpToPx(18);
    private int topMargin = dpToPx(8);

    public VideoFrameMask(Context context) {
        super(context);
        init();
    }

    public VideoFrameMask(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        maskWidth = getScreenWidth() - sideMargin * 2;
        // Software layer below API 21
        if (Build.VERSION.SDK_INT <Build.VERSION_CODES.LOLLIPOP) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void addBitmapLayer(int id, int start, int end, Bitmap bitmap) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        MaskLayer layer = new MaskLayer(paint);
        layer.start = start;
        layer.end = end;
        layer.bitmap = bitmap;
        layer.type = 1;
        layers.put(id, layer);
        invalidate();
    }

    /**
     * Leaves type at its default 0, which onDraw treats as a colour layer.
     */
    public void addColorLayer(int id, int start, int end, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        MaskLayer maskLayer = new MaskLayer(paint);
        maskLayer.start = start;
        maskLayer.end = end;
        layers.put(id, maskLayer);
        invalidate();
    }

    public void setLayerVisible(int id, boolean visible) {
        MaskLayer layer = layers.get(id);
        if (layer != null) {
            layer.visible = visible;
        }
        // Redraws even when no layer has this id.
        invalidate();
    }

    public void removeLayer(int id) {
        layers.remove(id);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing into an offscreen layer means the SRC mode below replaces pixels only inside
        // that layer and not the view's background, until restoreToCount composites it.
        int sc = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null,
                Canvas.ALL_SAVE_FLAG);
        for (int i = 0; i < layers.size(); i++) {
            MaskLayer maskLayer = layers.valueAt(i);
            if (maskLayer.visible) {
                if (maskLayer.type == 0) {
                    // SRC makes an overlapping colour rectangle replace the pixels of earlier
                    // layers instead of blending with them. The mode is cleared afterwards so the
                    // paint draws normally again.
                    maskLayer.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                    int left = Math.min(maskLayer.start, maskLayer.end);
                    int right = Math.max(maskLayer.start, maskLayer.end);
                    // The rectangle height, maskWidth / 13, matches one square tile.
                    canvas.drawRect(left, topMargin, right, topMargin + maskWidth / 13, maskLayer.paint);
                    maskLayer.paint.setXfermode(null);
                } else {
                    drawBitmapLayer(canvas, maskLayer);
                }
            }
        }
        canvas.restoreToCount(sc);
    }

    @SuppressLint("DrawAllocation")
    private void drawBitmapLayer(Canvas canvas, MaskLayer layer) {
        // Tiles the bitmap's centred square from start to end and trims the last tile. With start
        // 0, end 60 and a 26 px bitmap it draws 0-26, 26-52 and 52-60, and the last tile uses
        // source columns 0 to 8.
        int width = layer.bitmap.getWidth();
        int lastRight=  layer.start;
        int right = layer.start + width;
        int top = topMargin;
        int halfDiff = (layer.bitmap.getHeight() - width) / 2;
        int bottom = halfDiff + width;
        // If the range is narrower than one tile, the first tile is clipped to end and the loop
        // stops after drawing it.
        if (right > layer.end) {
            right = layer.end;
        }
        while (true) {
            canvas.drawBitmap(layer.bitmap, new Rect(0,
                    halfDiff,
                    right - lastRight, bottom),
                    new RectF(lastRight, top, right, top + width), layer.paint);

            if (right >= layer.end) {
                break;
            }
            lastRight = right;
            right = right + width;
            if (right > layer.end) {
                right = layer.end;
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
