/*
 * A horizontally scrolling strip of waveform pages, where one page of width pageWidth stands for
 * onePageSeconds of music. The caller sets the duration, page width and wave height, then fills
 * the strip with placeholder pages (addWaveViews) or with bars drawn from beat samples
 * (setBeatData). Both set contentWidth, which maps pixels to milliseconds. startAnimation sweeps a
 * highlight across the MusicWaveView children, and stopAnimation(true) saves enough for resume to
 * finish the remaining time. After a 380 ms settle delay, scrolling reports the time position to
 * the OnMusicScrollListener.
 */
package com.duowan.minivideo.main.music.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.game.http.PcmInfo;
import com.yy.mobile.util.log.MLog;

import java.util.List;

public class MusicWaveLayout extends HorizontalScrollView {
    //默认视频播放一屏的时间
    private float onePageSeconds = 20.0f;
    /**
     * The music length in milliseconds. It guards startAnimation and feeds every pixel-to-time
     * conversion.
     */
    private int musicDurationMs;
    private int waveHeight;
    private int beatCount;
    /**
     * The pixel width of all pages together. notifyPosition and scrollToPosition divide by it, and
     * startAnimation clamps the sweep to it.
     */
    private float contentWidth;
    private float pageWidth;
    private int samplesPerPage;
    private LinearLayout container;
    /**
     * One Handler serves both delayed scrolling and delayed position reports, so each
     * removeCallbacksAndMessages(null) cancels both kinds.
     */
    private Handler handler;
    private Context context;
    private ValueAnimator animator;
    /**
     * The animated x saved by stopAnimation(true). A positive value lets resume restart from here,
     * and resume then resets it to 0.
     */
    private float stopPosition;
    //effectRectangle animation end pointer
    private float endPosition;
    private int scrollOffset;
    /**
     * True between ACTION_DOWN and ACTION_UP, so scrolls during a drag report nothing until the
     * finger lifts.
     */
    private boolean touching;
    /**
     * Set before cancel, because cancel also triggers onAnimationEnd. The flag makes that callback
     * skip its cleanup and position report.
     */
    private boolean animationStopped;
    private OnMusicScrollListener scrollListener;
    /**
     * The elapsed time and total duration of the stopped animation, in ms. When elapsed is
     * positive and below the total, the next startAnimation runs only the remaining time.
     */
    private long curPlayTime, totalPlayTime;

    public MusicWaveLayout(Context context) {
        this(context, null);
    }

    public MusicWaveLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicWaveLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * This has an effect only after stopAnimation(true) saved a positive position. startAnimation
     * reads curPlayTime and totalPlayTime, so they are cleared only after it starts.
     */
    public void resume() {
        if (stopPosition > 0) {
            startAnimation((int) stopPosition);
            MLog.info("MusicWaveLayout", "resume stopPosition [" + stopPosition + "], endPosition [" + endPosition +
                    "], curPlayTime [" + curPlayTime + "], totalPlayTime [" + totalPlayTime + "]");
            stopPosition = 0;
            curPlayTime = 0;
            totalPlayTime = 0;
        }
    }

    public void clearCallbacks() {
        handler.removeCallbacksAndMessages(null);
    }

