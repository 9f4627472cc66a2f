/*
 * Shows a bottom dialog for choosing where in a track playback should start, and reports the
 * choice back. newInstance packs the track and the recording length into the arguments;
 * onCreateView reads them, sizes the wave layout, reads the track duration, then loads beat data
 * and starts playback. Scrolling the wave calls onPositionChanged, which starts the player once
 * and seeks it, and the action button hands the start position and track length to the callback. A
 * finished-download bus event swaps in the new track, onStop pauses the player and onDestroy stops
 * it.
 */
package com.duowan.minivideo.main.music.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.util.DensityUtil2;
import com.duowan.basesdk.util.FileUtil;
import com.duowan.baseui.component.BasePopupComponent;
import com.duowan.baseui.util.DebouncedClickListener;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.RecordActivity;
import com.duowan.minivideo.main.camera.record.game.http.MusicBeatConfig;
import com.duowan.minivideo.main.camera.record.game.http.MusicDataRepository;
import com.duowan.minivideo.main.events.MusicItemSelectedEventArgs;
import com.duowan.minivideo.main.music.core.IMusicCore;
import com.duowan.minivideo.main.music.core.IMusicStoreClient;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.util.log.MLog;

/**
 * @Description: 音乐裁剪
 */
public class MusicClipCompoent extends BasePopupComponent implements OnMusicScrollListener, EventCompat {
    private EventBinder eventBinder;

    private MusicWaveLayout waveLayout;
    private TextView startTimeView;
    private TextView actionView;
    private TextView clipTextView;
    private TextView durationView;

    /**
     * True once setMusicPlaying(path, true) has been issued by this dialog, so later scrolls do
     * not start the player again.
     */
    private boolean playStarted;
    private MusicStoreInfoData musicInfo;
    /**
     * Chosen start in milliseconds; it is passed to formatDuration, playFrom and the clip
     * callback.
     */
    private int startPosition;
    /**
     * Track length in milliseconds, read from the file metadata; it stays 0 if the first read
     * fails.
     */
    private int musicDuration;
    /**
     * Recording length in seconds, as the comparison against musicDuration times 1000 shows.
     */
    private int recordDuration;
    private String musicPath;
    private String durationFormat;

    private MusicWaveCallback clipCallback;
    private boolean initialized = false;

    private io.reactivex.disposables.Disposable downloadDisposable;
    private io.reactivex.disposables.Disposable playDisposable;

    public void setClipCallback(MusicWaveCallback clipCallback) {
        this.clipCallback = clipCallback;
    }

    /**
     * Takes effect only if set before the view is created: startClipPlayback reads it once, and a
     * value above 0 scrolls the wave there instead of playing from the start.
     */
    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public static MusicClipCompoent newInstance(MusicStoreInfoData music, int duration, MusicWaveCallback clipCallback) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("constant_music_info", music);
        bundle.putInt("record_duration", duration);
        MusicClipCompoent compoent = new MusicClipCompoent();
        compoent.setArguments(bundle);
        compoent.setClipCallback(clipCallback);
        return compoent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        musicInfo = getArguments().getParcelable("constant_music_info");
        recordDuration = getArguments().getInt("record_duration");

        if (musicInfo != null) {
            musicPath = musicInfo.musicPath;
            MLog.info("MusicClipCompoent","mMusicInfo ["+musicInfo.toString()+"], mRecordDuration ["+recordDuration+"]");
        }

        View rootView = inflater.inflate(R.layout.layout_music_clip_dialog, container, false);
        startTimeView = rootView.findViewById(R.id.music_clip_start_time);
        actionView = rootView.findViewById(R.id.music_clip_action);
        clipTextView = rootView.findViewById(R.id.music_clip_text);
        durationView = rootView.findViewById(R.id.music_clip_duration);
        waveLayout = rootView.findViewById(R.id.music_wave_layout);

