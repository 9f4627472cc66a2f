/*
 * Builds a horizontal strip of waveform pages sized from a music duration and turns the scroll
 * offset into a clip start time. The first instance measures the wave drawable once into the
 * static childWidth/childHeight; setMusicDurtion adds one screen-wide MusicClipWaveView per page,
 * with the last one partly hidden, and sums totalWidth. Scroll and touch events feed a debounced
 * handler, which maps scrollX over totalWidth onto the duration and passes the result to the
 * listener.
 */
package com.duowan.minivideo.main.music.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.duowan.basesdk.util.DensityUtil2;
import com.duowan.minivideo.main.R;
import com.yy.mobile.util.DimenConverter;
import com.yy.mobile.util.log.MLog;

public class MusicClipContainerLayout extends HorizontalScrollView {

    /**
     * Seconds per screen-wide page. setOnePageMusicTime accepts only positive values and must run
     * before setMusicDurtion to change the page count.
     */
    private float secondsPerPage = 20f;
    private LinearLayout container;
    private float totalPages;
    private int musicDuration;
    private int scrollX;
    private Handler handler;
    private Context context;

    private OnMusicScrollListener scrollListener;
    /**
     * Static, so all instances share these values. The first instance measures them once, and zero
     * means they are not measured yet.
     */
    private static int childWidth, childHeight;
    private int waveWidth;

    private boolean touching;

    /**
     * Sum of the page widths, the gaps and the last page's negative margin. notifyMusicPosition
     * divides by it and does nothing while it is zero.
     */
    private int totalWidth;

    public void setOnMusicScrollListener(OnMusicScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * 设置每页显示的时间
     *
     * @param time sec
     */
    public void setOnePageMusicTime(int time) {
        MLog.info("MusicClipContainerLayout", "setOnePageMusicTime [" + time + "]");
        if (time > 0) {
            secondsPerPage = time;
        }
    }

    public MusicClipContainerLayout(Context context) {
        this(context, null);
    }

    public MusicClipContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicClipContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        handler = new Handler();
        LayoutInflater.from(context).inflate(R.layout.layout_music_clip_container, this);
        container = (LinearLayout) findViewById(R.id.music_clip_container);
        // A temporary wave view is added, its size is read after layout via post, and then it is
        // removed from the container.
        if (childWidth == 0) {
            final ImageView waveView = new MusicClipWaveView(context);
            waveView.setImageResource(R.drawable.video_shoot_music_wave);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            container.addView(waveView, params);
            waveView.post(new Runnable() {
                @Override
                public void run() {
                    childWidth = waveView.getMeasuredWidth();
                    childHeight = waveView.getMeasuredHeight();

                    MLog.info("MusicClipContainerLayout", "measureChildWidth : " + childWidth);
                    int width = DensityUtil2.getScreenWidth(MusicClipContainerLayout.this.context);
                    // Pages that setMusicDurtion added before this ran saw childWidth as zero and
                    // skipped FIT_XY, so they are switched here.
                    if (width > childWidth) {
                        MLog.info("MusicClipContainerLayout", "width:" + width + " > measureChildWidth:" + childWidth);
                        int childCount = container.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View view = container.getChildAt(i);
                            if (view instanceof ImageView) {
                                ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                        }
                    }
                    container.removeView(waveView);
                }
            });
        }
    }