    private void init(Context context) {
        this.context = context;
        handler = new Handler();
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnMusicScrollListener(OnMusicScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setOnePageMusicTime(int musicTime) {
        MLog.info("MusicWaveLayout", "setOnePageMusicTime [" + musicTime + "]");
        if (musicTime > 0) {
            this.onePageSeconds = musicTime;
        }
    }

    public void setMusicDurtion(int musicDurationMs) {
        this.musicDurationMs = musicDurationMs;
    }

    public void setOnePageWidth(int pageWidth) {
        this.pageWidth = pageWidth;
    }

    public void setWaveHeight(int waveHeight) {
        this.waveHeight = waveHeight;
    }

    public void addWaveViews() {
        // Example: 45 000 ms at 20 s per page gives (int) 2.25 + 1 = 3 pages, and the last page
        // covers 45 000 - 40 000 = 5 000 ms, a quarter of pageWidth. For 40 000 ms, the remainder
        // is 0 and that extra page is skipped.
        int pageCount = (int) (musicDurationMs / 1000.0f / onePageSeconds) + 1;
        MusicWaveView waveView;
        LinearLayout.LayoutParams lp;
        int last;
        for (int i = 0; i < pageCount; i++) {
            waveView = new MusicWaveView(getContext());
            waveView.setScaleType(ImageView.ScaleType.MATRIX);
            waveView.setImageResource(R.drawable.music_pcm_default);
            lp = new LinearLayout.LayoutParams((int) pageWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i == pageCount - 1) {
                last = (int) (musicDurationMs - (pageCount - 1) * onePageSeconds * 1000.0f);
                if (last <= 0) {
                    continue;
                }
                lp.width = (int) (last * pageWidth / 1000.0f / onePageSeconds);
            }
            contentWidth += lp.width;
            container.addView(waveView, lp);
        }
    }

    public void setBeatData(List<PcmInfo> pcmInfos) {
        if (pcmInfos == null || pcmInfos.isEmpty()) {
            MLog.error("MusicWaveLayout", "setBeat pcmInfos is null or empty");
            return;
        }
        int pageCount = (int) (musicDurationMs / 1000.0f / onePageSeconds) + 1;
        this.beatCount = pcmInfos.size();
        // Samples per page are beats per whole second times page seconds, with the divisor
        // truncated to whole seconds. For example, 900 samples over 45 000 ms at 20 s per page
        // gives 900 * 20 / 45 = 400.
        this.samplesPerPage = (int) (beatCount * onePageSeconds / (musicDurationMs / 1000));
        // per is the pixel width of one sample bar. With pageWidth 800, per is 2, so contentWidth
        // comes from the sample count: 900 * 2 = 1800.
        float per = pageWidth / samplesPerPage;
        contentWidth = beatCount * per;
        RectF rectF = new RectF(0, 0, 0, 0);
        Paint paint = new Paint();
        paint.setAntiAlias(false);
        paint.setColor(Color.parseColor("#3f3f3f"));
        for (int i = 0; i < pageCount; i++) {
            // Full pages are pageWidth wide, and the last takes what remains. With the numbers
            // above, the pages are 800, 800 and 1800 - 1600 = 200 px.
            int waveWidth = (int) (i == pageCount - 1 ? contentWidth - i * pageWidth : pageWidth);
            if (waveWidth == 0) {
                continue;
            }
            Bitmap bitmap = Bitmap.createBitmap(waveWidth, waveHeight, Bitmap.Config.ARGB_8888);
            float curX = 0;
            Canvas canvas = new Canvas(bitmap);
            // Walks only the samples that belong to page i, stopping early at the end of the list
            // on the last page.
            for (int j = i * samplesPerPage; j < (i + 1) * samplesPerPage && j < beatCount; j++) {
                PcmInfo pcmInfo = pcmInfos.get(j);
                float lastX = curX;
                curX = curX + per;
                // strengthRatio is a percentage of waveHeight, and each bar is centered
                // vertically. For example, ratio 50 with height 100 gives a bar from y 25 to y 75,
                // and zero-height bars are not drawn.
                float diff = pcmInfo.strengthRatio * waveHeight / 100.0f;
                float leftY = (waveHeight - diff) / 2;
                float rightY = leftY + diff;
                if (diff > 0) {
                    rectF.left = lastX;
                    rectF.top = leftY;
                    rectF.right = curX;
                    rectF.bottom = rightY;
                    canvas.drawRect(rectF, paint);
                }
            }
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
            MusicWaveView waveView = new MusicWaveView(getContext());
            waveView.setImageBitmap(bitmap);
            // These pages are appended after any children already in the container.
            container.addView(waveView, waveWidth, waveHeight);
        }
    }

    public void scrollToPosition(final int time) {
        // Converts ms to pixels in proportion to contentWidth. For example, 22 500 of 45 000 ms
        // with contentWidth 1800 scrolls to x 900. The scroll runs after 380 ms and replaces any
        // pending handler work.
        int targetEndX = (int) (time / 1f / musicDurationMs * contentWidth);
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> scrollTo(targetEndX, 0), 380);
    }

    public void startAnimation(final int startPosition) {
        // Returns without starting when there is no duration, or when the start is at or beyond
        // the content end.
        if (!(musicDurationMs > 0 && startPosition < contentWidth)) {
            return;
        }
        // Cancels a running sweep without saving, so values saved by an earlier stop stay intact
        // for the checks below.
        stopAnimation(false);
        float start = startPosition;
        float end;
        // When resuming, the earlier end is reused so the sweep finishes where the interrupted one
        // was heading. Otherwise the sweep covers one page from start, clamped to contentWidth.
        if (curPlayTime > 0 && endPosition > start) {
            end = endPosition;
        } else {
            end = pageWidth + start > contentWidth ? contentWidth : pageWidth + start;
        }
        endPosition = end;
        animator = ValueAnimator.ofFloat(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fillX = (float) animation.getAnimatedValue();
                // pageIndex counts the pages reached by fillX. For example, fillX 1000 with
                // pageWidth 800 gives 2, so page 0 is filled fully and page 1 up to 200 px. If
                // that count exceeds the number of children, the frame is skipped.
                int pageIndex = (int) (fillX / pageWidth + 1);
                if (pageIndex > container.getChildCount()) {
                    return;
                }
                MusicWaveView child;
                for (int i = 0; i < pageIndex; i++) {
                    child = (MusicWaveView) container.getChildAt(i);
                    if (i != pageIndex - 1) {
                        child.setLength((int) pageWidth);
                    } else {
                        child.setLength((int) (fillX - i * pageWidth));
                    }
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Clears the highlight on every page before the first frame, so the sweep redraws
                // from zero.
                int count = container.getChildCount();
                for (int i = 0; i < count; i++) {
                    ((MusicWaveView) container.getChildAt(i)).setLength(0);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // A natural end drops the animator and reports the current scroll position.
                if (!animationStopped) {
                    MusicWaveLayout.this.animator = null;
                    MusicWaveLayout.this.notifyPosition();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        long duration;
        // A resumed sweep runs only the time left; for example, stopped at 12 000 of 20 000 ms, it
        // runs 8 000 ms. A fresh sweep lasts one page of time, or the whole music if that is
        // shorter.
        if (curPlayTime > 0 && curPlayTime < totalPlayTime) {
            duration = (totalPlayTime - curPlayTime);
        } else {
            duration = musicDurationMs > onePageSeconds * 1000 ? (long) (onePageSeconds * 1000) : musicDurationMs;
        }
        animationStopped = false;
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrollOffset = l;
        // Scrolls during a drag are not reported here, because the ACTION_UP branch schedules the
        // report instead.
        if (touching) {
            return;
        }
        schedulePositionUpdate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            schedulePositionUpdate();
            touching = false;
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touching = true;
        }
        return super.onTouchEvent(ev);
    }

    private void schedulePositionUpdate() {
        // Music shorter than one page leaves no scroll range, so no report is scheduled.
        if (musicDurationMs < onePageSeconds * 1000) {
            return;
        }
        // Each new scroll restarts the 380 ms wait, so a burst of scrolling yields a single report
        // once it settles.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyPosition();
            }
        }, 380);
    }

    private void notifyPosition() {
        // Reports nothing until pages have set a non-zero contentWidth to divide by.
        if (contentWidth == 0f) {
            return;
        }
        MLog.info("MusicWaveLayout", "callMuiscPosition...");
        // Converts the pixel offset to ms. For example, offset 900 of contentWidth 1800 over 45
        // 000 ms gives 22 500.
        int position = (int) (scrollOffset / contentWidth * musicDurationMs);
        if (scrollListener != null) {
            scrollListener.onPositionChanged(position, scrollOffset);
        }
    }

    public void stopAnimation(boolean save) {
        // Only a running animator is recorded and cancelled, but pending handler work is dropped
        // in every case.
        if (animator != null && animator.isRunning()) {
            animationStopped = true;
            if (save) {
                // With save false, values saved earlier are left as they were and are only logged.
                stopPosition = (float) animator.getAnimatedValue();
                curPlayTime = animator.getCurrentPlayTime();
                totalPlayTime = animator.getDuration();
            }
            MLog.info("MusicWaveLayout", "stop : " + save + ", stopPosition : " + stopPosition
                        + ", curPlayTime : " + curPlayTime + ", totalPlayTime : " + totalPlayTime);
            animator.cancel();
            animator = null;
        }
        handler.removeCallbacksAndMessages(null);
    }
}
