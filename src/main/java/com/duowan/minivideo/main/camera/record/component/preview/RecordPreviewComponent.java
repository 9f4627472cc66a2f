/*
 * Adds an edit-labelled button to the game component's button row and, on tap, asks the process
 * component to finish recording for preview. openVideoPreview packs the saved video path, cover
 * path, music paths, mix rates and effect-audio list into a Bundle and shows one reused
 * VideoPreviewInRecord dialog fragment. The click path makes the button unclickable before
 * finishRecord runs, and openVideoPreview makes it clickable again. All state is read from the
 * shared recordModel, presenter and componentManager of the base component.
 */
package com.duowan.minivideo.main.camera.record.component.preview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.duowan.minivideo.draft.VideoDraftModel;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.model.CameraModel;
import com.duowan.minivideo.main.camera.component.Button;
import com.duowan.minivideo.main.camera.record.component.BaseRecordComponent;
import com.duowan.minivideo.main.camera.record.a.e.RecordGameComponent;
import com.duowan.minivideo.main.camera.record.component.process.RecordProcessComponent;
import com.duowan.minivideo.main.camera.record.clip.VideoPreviewInRecord;
import com.duowan.minivideo.main.camera.statistic.RecordStatistic;
import com.yy.mobile.util.log.MLog;

import java.io.File;

public class RecordPreviewComponent extends BaseRecordComponent {

    public Button previewButton;
    public VideoPreviewInRecord videoPreview;


    @Override
    public String getName() {
        return "RecordPreviewComponent";
    }

    @Override
    public void init(View view) {
        super.init(view);
        initPreviewButton();
    }

    /**
     * Builds the button hidden; it must be created before attachButtonToGame, which hands this
     * same instance to the game component.
     */
    private void initPreviewButton() {
        previewButton = new Button(activity);
        previewButton.setDrawableResource(R.drawable.record_preview_btn);
        previewButton.setTitle("剪辑");
        previewButton.setOnButtonClickListener(() -> {
            onPreviewClicked();
        });
        previewButton.setVisibility(View.INVISIBLE);
        attachButtonToGame();
    }

    public void attachButtonToGame() {
        // The cast and the lookup by name need RecordGameComponent to be registered by the time
        // init runs.
        RecordGameComponent recordGameComponent =
                (RecordGameComponent) componentManager.getComponent("RecordGameComponent");
        recordGameComponent.addButton(previewButton);
    }

    /**
     * 录制完一段后，点击开始预览
     */
    private void onPreviewClicked() {
        MLog.debug(getName(), "[combine_log] finishRecord mPresenter.getCaptureState() =" + presenter.getCaptureState());
        // A capture state of 2 ignores the tap entirely, so neither the statistic nor mIsPreview
        // is recorded.
        if (presenter.getCaptureState() != 2) {
            RecordStatistic.onPreviewClick();
            recordModel.mIsPreview = true;
            // Finishing only starts once recording has stopped and the presenter is no longer
            // capturing; otherwise the tap only sets mIsPreview.
            if (recordModel.mHasStopped && !presenter.isCapturing()) {
                if (previewButton != null) {
                    // Blocks repeated taps while finishing; openVideoPreview restores
                    // clickability.
                    previewButton.setClickable(false);
                }
                ((RecordProcessComponent) componentManager.getComponent("RecordProcessComponent")).finishRecord(true);
            }
        }
    }

    @Override
    public void onReset() {
        hideButton();
        // Re-enables the button after a reset only when the model allows preview; otherwise it
        // keeps its enabled state.
        if (recordModel.previewBtnEnable) {
            setPreviewEnabled(true);
        }
    }

    public void setPreviewEnabled(boolean enabled) {
        if (enabled) {
            previewButton.setAlpha(1f);
            previewButton.setEnable(1);
        } else {
            // The disabled look is 40% opacity together with setEnable(0).
            previewButton.setAlpha(0.4f);
            previewButton.setEnable(0);
        }
    }

    public void showButton() {
        // The show statistic fires only on a change from not visible to visible, not on repeated
        // calls.
        if (previewButton.getVisibility() != View.VISIBLE) {
            RecordStatistic.onPreviewButtonShow();
        }
        previewButton.setVisibility(View.VISIBLE);
    }

    public void hideButton() {
        previewButton.setVisibility(View.INVISIBLE);
    }

    public void openVideoPreview() {
        // Both rates start at 0, so with no music but a non-empty effect-audio list neither branch
        // runs and both stay 0.
        float musicRate = 0;
        float videoRate = 0;
        // 有BGM 及 有自录音
        if (!TextUtils.isEmpty(recordModel.mMusicPath) || !TextUtils.isEmpty(recordModel.mBackMusicPath)) {
            // With music plus effect audio the mix is 0.5 music / 0.25 video; with music only it
            // is 1 / 0; with neither it is 0 / 1.
            if (!recordModel.mMagicAudioList.isEmpty()) {
                musicRate = 0.5F;
                videoRate = 0.25F;
            } else {
                musicRate = 1F;
                videoRate = 0F;
            }
        } else if (recordModel.mMagicAudioList.isEmpty()) {
            musicRate = 0F;
            videoRate = 1F;
        }
        
        VideoDraftModel mDraft = new VideoDraftModel();
        String coverPath = mDraft.getRecordFilePath(CameraModel.getInstance().getRecordTime());

        Bundle bundle = new Bundle();
        bundle.putString("data_video_path", recordModel.mSaveVideoPath + File.separator + recordModel.mSaveVideoFileName + ".mp4");
        bundle.putString("data_cover_path", coverPath);
        // The foreground music path wins when both music paths are set.
        bundle.putString("data_background_path", !TextUtils.isEmpty(recordModel.mMusicPath) ?
                recordModel.mMusicPath : recordModel.mBackMusicPath);
        bundle.putString("data_effect_sound_path", recordModel.mMagicAudioPath);
        bundle.putFloat("data_music_rate", musicRate);
        bundle.putFloat("data_video_rate", videoRate);
        bundle.putInt("data_music_start_time", recordModel.mMusicStartTime);
        bundle.putParcelableArrayList("data_audio_list", recordModel.mMagicAudioList);
        // The fragment is created once and reused, getting fresh model, manager and arguments each
        // time.
        if (videoPreview == null) {
            videoPreview = VideoPreviewInRecord.newInstance();
        }

        videoPreview.setRecordModel(recordModel);
        videoPreview.setComponentManager(componentManager);
        videoPreview.setArguments(bundle);
        // Runs pending fragment transactions first so isAdded reflects a show still queued,
        // preventing a second show.
        activity.getSupportFragmentManager().executePendingTransactions();
        if (!videoPreview.isAdded()) {
            videoPreview.show(activity.getSupportFragmentManager(), "preview");
        }
        previewButton.setClickable(true);
    }

}