    public void setMusicDurtion(int musicDurtion) {
        if (context == null) {
            MLog.error("MusicClipContainerLayout", "setMusicDurtion null == mContext");
            return;
        }
        if (musicDurtion > 0) {
            MLog.info("MusicClipContainerLayout", "setMusicDurtion [" + musicDurtion + "] ");
            musicDuration = musicDurtion;
            totalWidth = 0;

            // With 20 s pages, 45000 ms gives 2.25, which truncates to 2, plus 1 for the partial
            // page, so 3 pages. 40000 ms also gives 3 pages, and the last one is almost fully
            // hidden.
            int recyclerSize = (int) (musicDurtion / 1000f / secondsPerPage) + 1;
            float leftPercent = calcPageOffset(musicDurtion);
            if (leftPercent > 1) {
                leftPercent = 1;
            }
            // Before measurement finishes, the probe view is still in the container. The container
            // is left alone then, and the posted runnable removes the probe.
            if (childWidth != 0) {
                MLog.info("MusicClipContainerLayout", "remove allViews.");
                container.removeAllViews();
            }
            for (int i = 0; i < recyclerSize; i++) {
                ImageView musicWaveView = new MusicClipWaveView(context);
                musicWaveView.setImageResource(R.drawable.video_shoot_music_wave);

                int width = DensityUtil2.getScreenWidth(context);
                waveWidth = width;
                ((MusicClipWaveView) musicWaveView).setGradient(waveWidth, childHeight, Color.parseColor("#00ffd7"), Color.parseColor("#faff41"), Color.parseColor("#00ffd7"));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (childWidth != 0 && width > childWidth) {
                    MLog.info("MusicClipContainerLayout", "width:" + width + " > measureChildWidth:" + childWidth);
                    musicWaveView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                totalWidth = totalWidth + width;
                if (i != 0) {
                    params.leftMargin = DimenConverter.dip2px(context, 4.0F);
                    totalWidth = totalWidth + params.leftMargin;
                }
                // A negative right margin makes only leftPercent of the last page count. With
                // width 1080 and leftPercent 31/121, 1080*90/121 ≈ 803.3 truncates to 803, so the
                // margin is -804 and totalWidth shrinks by 804.
                if (i == recyclerSize - 1) {
                    int rightMargin = -(int) (width * (1f - leftPercent));
                    params.rightMargin = rightMargin - 1;
                    totalWidth = totalWidth + params.rightMargin;
                }
                container.addView(musicWaveView, params);
            }
            // Whole pages plus the visible fraction of the last page, for example 2 + 31/121 for
            // 45000 ms.
            totalPages = Math.abs(recyclerSize - 1) + leftPercent;
        } else {
            MLog.warn("MusicClipContainerLayout", "setMusicDurtion <= 0");
        }
    }

    /**
     * Returns the fraction of a page that the remainder after whole pages needs, rounded up to a
     * step of 1/121, since ratio*second/secondsPerPage reduces to (floor(rem/ratio)+1)/121. For
     * 45000 ms and 20 s pages, rem = 5, 5/(20/121) = 30.25, and floor 30 plus 1 gives 31/121 ≈
     * 0.256. A zero remainder still yields 1/121, and the caller clamps results above 1.
     */
    private float calcPageOffset(int duration) {
        float ratio = secondsPerPage / 121;
        float second = (int) (duration / 1000f % secondsPerPage / ratio) + 1;
        return ratio * second / secondsPerPage;
    }

    /**
     * 滚动的位置
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Stored for notifyMusicPosition. While a finger is down, reporting waits for ACTION_UP;
        // otherwise flings and programmatic scrolls report as they settle.
        scrollX = l;
        if (!touching) {
            postMusicPosition();
        }
    }

    /**
     * 监听触摸
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            postMusicPosition();
            touching = false;
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touching = true;
        }
        return super.onTouchEvent(ev);
    }

    private void postMusicPosition() {
        // 音乐时长不足一页时不回调
        if (musicDuration < secondsPerPage * 1000) {
            return;
        }
        // Debounce: every pending callback is dropped, so a burst of scroll events yields one
        // report 380 ms after the last event.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyMusicPosition();
            }
        }, 380);
    }

    /**
     * 通知音乐裁剪位置改变
     */
    private void notifyMusicPosition() {
        if (totalWidth != 0) {
            MLog.info("MusicClipContainerLayout", "callMuiscPosition...");
            // Maps scroll offset to time linearly. For three 1080 px pages with 12 px gaps,
            // totalWidth = 3240 + 24 - 804 = 2460, and scrollX 540 with 45000 ms gives
            // (540/2460)*45000 ≈ 9878.
            int position = (int) (((float) scrollX / totalWidth) * musicDuration);
            if (scrollListener != null) {
                scrollListener.onPositionChanged(position, scrollX);
            }
        }
    }
}
