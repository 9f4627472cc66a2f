/*
 * Connects the record screen's filter container to a RecordFilterPresenter and passes lifecycle
 * and recording events on to it. onViewCreated builds the presenter from the layout, recordModel
 * and recordView. It then posts a task to the layout's message queue that restores the stored
 * filter and registers the presenter. The presenter field is the shared state, and onDestroy
 * releases it and sets it to null. After that, the methods that null-check it do nothing, but
 * onRecordStart and onRecordStop use it without a check.
 */
package com.duowan.minivideo.main.camera.record.a.b;

import android.text.TextUtils;
import android.view.View;

import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.filter.RecordFilterPresenter;
import com.duowan.minivideo.main.camera.filter.VideoFilterLayout;
import com.duowan.minivideo.main.camera.record.component.BaseRecordComponent;
import com.duowan.minivideo.main.expression.ExpressionManager;

/**
 * RecordFilterComponent
 *
 */

public class RecordFilterComponent extends BaseRecordComponent {

    private RecordFilterPresenter filterManager;
    private VideoFilterLayout filterLayout;

    @Override
    public String getComponentName() {
        return "RecordFilterComponent";
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        filterLayout = view.findViewById(R.id.video_filter_container);

        filterManager = new RecordFilterPresenter(filterLayout, recordModel, recordView);
        // The null check inside the posted task is needed because onDestroy may release and clear
        // the presenter before the queued task runs.
        filterLayout.post(() -> {
            if (filterManager != null) {
                applyFilterState();
                filterManager.register();
            }
        });
        // recordView gets the presenter as its beauty filter right away, before the posted task
        // has applied the stored filter or called register().
        recordView.setBeautyFilter(filterManager);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (filterManager != null) {
            filterManager.pause();
        }
    }

    /**
     * Restores the filter named in recordModel.mFilterName. An empty or null name, or a name found
     * at index 0 or 1, falls back to a default: index 1 when isFacing is 1, index 0 otherwise. For
     * example, isFacing 1 with an empty name selects index 1. Any other name is selected by name.
     */
    public void applyFilterState() {
        if (filterManager != null) {
            if (TextUtils.isEmpty(recordModel.mFilterName)) {
                int index = recordModel.isFacing == 1 ? 1 : 0;
                filterManager.selectIndex(index);
            } else {
                int itemIndex = filterManager.findItemIndex(recordModel.mFilterName);
                if (itemIndex == 0 || itemIndex == 1) {
                    int index = recordModel.isFacing == 1 ? 1 : 0;
                    filterManager.selectIndex(index);
                } else {
                    filterManager.selectByName(recordModel.mFilterName);
                }
            }
        }
    }

    public void setFilterSwitchEnabled(boolean enabled, VideoFilterLayout.SwipeCallback swipeCallback) {
        if (filterLayout != null) {
            filterLayout.setSwitchMode(enabled, swipeCallback);
        }
    }

    public void selectFilterPosition(int position) {
        if (filterLayout != null) {
            filterLayout.setPosition(position);
        }
    }

    public void reapplyFilter() {
        if (filterManager != null) {
            filterManager.reapplyCurrent();
        }
    }


    @Override
    public void onRecordStart() {
        super.onRecordStart();
        // filterManager is used here without a null check, so this requires onViewCreated to have
        // created it and onDestroy not to have cleared it yet.
        if (!ServiceLocator.get(ExpressionManager.class).isFinished()) {
            filterManager.disableSwitchMode(() -> {

            });
        }
    }

    @Override
    public void onRecordStop() {
        super.onRecordStop();
        // Uses the same not-finished condition as onRecordStart, so a disable on start is paired
        // with a reset on stop.
        if (!ServiceLocator.get(ExpressionManager.class).isFinished()) {
            filterManager.resetSwitchMode();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (filterManager != null) {
            filterManager.release();
            filterManager = null;
        }
    }
}
