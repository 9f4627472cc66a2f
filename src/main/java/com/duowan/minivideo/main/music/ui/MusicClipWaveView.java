/*
 * Image view that draws its drawable and then paints a three-colour linear gradient over a
 * horizontal band, so only the waveform pixels inside that band take the gradient. setStart and
 * setLength choose the band, and setGradient sets the shader's extent and colours.
 */
package com.duowan.minivideo.main.music.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class MusicClipWaveView extends AppCompatImageView {

    private Paint paint;


    private int startX;
    private int startColor = Color.parseColor("#00ffd7");
    private int midColor = Color.parseColor("#faff41");
    private int endColor = Color.parseColor("#00ffd7");

    private int length = 0;
    public MusicClipWaveView(Context context) {
        this(context, null);
    }

    public MusicClipWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicClipWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // SRC_ATOP keeps the destination alpha, so the rectangle only colours pixels the drawable
        // has already drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        int[] colors = new int[]{startColor, midColor, endColor};
        Shader shader = new LinearGradient(0, 0, getWidth(), getHeight(), colors, null, Shader.TileMode.CLAMP);
        paint.setShader(shader);
    }

    public void setStart(int startX) {
        if (startX >= 0) {
            this.startX = startX;
        }
        invalidate();
    }

    /**
     * 设置绘制范围
     * @param length 头到尾部的长度
     */
    public void setLength(int length) {
        // Negative values are ignored but still trigger a redraw. The initial length of 0 means no
        // band is painted until this is called.
        if (length >= 0) {
            this.length = length;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The offscreen layer isolates the blend, so SRC_ATOP uses the image's own alpha rather
        // than whatever lies beneath the view.
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        if (paint != null) {
            canvas.drawRect(startX, 0, startX + length, getHeight(), paint);
        }
        canvas.restoreToCount(save);
    }

    /**
     * 设置渐变效果
     */
    public void setGradient(int width, int height, int startColor, int midColor, int endColor) {
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        }
        int[] colors = new int[]{startColor, midColor, endColor};
        // The gradient runs from (0,0) to (width,height) and clamps beyond that, so the band's
        // colour depends on where it sits along that span.
        Shader shader = new LinearGradient(0, 0, width, height, colors, null, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        invalidate();
    }

}