        waveLayout.setOnMusicScrollListener(this);
        // The wave layout is told that one page, as wide as the screen, spans the recording
        // length.
        waveLayout.setOnePageMusicTime(recordDuration);
        waveLayout.setOnePageWidth(DensityUtil2.getScreenWidth(getContext()));
        waveLayout.setWaveHeight((int) DensityUtil2.dip2px(86, getContext()));

        View rootViewFrame = rootView.findViewById(R.id.root_view);

        if (!(getActivity() instanceof RecordActivity)) {
            rootViewFrame.setBackgroundColor(Color.parseColor("#EB000000"));
        }

        actionView.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onValidClick(View v) {
                if (clipCallback != null) {
                    // This local shadows the field and converts it to whole seconds, e.g. 125400
                    // ms becomes 125.
                    int musicDuration = MusicClipCompoent.this.musicDuration / 1000;
                    clipCallback.onWaveChanged(musicInfo, startPosition, musicDuration);
                }
            }

            @Override
            protected void onRapidClick() {

            }
        });

        initMusicUI(true);

        // Prepares the track's beat config before refreshBeatData may start playback.
        ServiceLocator.getService(IMusicCore.class).prepareBeatConfig(musicInfo);
        refreshBeatData();
        return rootView;
    }

    /**
     * Reads the duration again on each call; passing false first stops the running wave animation,
     * which is the path taken after a download swaps the track.
     */
    private void initMusicUI(boolean isResetWave) {
        if (!isResetWave) {
            waveLayout.stopAnimation(false);
        }
        String duration;
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(musicPath);
            duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            mediaMetadataRetriever.release();
            // Any failure, such as a null path or unparsable text, is only logged and leaves
            // musicDuration at its previous value.
            musicDuration = Integer.parseInt(duration);
        } catch (Exception e) {
            MLog.error("MusicClipCompoent", "initMusicUI error=" + e.toString());
        }

        startTimeView.setText("当前从" + formatDuration(0) + "开始");
        durationView.setText("(" + formatDuration(musicDuration) + ")");
        // Picks the hint text: with a 15 s recording and a 10000 ms track, 10000 < 15000 selects
        // the refused-scroll string.
        if (musicDuration < recordDuration * 1000) {
            clipTextView.setText(getResources().getString(R.string.string_music_clip_refused_scrolled));
        } else {
            clipTextView.setText(getResources().getString(R.string.string_music_clip_can_scrolled));
        }
        waveLayout.setMusicDurtion(musicDuration);
    }

    /**
     * With no track info, nothing is drawn or played; otherwise both branches end in
     * startClipPlayback, and without a cached beat config the layout builds plain wave views
     * instead of beat data.
     */
    private void refreshBeatData() {
        if (musicInfo != null) {
            MusicBeatConfig musicBeatConfig = MusicDataRepository.getInstance().getCachedBeatConfig(musicInfo.id);

            if (musicBeatConfig != null) {
                MLog.debug("MusicClipCompoent", "MusicBeatConfig id %s name %s has beat config", musicInfo.id, musicInfo.name);
                waveLayout.setBeatData(musicBeatConfig.mPcmInfos);
                startClipPlayback();
            } else {
                MLog.warn("MusicClipCompoent", "MusicBeatConfig id %s name %s no beat config", musicInfo.id, musicInfo.name);
                waveLayout.addWaveViews();
                startClipPlayback();
            }
        }
    }

    private void startClipPlayback() {
        // Only a positive start scrolls; a start of 0 starts the player from the beginning and the
        // animation at x 0, and marks playStarted.
        if (startPosition > 0) {
            waveLayout.scrollToPosition(startPosition);
        } else {
            ServiceLocator.getService(IMusicCore.class).setMusicPlaying(musicPath, true);
            playStarted = true;
            waveLayout.startAnimation(0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Dismisses on an outside touch and pins a full-width window, 195 dp tall, to the bottom
        // with the dim flag set; onStart then picks the dim amount.
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, (int) DensityUtil2.dip2px(195, getContext()));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Lighter dim when hosted by RecordActivity, heavier under any other host.
            params.dimAmount = getActivity() instanceof RecordActivity ? 0.2f : 0.6f;
            window.setAttributes(params);
        }
    }

    @Override
    public void onDestroy() {
        // Disposes any live subscription and clears the wave layout's callbacks before
        // super.onDestroy; after that, playback of this track is switched off in the core.
        if (playDisposable != null && !playDisposable.isDisposed()) {
            playDisposable.dispose();
            playDisposable = null;
        }

        if (downloadDisposable != null && !downloadDisposable.isDisposed()) {
            downloadDisposable.dispose();
            downloadDisposable = null;
        }
        waveLayout.clearCallbacks();
        super.onDestroy();
        ServiceLocator.getService(IMusicCore.class).setMusicPlaying(musicPath, false);
    }

    @Override
    public void onResume() {
        waveLayout.resume();
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The music player is paused on every stop, and the wave animation stops too. onResume
        // resumes the wave but does not resume the player.
        ServiceLocator.getService(IMusicCore.class).setPlayerActive(false);
        waveLayout.stopAnimation(true);
    }


    @BusEvent(busName = "plugin_entshenqu", busType = 1, sync = true)
    public void onMusicDownloadEvent(MusicItemSelectedEventArgs event) {
        MusicStoreInfoData musicItem = event.getMusicItem();
        // Accepts only a finished download whose file exists; anything else, including a null
        // item, is ignored.
        if (musicItem != null
                && musicItem.state == IMusicStoreClient.DownLoadState.FINISH
                && FileUtil.isFileExist(musicItem.musicPath)) {
            MLog.info("MusicClipCompoent","playMusicRefresh : " + musicItem.toString());
            musicInfo = musicItem;
            musicPath = musicInfo.musicPath;
            // The UI is refreshed without a wave reset, but beat data is not reloaded and playback
            // is not restarted here.
            initMusicUI(false);
        }
    }

    @Override
    public void onPositionChanged(int musicStartPosition, int positionX) {
        MLog.info("MusicClipCompoent", " onMusicStartPosition startMusicPosition : "+musicStartPosition+", startPosition : "+positionX);
        startPosition = musicStartPosition;
        startTimeView.setText("当前从" + formatDuration(musicStartPosition) + "开始");
        // Covers the case where startClipPlayback scrolled instead of playing, so the player is
        // started on the first scroll.
        if (!playStarted) {
            ServiceLocator.getService(IMusicCore.class).setMusicPlaying(musicPath, true);
            playStarted = true;
        }
        // The start position is handed to the core through playFrom.
        ServiceLocator.getService(IMusicCore.class).playFrom(musicStartPosition);
        // The animation restarts from the pixel offset, while playFrom was given the time offset.
        waveLayout.startAnimation(positionX);
    }

    private String formatDuration(int duration) {
        // The format string is loaded once, and only while the component is added; if it was never
        // loaded, String.format gets a null format and throws.
        if (isAdded() && TextUtils.isEmpty(durationFormat)) {
            durationFormat = getResources().getString(R.string.string_music_duration);
        }
        int seconds = duration / 1000;
        int minutes = seconds / 60;
        // seconds % (minutes * 60) leaves the seconds past the full minutes, e.g. 125000 ms gives
        // 125 s, 2 minutes and 125 % 120 = 5.
        seconds = minutes > 0 ? seconds % (minutes * 60) : seconds;
        return String.format(durationFormat, minutes, seconds);
    }

    @Override
    public void onEventBind() {
        super.onEventBind();
        // The binder is created once and reused, so repeated bind calls rebind the same binder.
        if (eventBinder == null) {
            eventBinder = new ClipEventBinder<MusicClipCompoent>();
        }
        eventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        super.onEventUnBind();
        // Unbinding is skipped when binding never ran.
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }
}
