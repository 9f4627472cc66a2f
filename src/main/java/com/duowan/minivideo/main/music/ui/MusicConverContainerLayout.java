/*
 * Music cover widget that shows a cover image, a play indicator, a loading spinner and, while
 * playing, a disk that slides out and spins. Child views are looked up in onFinishInflate, after
 * which bindMusic maps a play state onto their visibility and animations. Slide and spin animators
 * are kept in fields, so a new bind or a detach from the window cancels them. A disk animation
 * interrupted by a detach restarts on reattach.
 */
package com.duowan.minivideo.main.music.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.music.core.IMusicStoreClient;
import com.yy.mobile.util.log.MLog;

// 播放器图片容器
public class MusicConverContainerLayout extends RelativeLayout {

    private ImageView coverView;
    private ImageView playView;
    RoundProgressbarWithProgress roundProgressBar;
    private Context context;
    private ProgressBar loadingProgress;
    private ImageView tapeView;
    private ImageView diskView;
    private RelativeLayout firstContainer;

    /**
     * Pixel distance the disk slides in from, read from XML with a default of 15 px.
     */
    private int diskLeftOffset;
    private Animator slideAnimator, spinAnimator;
    private boolean resumeSpin;
    /**
     * Read from the XML attribute, with a default of 1. It is used only to hide the tape view at
     * the start of bindMusic; the loading rule uses the argument of the same name instead.
     */
    private int musicType;
    private boolean inflated;

    public MusicConverContainerLayout(Context context) {
        this(context, null);
    }

    public MusicConverContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicConverContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        inflated = false;
        LayoutInflater.from(context).inflate(R.layout.layout_music_conver_container, this);

        // Recycled in finally, so the typed array is returned even if reading an attribute throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MusicConverContainerLayout, 0, 0);
        try {
            diskLeftOffset = a.getDimensionPixelSize(R.styleable.MusicConverContainerLayout_child_left_offset, 15);
            musicType = a.getInt(R.styleable.MusicConverContainerLayout_musicType, 1);
        } finally {
            a.recycle();
        }

    }

    public void bindMusic(String cover, int musicType, IMusicStoreClient.PlayState playState) {
        // The child fields are null until onFinishInflate runs, so a bind before then is ignored.
        if (!inflated) {
            return;
        }
        // Stops any slide or spin left from an earlier bind before the state is reapplied.
        cancelAnimations();

        if (this.musicType == 1) {
            tapeView.setVisibility(View.INVISIBLE);
        }
        diskView.setVisibility(View.INVISIBLE);

        // 类型2播放中时显示加载进度
        if (musicType == 2 && IMusicStoreClient.PlayState.PLAY == playState) {
            playView.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.VISIBLE);
        } else {
            // The play view's drawable level is 1 only in PLAY and 0 in every other state.
            if (IMusicStoreClient.PlayState.NORMAL == playState) {
                playView.setVisibility(View.VISIBLE);
                playView.getDrawable().setLevel(0);
                loadingProgress.setVisibility(View.GONE);

            } else if (IMusicStoreClient.PlayState.PLAY == playState) {
                playView.setVisibility(View.VISIBLE);
                tapeView.setVisibility(View.VISIBLE);
                diskView.setVisibility(View.VISIBLE);
                playView.getDrawable().setLevel(1);
                loadingProgress.setVisibility(View.GONE);
                startDiskAnimation();
            } else if (IMusicStoreClient.PlayState.STOP == playState) {
                playView.setVisibility(View.VISIBLE);
                playView.getDrawable().setLevel(0);
                loadingProgress.setVisibility(View.GONE);
            } else {
                playView.setVisibility(View.VISIBLE);
                playView.getDrawable().setLevel(0);
                loadingProgress.setVisibility(View.GONE);
            }
        }

        ImageLoader2.loadImage(cover, coverView, R.drawable.video_shoot_music_cover_big);
    }

    private void startDiskAnimation() {
        // Slides the disk from -diskLeftOffset px to 0 over 580 ms, then rotates it endlessly at
        // one linear turn per 1980 ms.
        ValueAnimator translation = ValueAnimator.ofInt(-diskLeftOffset, 0);
        MLog.info("MusicConverContainerLayout", "diskLeftOffset : " + diskLeftOffset);

        translation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                diskView.setTranslationX(value);
            }
        });
        translation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator rotate = ObjectAnimator.ofFloat(diskView, "rotation", 0.0F, 360.0F);
                rotate.setInterpolator(new LinearInterpolator());
                rotate.setRepeatCount(ObjectAnimator.INFINITE);
                rotate.setDuration(1980L);
                rotate.start();
                spinAnimator = rotate;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        translation.setDuration(580L);
        translation.start();
        slideAnimator = translation;
    }

    private void cancelAnimations() {
        // Cleared first, so onDetachedFromWindow must set it after calling this.
        resumeSpin = false;
        if (slideAnimator != null) {
            slideAnimator.cancel();
            slideAnimator = null;
        }
        if (spinAnimator != null) {
            spinAnimator.cancel();
            spinAnimator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeSpin) {
            resumeSpin = false;
            startDiskAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Captured before cancelAnimations nulls both fields and clears resumeSpin. A detach
        // during the slide also counts, and reattaching replays the slide from the start.
        boolean running = slideAnimator != null || spinAnimator != null;
        cancelAnimations();
        resumeSpin = running;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        firstContainer = (RelativeLayout) findViewById(R.id.music_first_container);
        coverView = (ImageView) findViewById(R.id.music_conver);
        playView = (ImageView) findViewById(R.id.musicPlay);
        roundProgressBar = (RoundProgressbarWithProgress) findViewById(R.id.roundProgressbarWithProgress);
        loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
        tapeView = (ImageView) findViewById(R.id.music_conver_tape);
        diskView = (ImageView) findViewById(R.id.music_conver_disk);

        // onFinishInflate runs when this view is itself inflated from XML. A view built only
        // through the constructors never sets this flag, so bindMusic stays inert.
        inflated = true;
    }
}
