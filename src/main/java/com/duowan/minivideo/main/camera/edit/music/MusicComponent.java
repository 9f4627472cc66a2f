/*
 * Shows a bottom popup with two volume bars (original video sound and background music) and a
 * button that opens the music store. Each bar maps progress 0–100 to a volume of 0.0–1.0. Any user
 * drag sends both current volumes to the VolumeChangeListener. When the view is built, initViews
 * reads the media process config and the holder's EditPrivate to set each bar's enabled state,
 * thumb, progress and the button text. setEffectProvider and setEditDataSource must be called
 * before the view is created, because initViews dereferences both when an audio path is present.
 * updateMusicInfo reapplies the "music chosen" state after a track is picked.
 */
package com.duowan.minivideo.main.camera.edit.music;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.duowan.basesdk.util.StringUtils2;
import com.duowan.baseui.component.BasePopupComponent;
import com.duowan.baseui.util.DebouncedClickListener;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.model.CameraModel;
import com.duowan.minivideo.main.camera.edit.draft.EditPrivateHolder;
import com.duowan.minivideo.main.camera.edit.effect.EffectController;
import com.duowan.minivideo.main.camera.statistic.StatisticReporter;
import com.duowan.minivideo.navigation.NavigationUtils;
import com.duowan.minivideo.opt.EditPrivate;
import com.zalsaza.mediaprocess.MediaProcessConfig;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.log.MLog;

public class MusicComponent extends BasePopupComponent {


    private SeekBar              musicSeekBar;
    private SeekBar              videoSeekBar;
    /**
     * Each flag is set only after the check in its bar's onStopTrackingTouch, so the statistic
     * call runs from the second drag release of that bar onward, never on the first.
     */
    private boolean              videoTouched     = false;
    private boolean              musicTouched     = false;
    /**
     * Optional; while it is null, user drags are only logged.
     */
    private VolumeChangeListener volumeListener;
    private EffectController effectProvider;
    private EditPrivate      editInfo;
    private EditPrivateHolder editDataSource;

    private TextView addMusicBtn;
    private TextView musicNameText;

    public void setVolumeListener(VolumeChangeListener volumeListener) {
        this.volumeListener = volumeListener;
    }

    public void setEffectProvider(EffectController effectProvider) {
        this.effectProvider = effectProvider;
    }

    public void setEditDataSource(EditPrivateHolder dataSource) {
        this.editDataSource = dataSource;
    }

    public static MusicComponent newInstance() {
        return new MusicComponent();
    }

    public interface VolumeChangeListener {
        void onVolumeChanged(float videoVolume, float musicVolume);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style has to be set before super.onCreate, since the dialog and its theme are built
        // from it later in the fragment lifecycle.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_layout, null);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener removes itself on the first layout pass, so onLayoutReady runs once per
        // resume; each resume registers a new one.
        musicSeekBar.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        onLayoutReady();
                        musicSeekBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
    }

