/*
 * Plays one heart animation per call: showLike stores the touch point and runs a ValueAnimator
 * whose value, 0 to 1, lands in progress and triggers a redraw. onDraw turns progress into scale,
 * alpha and an upward shift, and rebuilds the heart path at that size. A progress below zero means
 * nothing is drawn. Only a run that ends without being cancelled reaches the LikeViewListener, so
 * replacing, cancelling or detaching stays silent.
 */
package com.duowan.minivideo.smallvideov2.subview.like;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the heart of a double-tap like where the finger was: it grows in, holds and fades out
 * while rising, then the listener is told.
 */
public class LikeView extends View {

    private static final long DURATION_MS = 800;

    /**
     * Reused for every frame; only its alpha changes after construction.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path heart = new Path();
    private final float heartSize;
    private LikeViewListener likeViewListener;
    private ValueAnimator animator;
    private float centerX;
    private float centerY;
    /**
     * -1 hides the heart; otherwise this holds the animator's current value between 0 and 1.
     */
    private float progress = -1;

    public LikeView(Context context) {
        this(context, null);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#ff3c5c"));
        paint.setStyle(Paint.Style.FILL);
        // 90 dp in px: on a density of 3 the full heart is 270 px across.
        heartSize = 90 * context.getResources().getDisplayMetrics().density;
    }

    public void setLikeViewListener(LikeViewListener listener) {
        likeViewListener = listener;
    }

    /**
     * Starts a heart at (x, y), in this view's coordinates; a running heart is replaced.
     */
    public void showLike(int x, int y) {
        // Cancelling the old animator fires its end callback first, which resets progress and
        // stays silent because its own cancelled flag is set.
        cancelRunning();
        centerX = x;
        centerY = y;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Kept per animator, so a cancel silences only the run it belongs to.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The heart is hidden again at the end of every run, cancelled or not.
                progress = -1;
                invalidate();
                if (!cancelled && likeViewListener != null) {
                    likeViewListener.onLikeViewPlayOver();
                }
            }
        });
        animator.start();
    }

    /**
     * Stops the heart without telling the listener.
     */
    public void cancelAnimation() {
        cancelRunning();
        // Set here as well, so the heart is hidden even when no animator was running.
        progress = -1;
        invalidate();
    }

    private void cancelRunning() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops frames after detach; the listener is not told because the run counts as cancelled.
        cancelRunning();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress < 0) {
            return;
        }
        // Grows during the first fifth, holds, then fades while rising in the last half.
        float scale = progress < 0.2f ? 0.6f + progress * 2f : 1f;
        float fade = progress < 0.5f ? 1f : 1f - (progress - 0.5f) * 2f;
        float rise = progress < 0.5f ? 0f : (progress - 0.5f) * heartSize;
        float size = heartSize * scale;
        // Math.max keeps the alpha at zero or above.
        paint.setAlpha((int) (255 * Math.max(0f, fade)));
        buildHeart(centerX, centerY - rise, size);
        canvas.drawPath(heart, paint);
    }

    private void buildHeart(float cx, float cy, float size) {
        float half = size / 2f;
        // The path is rebuilt each frame because its size changes; the tip is 0.4 size below the
        // center and the top notch 0.175 size above it.
        heart.reset();
        heart.moveTo(cx, cy + half * 0.8f);
        heart.cubicTo(cx - size * 0.9f, cy - half * 0.1f, cx - half * 0.6f, cy - size * 0.75f, cx, cy - half * 0.35f);
        // The right lobe mirrors the left around cx and returns to the tip.
        heart.cubicTo(cx + half * 0.6f, cy - size * 0.75f, cx + size * 0.9f, cy - half * 0.1f, cx, cy + half * 0.8f);
        heart.close();
    }
}
