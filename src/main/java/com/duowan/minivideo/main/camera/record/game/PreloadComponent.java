/*
 * Drives the download overlay shown while a game's materials or its music are fetched before
 * recording. The overlay is inflated from a ViewStub on the first showWithAnim. On show, its text
 * slides up while the background fades in; on hide, the text shrinks and fades toward the bottom.
 * A hide that comes during the enter animation is held through the animating, pendingHide and
 * shouldHide flags and replayed when that animation ends. setup must run before prepare or
 * loadMusic. Music progress and results are also broadcast as EventDispatcher events.
 */
package com.duowan.minivideo.main.camera.record.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.duowan.baseapi.record.entrance.RecordGameParam;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.util.NetworkUtil;
import com.duowan.basesdk.util.DensityUtil2;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.basesdk.EventDispatcher;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.game.task.ExpressionRecord;
import com.duowan.minivideo.main.camera.record.game.task.MusicRecordLoader;
import com.duowan.minivideo.main.camera.record.game.event.PreloadHideEvent;
import com.duowan.minivideo.main.camera.record.game.event.MusicDownloadFailEvent;
import com.duowan.minivideo.main.camera.record.game.event.MusicPanelEvent;
import com.duowan.minivideo.main.camera.record.game.event.MusicPanelPositionEvent;
import com.duowan.minivideo.main.camera.record.game.event.MusicPanelSetEvent;
import com.duowan.minivideo.main.camera.record.game.event.PreloadShowEvent;
import com.duowan.minivideo.main.camera.record.game.presenter.ExpressionRecordPresenter;
import com.duowan.minivideo.main.music.ui.HorizontalProgressbarWithProgress;
import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;
import com.duowan.minivideo.main.music.core.IMusicCore;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

/**
 * @ClassName: PreloadComponent
 * @Description: 绘制拉取下载ui
 */
public class PreloadComponent {

    private View rootView;
    private ImageView closeButton;
    private View downloadTextView;
    private View backgroundView;
    private ExpressionRecord downloadPresenter;
    private ExpressionRecordPresenter presenterCallback;

    private int screenHeight = 0;
    private int screenWidth = 0;

    /**
     * True from showWithAnim until a hide call that actually runs the exit animation.
     */
    private boolean isShowing = false;
    /**
     * Set true by the close button and reset to false when the music download ends or fails.
     * Together with showMode, it decides whether the exit animation hides the root view.
     */
    private volatile boolean downloadFinished = false;
    /**
     * The mode passed to showWithAnim; downloadMusic passes 2, and in mode 2 the exit target moves
     * toward the right edge.
     */
    private int showMode = 1;
    /**
     * pendingHide asks the running enter animation to jump to its end; shouldHide makes its end
     * listener call hide again.
     */
    private boolean pendingHide = false;
    private boolean animating = false;
    private boolean shouldHide = false;

    private MusicRecordLoader musicModel;//音乐模块的Model

    // 动画时textview在竖直方向的偏移值
    private int offsetY;

    private HorizontalProgressbarWithProgress progressBar;

    /**
     * Latest value given to setProgress, read when progressUpdater runs.
     */
    private int progress;

    private ViewStub viewStub;

    public PreloadComponent(ViewStub viewStub) {
        this.viewStub = viewStub;

        screenHeight = DensityUtil2.getScreenHeight(BasicConfig.getInstance().getAppContext());
        screenWidth = DensityUtil2.getScreenWidth(BasicConfig.getInstance().getAppContext());

        // Half of the screen height plus 100 dp. For example, a 1920 px screen with 100 dp = 300
        // px gives (1920 + 300) / 2 = 1110, the distance the text rises on enter.
        offsetY = (screenHeight + (int) DensityUtil2.dpToPx(100.0f, BasicConfig.getInstance().getAppContext())) / 2;
    }

    /**
     * Must run before prepare and loadMusic, which use the objects created here without null
     * checks.
     */
    public void setup(ExpressionRecordPresenter presenter) {
        presenterCallback = presenter;
        downloadPresenter = new ExpressionRecord(presenterCallback, this);
        musicModel = new MusicRecordLoader();
    }

    public void detachDownloadView() {
        if (downloadPresenter != null) {
            downloadPresenter.release();
        }
    }