    private void initViews(View view) {
        musicSeekBar = (SeekBar) view.findViewById(R.id.video_sound_effect_progress);
        musicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser check keeps the setProgress calls in initViews and updateMusicInfo
                // from reporting volume changes.
                if (fromUser) {
                    // For example, progress 37 becomes a music volume of 0.37; the video volume is
                    // read from the other bar's current progress, so the listener always gets the
                    // pair.
                    float curProgress = progress / 100.f;
                    MLog.info("MusicComponent", " setMusicVolume = " + curProgress);
                    if (volumeListener != null) {
                        volumeListener.onVolumeChanged(videoSeekBar.getProgress() / 100.f, curProgress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                if (musicTouched) {
                    StatisticReporter.reportStickerRemove();
                }

                musicTouched = true;
            }
        });
        videoSeekBar = (SeekBar) view.findViewById(R.id.video_org_sound_effect_progress);
        videoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    float curProgress = progress / 100.f;
                    MLog.info("MusicComponent", " setVideoVolume = " + curProgress);
                    if (volumeListener != null) {
                        volumeListener.onVolumeChanged(curProgress, musicSeekBar.getProgress() / 100.f);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                if (videoTouched) {
                    StatisticReporter.reportStickerConfirm();
                }

                videoTouched = true;
            }
        });
        addMusicBtn = (TextView) view.findViewById(R.id.video_edit_music_add_btn);
        addMusicBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onValidClick(View v) {
                // Guards against clicks after detach, when getActivity would have no activity to
                // open from.
                if (isAdded()) {
                    // The default of 20 is used when no effect provider is set; otherwise
                    // getDuration() / 1000 uses integer division, so 15500 becomes 15.
                    int duration = 20;
                    if (effectProvider != null) {
                        duration = effectProvider.getDuration() / 1000;
                    }
                    NavigationUtils.openMusicStore(getActivity(), 5, duration, "music_from_edit");
                }
            }

            @Override
            protected void onRapidClick() {

            }
        });

        musicNameText = (TextView) view.findViewById(R.id.music_name);

        // With a null config the bars keep their layout defaults and editInfo stays unset.
        MediaProcessConfig config = CameraModel.getInstance().getMediaProcessor();
        if (config != null) {
            editInfo = editDataSource.getEditPrivate();
            // A non-blank audio path means music is already attached. The music bar is enabled,
            // the video bar only when the provider reports mic audio, each thumb matches its
            // enabled state, and the button shows the "change music" label.
            if (!StringUtils2.isBlank(config.getAudioPath())) {
                videoSeekBar.setEnabled(effectProvider.hasMicAudio());
                videoSeekBar.setThumb(getResources().getDrawable(videoSeekBar.isEnabled() ? R.drawable.icon_beauty_seekbar : R.drawable.icon_beauty_seekbar_unable));
                musicSeekBar.setEnabled(true);
                musicSeekBar.setThumb(getResources().getDrawable(R.drawable.icon_beauty_seekbar));
                addMusicBtn.setText("更换音乐");
                // Stored rates are scaled to 0–100 and the cast truncates, so a rate of 0.505
                // gives progress 50.
                videoSeekBar.setProgress((int) (editInfo.mVideoRate * 100));
                musicSeekBar.setProgress((int) (editInfo.mMusicRate * 100));
                // Falls back to a generic background-music label when no name is stored.
                musicNameText.setText(!StringUtils2.isEmpty(editInfo.musicName) ? editInfo.musicName : "背景音乐");
            } else {
                // Without music, only the video bar is usable and the button shows the "add music"
                // label; both progresses are still restored from the stored rates.
                videoSeekBar.setEnabled(true);
                videoSeekBar.setThumb(getResources().getDrawable(R.drawable.icon_beauty_seekbar));
                musicSeekBar.setEnabled(false);
                musicSeekBar.setThumb(getResources().getDrawable(R.drawable.icon_beauty_seekbar_unable));
                addMusicBtn.setText("添加音乐");
                videoSeekBar.setProgress((int) (editInfo.mVideoRate * 100));
                musicSeekBar.setProgress((int) (editInfo.mMusicRate * 100));
            }
        }

    }

    public void onLayoutReady() {
        if (musicSeekBar != null) {
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog closes on an outside touch, has no title, no dimming and a transparent
        // background, and sits at the bottom as a full-width strip 165dp tall.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                (int) ResolutionUtils.convertDpToPixel(165, getContext()));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public void onDestroy() {
        musicSeekBar = null;
        super.onDestroy();
    }

    /**
     * Nothing happens until the view exists and the fragment is attached. After that it applies
     * the same state as the audio branch of initViews, with the name taken from the argument and
     * the volumes from editInfo.
     */
    public void updateMusicInfo(String musicName, boolean isFromEdit) {
        if (musicNameText != null && isAdded()) {
            musicNameText.setText(musicName);
            videoSeekBar.setEnabled(effectProvider.hasMicAudio());
            videoSeekBar.setThumb(getResources().getDrawable(videoSeekBar.isEnabled() ? R.drawable.icon_beauty_seekbar : R.drawable.icon_beauty_seekbar_unable));
            musicSeekBar.setEnabled(true);
            musicSeekBar.setThumb(getResources().getDrawable(R.drawable.icon_beauty_seekbar));
            addMusicBtn.setText("更换音乐");
            videoSeekBar.setProgress((int) (editInfo.mVideoRate * 100));
            musicSeekBar.setProgress((int) (editInfo.mMusicRate * 100));
        }
    }
}
