/*
 * Shows a just-recorded video in a full-screen dialog by hosting a preview fragment as a child.
 * When the view is created, the caller's arguments are copied under new keys into the child's
 * arguments, the child is put into the video container, and a listener is registered. Once the
 * child reports the video ready, each saved audio clip is layered onto playback. A back button
 * dismisses the dialog.
 */
package com.duowan.minivideo.main.camera.record;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.edit.BaseVideoPreviewFragment;
import com.duowan.minivideo.main.camera.edit.VideoPreviewListener;
import com.duowan.minivideo.main.camera.record.model.MagicAudio;

import java.util.ArrayList;

/**
 * @Description 预览视频
 */

public class VideoPreviewInRecord extends DialogFragment {

    /**
     * A new child instance is made each time the view is created; the listener reads this field,
     * so it must be set before the ready callback can fire.
     */
    private BaseVideoPreviewFragment previewFragment;
    /**
     * Stays null when no arguments were passed, and then no clips are added.
     */
    private ArrayList<MagicAudio> magicAudioList;

    public static VideoPreviewInRecord newInstance() {
        return new VideoPreviewInRecord();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs in onCreate because the dialog style must be set before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_preview_in_record, container, false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView back = view.findViewById(R.id.video_preview_in_record_back);
        back.setOnClickListener(v -> dismiss());

        previewFragment = (BaseVideoPreviewFragment) BaseVideoPreviewFragment.instantiate(getContext(), BaseVideoPreviewFragment.class.getName());
        previewFragment.setPreviewInRecord(true);

        // Without arguments the child is attached with no arguments of its own, so it gets no
        // video path from here.
        Bundle arguments = getArguments();
        if (arguments != null){
            Bundle b = new Bundle();
            b.putString("data_init_video_path", arguments.getString("data_video_path"));
            b.putString("data_init_cover_path", arguments.getString("data_cover_path"));
            b.putString("data_init_music_path", arguments.getString("data_background_path"));
            b.putString("data_init_effect_sound_path", arguments.getString("data_effect_sound_path"));
            b.putFloat("data_init_music_rate", arguments.getFloat("data_music_rate"));
            b.putFloat("data_init_video_rate", arguments.getFloat("data_video_rate"));
            b.putInt("data_init_music_start_time", arguments.getInt("data_music_start_time"));
            // The layout mode is fixed at 2 rather than taken from the caller.
            b.putInt("data_init_music_layout_mode", 2);
            previewFragment.setArguments(b);

            magicAudioList = arguments.getParcelableArrayList("data_audio_list");
        }

        // The commit only schedules the replace, so the listener set below is in place before the
        // transaction runs; allowing state loss lets it proceed even after state was saved.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.video_preview_in_record_video, previewFragment, "base_video")
                .commitAllowingStateLoss();

        previewFragment.setPreviewListener(new VideoPreviewListener() {
            @Override
            public void onVideoStop() {
            }

            @Override
            public void onVideoStart() {

            }

            @Override
            public void onProgress(final long time, final long duration) {

            }

            @Override
            public void onVideoReady() {
                // Every clip is passed 0 and false, plus its own path, duration and start time.
                if (magicAudioList != null && !magicAudioList.isEmpty()){
                    for (MagicAudio magicAudio : magicAudioList) {
                        previewFragment.addAudio(magicAudio.mMagicAudioPath, 0, magicAudio.mDuration, false, magicAudio.mStartTime);
                    }
                }
            }
        });
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