    /**
     * 显示ui
     */
    public void showWithAnim(final int mode) {
        MLog.info("PreloadComponent", "showWithAnim");
        // Kept for the exit animation's target and its end listener.
        showMode = mode;

        // The show event is posted even when there is no ViewStub and nothing appears.
        EventDispatcher.getDefault().post(new PreloadShowEvent());

        if (viewStub != null) {
            if (rootView == null) {
                rootView = viewStub.inflate();
            }
            rootView.setVisibility(View.VISIBLE);
            if (downloadTextView == null) {
                downloadTextView = rootView.findViewById(R.id.tv_download);
            }
            if (backgroundView == null) {
                backgroundView = rootView.findViewById(R.id.backgroud);
                // The listener is attached once, so it keeps the mode of the first show. It toasts
                // only in mode 2, and only while downloadFinished is true.
                backgroundView.setOnClickListener(v -> {
                    if (mode == 2) {
                        if (downloadFinished) {
                            ToastUtil.showTextForDuration("下载完音乐才能开始哦！", 0);
                        }
                    }
                });
            }
            if (closeButton == null) {
                closeButton = (ImageView) rootView.findViewById(R.id.img_close);
                // Closing sets downloadFinished before hiding, which in mode 2 keeps the root view
                // visible after the exit animation.
                closeButton.setOnClickListener(v -> {
                    downloadFinished = true;
                    hide();
                });
            }
            if (progressBar == null) {
                progressBar = (HorizontalProgressbarWithProgress) rootView.findViewById(R.id.progress);
            }
            isShowing = true;
            startEnterAnimation();
        }
    }

    /**
     * 重置downlaodView位置并且不可见
     */
    public void hide() {
        // During the enter animation the hide is only recorded; the update listener ends that
        // animation early, and its end listener calls hide again.
        if (animating) {
            pendingHide = true;
            shouldHide = true;
            MLog.info("PreloadComponent", "hide isShowAnim:" + animating);
            return;
        } else {
            shouldHide = false;
        }

        MLog.info("PreloadComponent", "hide");
        // The hide event is posted before the isShowing check, so it goes out even when nothing is
        // shown.
        EventDispatcher.getDefault().post(new PreloadHideEvent());

        if (!isShowing) {
            MLog.info("PreloadComponent", "hide not show return!");
            return;
        }
        runHideAnimation();

        if (progressBar != null) {
            progressBar.removeCallbacks(progressUpdater);
        }

        isShowing = false;
    }

    public void release() {
        if (progressBar != null) {
            progressBar.removeCallbacks(progressUpdater);
        }

        if (downloadPresenter != null) {
            downloadPresenter.clearCallback();
        }
    }

