/*
 * A SeekBar with a color-spectrum track and a custom thumb that listens to its own progress. It
 * maps each position to an opaque hue and hands the position, the color and the fromUser flag to
 * one optional ColorChangeListener. The mapping splits the range into six equal slices that step
 * through red, yellow, green, cyan, blue and magenta and back to red. Position zero is reserved
 * for transparent white.
 */
package com.duowan.baseui.colorseekbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.baseui.R;

public class ColorSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    public interface ColorChangeListener {
        public void onColorChanged(int pos, int color, boolean fromUser);
    }

    private ColorChangeListener colorChangeListener;

    public void setOnColorProgressChangedListener(ColorChangeListener colorChangeListener) {
        this.colorChangeListener = colorChangeListener;
    }

    public ColorSeekBar(Context context) {
        super(context);
        init();
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setPadding(dpToPx(4), getPaddingTop(), dpToPx(4), getPaddingBottom());
        Drawable progressDrawable = getResources().getDrawable(R.drawable.edit_color_picker);
        setProgressDrawable(progressDrawable);
        Drawable gideDrawable = getResources().getDrawable(R.drawable.color_seekbar_thumb);
        setThumb(gideDrawable);
        // SeekBar keeps a single change listener, so a later external setOnSeekBarChangeListener
        // call would replace this one and stop the color callbacks.
        setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (colorChangeListener != null) {
            // Normalizes progress to 0..1; for example, progress 10 of max 100 gives 0.1, which
            // maps to 0xFFFF9900.
            int max = getMax();
            float pos = progress / (float)max;
            int color = getColorForProgress(pos);
            colorChangeListener.onColorChanged(progress, color, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Within each slice one channel ramps linearly while the others hold at 0 or 1. The second
     * slice of each pair uses (0.1666 - |offset - 0.1666|) / 0.1666, which falls from 1 to 0.
     * Values above 1 match no branch and return 0.
     */
    public int getColorForProgress(float percent) {
        int rgb = 0x000000;
        if (percent == 0) {
            return 0x00FFFFFF;
        } else if (percent < 0.3333f) {
            if (percent <= 0.1666f) {
                rgb = toArgb(1, 1, percent / 0.1666f, 0);
            } else {
                rgb = toArgb(1, (0.1666f - Math.abs(percent - 0.1666f)) / 0.1666f, 1, 0);
            }
        } else if (percent >= 0.3333f && percent <= 0.6666f) {
            float offset = percent - 0.3333f;
            if (offset <= 0.1666f) {
                rgb = toArgb(1, 0, 1, offset / 0.1666f);
            } else {
                rgb = toArgb(1, 0, (0.1666f - Math.abs(offset - 0.1666f)) / 0.1666f, 1);
            }
        } else if (percent > 0.6666f && percent <= 1.f) {
            float offset = percent - 0.6666f;
            if (offset <= 0.1666f) {
                rgb = toArgb(1, offset / 0.1666f, 0, 1);
            } else {
                rgb = toArgb(1, 1, 0, (0.1666f - Math.abs(offset - 0.1666f)) / 0.1666f);
            }
        }
        return rgb;
    }

    public int toArgb(float a, float r, float g, float b) {
        // Adding 0.5 before truncating rounds each 0..1 channel to the nearest byte, so 0.6
        // becomes 153.
        int alpha = (int) (a * 255 + 0.5f);
        int red = (int) (r * 255 + 0.5f);
        int green = (int) (g * 255 + 0.5f);
        int blue = (int) (b * 255 + 0.5f);
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    private int dpToPx(float dp) {
        return ScreenUtils.getInstance().dpToPx(dp);
    }
}
