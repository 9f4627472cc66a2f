/*
 * Draws the current image as a circle, scaled to fill it and centered, with an optional stroked
 * ring around it. Each image setter turns its input into a Bitmap. updateShader then builds a
 * BitmapShader and works out the ring radius, the inner rectangle and the image radius from the
 * view size. updateShaderMatrix fits the bitmap into that inner rectangle, and onDraw paints two
 * circles at the view center. The ready and pendingInit flags hold back shader work that arrives
 * before the constructor body has run.
 */
package com.yy.mobile.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.yy.mobile.framework.R;
import com.yy.mobile.imageloader.BitmapUtils;
import com.yy.mobile.util.log.Logger;

/**
 * 带边框的圆形ImageView.
 * See {@link android.widget.ImageView}
 */
public class SudaCircleImageView extends ImageView {

    private static final String TAG = SudaCircleImageView.class.getSimpleName();


    /**
     * Fixed scale type: getScaleType always reports it and setScaleType rejects any other value.
     */
    private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
    /**
     * Pixel format for bitmaps that toBitmap rasterizes from drawables that are not bitmap-backed.
     */
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    private final RectF drawableRect = new RectF();
    private final RectF viewRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint();
    private final Paint borderPaint = new Paint();

    private int borderColor = Color.BLACK;
    private int borderWidth = 0;
    private Bitmap bitmap;
    private BitmapShader shader;
    //保存原始图片的宽度
    private int bitmapWidth;
    //保存原始图片的高度
    private int bitmapHeight;

    //图片的半径，用于绘制圆形图片
    private float circleRadius;

    //控件的半径，用于绘制边框
    private float borderRadius;

    //标记是否已经初始化完成
    private boolean ready;

    //标签是否需要初始化
    private boolean pendingInit;
    /**
     * Installed on the canvas in onDraw so both circles are drawn with anti-aliasing and bitmap
     * filtering.
     */
    public PaintFlagsDrawFilter drawFilter;

