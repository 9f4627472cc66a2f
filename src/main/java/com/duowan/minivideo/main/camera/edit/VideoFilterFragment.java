/*
 * Shows the GPU filter selector on the edit screen. The view supplies the VideoFilterLayout.
 * onActivityCreated then marks the draft's edit state, builds a GpuFilterPresenter over that
 * layout, and registers it when the video came from source 1 or the draft's edit state has source
 * 1. The presenter lives until onDestroy releases it, and getPresenter exposes it in between.
 */
package com.duowan.minivideo.main.camera.edit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.minivideo.draft.VideoDraftModel;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.edit.draft.EditDraftController;
import com.duowan.minivideo.main.camera.edit.effect.EffectApplierFragment;
import com.duowan.minivideo.main.camera.filter.GpuFilterPresenter;
import com.duowan.minivideo.main.camera.filter.VideoFilterLayout;
import com.duowan.minivideo.opt.EditPrivate;
import com.yy.mobile.util.log.MLog;

public class VideoFilterFragment extends EffectApplierFragment {
    private static final String TAG = "VideoFilterFragment";

    private VideoFilterLayout filterLayout;

    private GpuFilterPresenter filterPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_edit_filter_selector, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        filterLayout = view.findViewById(R.id.filter_container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        EditDraftController draftController = getEffectFilterSource();
        // Sets the draft's edit state to 1 before the filter UI starts. A missing draft model is
        // only logged and does not stop setup.
        long draftId = draftController.getDraftId();
        VideoDraftModel draftModel = draftController.getDraftManager();
        if (draftModel != null) {
            draftModel.updateEditState(draftId, 1);
        } else {
            MLog.error(TAG, "onActivityCreated null == draftModel");
        }

        // Needs filterLayout from onViewCreated, so onViewCreated must run before this.
        filterPresenter = new GpuFilterPresenter(filterLayout, this);
        int videoFrom = getArguments().getInt("KEY_DATA_VIDEO_FROM", 0);
        if (videoFrom == 1) {
            filterPresenter.register();
        }

        EditPrivate ep = draftController.getEditPrivate();
        // For source-1 drafts the presenter is registered and the saved effect is reselected by
        // name. An empty name skips the selection.
        if (ep != null && ep.source == 1) {
            filterPresenter.register();
            if (!TextUtils.isEmpty(ep.effectName)) {
                filterPresenter.selectByName(ep.effectName);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set to null after release, so getPresenter returns null once the fragment is destroyed.
        if (filterPresenter != null) {
            filterPresenter.release();
            filterPresenter = null;
        }
    }

    public GpuFilterPresenter getPresenter() {
        return filterPresenter;
    }

}