    /**
     * 下载提示缩小移向底部并淡出，背景同时淡出
     */
    private void runHideAnimation() {
        // Nothing to animate until a showWithAnim has found both views.
        if (downloadTextView == null || backgroundView == null) {
            return;
        }
        // Target y is 52 dp above the bottom edge. Target x is the left edge in mode 1, or 100 dp
        // in from the right edge in mode 2; for example, 1080 px wide at 3 px per dp gives 1080 -
        // 300 = 780.
        int finalY = screenHeight - (int) DensityUtil2.dpToPx(52.0f, BasicConfig.getInstance().getAppContext());

        MLog.info("PreloadComponent", "final Y:" + finalY);

        int finalX = 0;
        if (showMode == 2) {
            finalX = screenWidth - (int) DensityUtil2.dpToPx(100.0f,
                    BasicConfig.getInstance().getAppContext());
        }

        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(downloadTextView, View.X, finalX))
                .with(ObjectAnimator.ofFloat(downloadTextView, View.Y, finalY))
                .with(ObjectAnimator.ofFloat(downloadTextView, View.SCALE_X, 0.4f)) // 缩小为原来的0.4
                .with(ObjectAnimator.ofFloat(downloadTextView, View.SCALE_Y, 0.4f))
                .with(ObjectAnimator.ofFloat(downloadTextView, View.ALPHA, 0.0f)); // 透明度变为0
        set.setDuration(400);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The root view is hidden in mode 1, or whenever the close button hasn't set
                // downloadFinished. After closing in mode 2, it stays visible with its text faded
                // out.
                if (showMode == 1 || !downloadFinished) {
                    if (rootView != null) {
                        rootView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (showMode == 1 || !downloadFinished) {
                    if (rootView != null) {
                        rootView.setVisibility(View.GONE);
                    }
                }
            }
        });
        set.start();

        // The background fades over 500 ms, longer than the 400 ms text animation;
        // setListener(null) drops any listener left on its animator.
        backgroundView.animate().alpha(0.0f).setDuration(500).setListener(null);
    }

    /**
     * 更新进度条
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            progressBar.setProgress(progress);
        }
    };

    /**
     * Only the newest value is kept, so several posts queued before one runs all show the same
     * latest progress.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        if (progressBar != null) {
            progressBar.post(progressUpdater);
        }
    }

    /**
     * The background fades from 0 to 1 over 500 ms while the text rises by offsetY over 400 ms.
     * The listeners set animating at start and clear it at end.
     */
    private void startEnterAnimation() {
        backgroundView.setAlpha(0.0f);
        backgroundView.animate().alpha(1.0f).setDuration(500).setListener(null);

        // translationY is an absolute target, so each show moves the text to the same height;
        // setListener(null) removes the previous show's listener before new ones are set.
        ViewPropertyAnimator enterAnimator = downloadTextView.animate().translationY(0 - offsetY).setDuration(400).setListener(null);

        enterAnimator.setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // A hide requested mid-animation ends the animation at once, which runs the end
                // listener below, where shouldHide is seen.
                if (pendingHide) {
                    pendingHide = false;
                    MLog.info("PreloadComponent", "animation.end()");
                    animation.end();
                }
            }
        });
        enterAnimator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (shouldHide) {
                    MLog.info("PreloadComponent", "onAnimationEnd shouldHide");
                    hide();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }
        });
    }

    /**
     * Hands the callback to ExpressionRecord and starts loading the game; setup must have run
     * first.
     */
    public void prepare(RecordGameParam gameParam, ExpressionRecord.ExpressionCallback expressionCallback) {
        downloadPresenter.setCallback(expressionCallback);
        downloadPresenter.loadGame(gameParam);
    }

    /**
     * A found record, meaning anything other than the MusicRecordLoader.emptyMusic instance, is
     * shown directly; the empty marker or any error starts a download.
     */
    public void loadMusic(final RecordGameParam recordGameParam) {
        musicModel.fetchMusicInfo(recordGameParam)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(musicStoreInfoData -> {
                    if (musicStoreInfoData == MusicRecordLoader.emptyMusic) {
                        downloadMusic(recordGameParam);
                    } else {
                        showMusicInfo(musicStoreInfoData);
                    }
                }, throwable -> {
                    MLog.error("PreloadComponent", "musicRecord", throwable);
                    downloadMusic(recordGameParam);
                });
    }

    private void showMusicInfo(MusicStoreInfoData musicStoreInfoData) {
        MLog.info("PreloadComponent", "musicStoreInfoData:" + musicStoreInfoData);

        MusicPanelSetEvent musicPanelSetEvent = new MusicPanelSetEvent(musicStoreInfoData);
        // Integer division by 1000 drops the remainder, for example 15800 gives 15.
        musicPanelSetEvent.position = ServiceLocator.get(IMusicCore.class).getMusicDuration(musicStoreInfoData.musicPath) / 1000;
        EventDispatcher.getDefault().post(musicPanelSetEvent);
    }

    /**
     * 下载音乐
     *
     * @param recordGameParam
     */
    private void downloadMusic(RecordGameParam recordGameParam) {
        // Without a network the download is skipped silently, with no overlay and no events.
        if (!NetworkUtil.isNetworkAvailableNow()) {
            MLog.error("PreloadComponent", " startMusicDownload isNetworkAvailable false");
            return;
        } else {
            showWithAnim(2);
        }

        // A panel event carrying no music goes out before the download starts.
        EventDispatcher.getDefault().post(new MusicPanelEvent(null));
        musicModel.fetchMusicFile(recordGameParam)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(musicDownloadResult -> {
                    // resultCode carries the percentage; every value moves the music panel, and
                    // 100 means the download is complete.
                    int progress = musicDownloadResult.resultCode;
                    MLog.info("PreloadComponent", "musicResult %d", progress);

                    setProgress(musicDownloadResult.resultCode);

                    EventDispatcher.getDefault().post(new MusicPanelPositionEvent(progress, musicDownloadResult.music));

                    // Resetting downloadFinished through disableCloseButton makes the exit
                    // animation hide the root view; the music info is shown afterwards.
                    if (progress == 100) {
                        disableCloseButton();

                        // If hide already ran, the view is hidden directly, because hide won't
                        // animate again while isShowing is false.
                        if (!isShowing && rootView != null) {
                            rootView.setVisibility(View.GONE);
                        }
                        hide();
                        showMusicInfo(musicDownloadResult.music);
                    }
                }, throwable -> {
                    // Failure mirrors completion but reports itself with an event and a toast
                    // instead of showing music info.
                    MLog.error("PreloadComponent", "musicResult ", throwable);
                    disableCloseButton();
                    if (!isShowing && rootView != null) {
                        rootView.setVisibility(View.GONE);
                    }
                    hide();
                    EventDispatcher.getDefault().post(new MusicDownloadFailEvent());
                    ToastUtil.showTextForDuration("素材下载失败", 0);
                });
    }

    private void disableCloseButton() {
        if (closeButton != null) {
            closeButton.setClickable(false);
        }
        downloadFinished = false;
    }
}