    {
        //抗锯齿
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    public SudaCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Calls the superclass directly because the override only validates and never forwards the
        // value.
        super.setScaleType(DEFAULT_SCALE_TYPE);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);

        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
        borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);

        a.recycle();

        // Setters called during the superclass constructor only set pendingInit, because ready is
        // still false; the deferred shader build runs here.
        ready = true;

        if (pendingInit) {
            updateShader();
            pendingInit = false;
        }
    }

    public SudaCircleImageView(Context context) {
        super(context);
        ready = true;

        if (pendingInit) {
            updateShader();
            pendingInit = false;
        }
    }

    public SudaCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // By now this(...) has already set ready and cleared pendingInit, so this block does
        // nothing more.
        ready = true;

        if (pendingInit) {
            updateShader();
            pendingInit = false;
        }
    }

    @Override
    public ScaleType getScaleType() {
        return DEFAULT_SCALE_TYPE;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // CENTER_CROP is accepted silently and not stored again.
        if (scaleType != DEFAULT_SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // With no drawable nothing is painted, not even the border.
            if (getDrawable() == null) {
                return;
            }
            canvas.setDrawFilter(drawFilter);
            //绘制圆形图片
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius, bitmapPaint);
            if (borderWidth != 0) {
                //绘制圆形边框
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
            }
        } catch (Throwable e) {
            // Any Throwable thrown while drawing is logged and swallowed, so the frame is simply
            // left partly drawn.
            Logger.error(TAG, e);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // All radii and the shader matrix depend on the view size, so they are recomputed on every
        // resize.
        updateShader();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        if (borderColor == this.borderColor) {
            return;
        }

        this.borderColor = borderColor;
        // Only the paint color changes; the geometry and shader stay as they are.
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    public int getBorderWidth() {
        return borderWidth;
    }


    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }

        this.borderWidth = borderWidth;
        // A new width moves both circles and the image fit, so the shader is rebuilt fully.
        updateShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = toBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Reads back the drawable that the superclass resolved from the resource id.
        bitmap = toBitmap(getDrawable());
        updateShader();
    }

    private Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap;

        if (drawable == null) {
            bitmap = null;
        } else if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // BitmapUtils is tried first; the branches below run only when it returns null.
            bitmap = BitmapUtils.getBitmap(drawable);
            if (bitmap == null) {
                if (drawable instanceof TransitionDrawable) {
                    try {
                        // Layer 1 is the second layer of the transition, the one it fades toward.
                        Drawable tmp = ((TransitionDrawable) drawable).getDrawable(1);
                        if (tmp instanceof BitmapDrawable) {
                            return ((BitmapDrawable) tmp).getBitmap();
                        }

                        bitmap = BitmapUtils.getBitmap(tmp);
                        if (bitmap != null) {
                            return bitmap;
                        }
                    } catch (Exception e) {
                        // On failure the whole TransitionDrawable is rasterized below instead.
                        Logger.error(TAG, "Get TransitionDrawable error.", e);
                    }

                }

                try {
                    if (drawable instanceof ColorDrawable) {
                        // A ColorDrawable has no intrinsic size, so one pixel is enough; the CLAMP
                        // shader stretches that pixel to fill the circle.
                        bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
                    } else {
                        // Intrinsic sizes are -1 when a drawable has none, so they are clamped to
                        // at least 1 to keep createBitmap valid.
                        bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                                Math.max(1, drawable.getIntrinsicHeight()), BITMAP_CONFIG);
                    }

                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                } catch (OutOfMemoryError e) {
                    // When memory runs out the result is null, and updateShader leaves the
                    // previous shader in place.
                    bitmap = null;
                }
            }
        }

        return bitmap;
    }

    private void updateShader() {
        // Before the constructor finishes, the final rects and paints are not yet set, so the work
        // is only flagged.
        if (!ready) {
            pendingInit = true;
            return;
        }

        if (bitmap == null) {
            return;
        }

        // A new shader is made for each call, so the matrix from updateShaderMatrix is applied to
        // this shader only.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);


        //将需要绘制的圆形图片设置到画笔上面去
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setShader(shader);

        //将边框绘制到画笔上面去
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        //获取图片的高度
        bitmapHeight = bitmap.getHeight();
        //获取图片的宽度
        bitmapWidth = bitmap.getWidth();

        //获取控件的位置
        viewRect.set(0f, 0f, getWidth(), getHeight());
        //这儿给borderRadius赋值，是因为画出的边框默认都是有宽度的，会有一半的宽度和控件的边界重合，所以为了你所见的边框就是你所设置的宽度
        //需要将这儿的半径减去边框的一半
        borderRadius = Math.min((viewRect.height() - borderWidth) / 2.0f, (viewRect.width() - borderWidth) / 2.0f);
        //这儿的坐标值，还应该加上borderWidth的值，因为边框需要矩形的向内部收缩一点
        drawableRect.set(borderWidth, borderWidth, viewRect.width() - borderWidth, viewRect.height() - borderWidth);
        //应该使用较短的一边来进行比例的运算
        circleRadius = Math.min(drawableRect.height() / 2.0f, drawableRect.width() / 2.0f);

        // Example: a 100x80 view with border 4 gives borderRadius min(38,48) = 38, a stroke
        // spanning radii 36 to 40. drawableRect is (4,4,96,76), 92x72, so circleRadius is 36,
        // which is the ring's inner edge.
        updateShaderMatrix();
        invalidate();
    }

    private void updateShaderMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;

        // Clears the previous fit before the new scale and translation are applied.
        shaderMatrix.set(null);

        //图片尺寸小于控件的尺寸，两边留白，所以x，或者y要缩放过来
        //图片尺寸大于控件尺寸，两边会被挤掉，所以x，或者y也需要进行缩放
        if (bitmapWidth * drawableRect.height() > drawableRect.width() * bitmapHeight) {
            //图片的高度为主导，去算宽度的缩放比例
            scale = drawableRect.height() / bitmapHeight;
            // Wider image: 200x100 into 92x72 gives 14400 > 9200, so scale = 0.72 and the scaled
            // width is 144. dx = -26 crops 26px from each side.
            dx = (drawableRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            //图片的宽度为主导，去算高度的缩放比例
            scale = drawableRect.width() / bitmapWidth;
            // Taller image: 100x200 into 92x72 gives scale 0.92 and scaled height 184, so dy = -56
            // crops top and bottom equally.
            dy = (drawableRect.height() - bitmapHeight * scale) * 0.5f;
        }

        // The next step adds 0.5 and truncates toward zero, then offsets by borderWidth. So dx -26
        // gives -25, plus a border of 4 gives -21.
        shaderMatrix.setScale(scale, scale);
        //算出的dx,dy没有0.5f，所以这儿+0.5f，是为了对齐像素点
        shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);

        shader.setLocalMatrix(shaderMatrix);
    }
}
