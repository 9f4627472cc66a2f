/*
 * Drives filter switching on the recording screen through the switch wrapper obtained from the
 * BeautyController, and keeps RecordModel.mFilterName equal to the selected or settled filter.
 * disableSwitchMode and resetSwitchMode let the panel fall back to a plain swipe callback, and
 * taps that form no swipe go to the controller.
 */
package com.duowan.minivideo.main.camera.filter;

import android.view.View;

import com.duowan.minivideo.main.camera.edit.model.LocalEffectItem;
import com.duowan.minivideo.main.camera.record.presenter.BeautyController;
import com.duowan.minivideo.main.camera.record.model.RecordModel;
import com.duowan.minivideo.main.camera.statistic.StatisticReporter;
import com.zalsaza.gpuimagefilter.wrapper.RecordFilterSwitchWrapper;

/**
 * <p>拍摄页的滤镜逻辑
 */

public class RecordFilterPresenter extends BaseFilterPresenter<RecordFilterSwitchWrapper> {

    private BeautyController recordEffectHost;
    /**
     * Own reference, because the base class's layout field is private.
     */
    private VideoFilterLayout layout;
    private RecordModel recordModel;
    private RecordFilterSwitchWrapper gpuFilter;
    /**
     * Mirrors the mode last passed to setSwitchMode.
     */
    public boolean enabled = true;

    public RecordFilterPresenter(VideoFilterLayout layout, RecordModel recordModel, BeautyController host) {
        super(layout);
        this.layout = layout;
        recordEffectHost = host;
        gpuFilter = getFilterWrapper();
        // The override ignores the argument, so this installs the forwarding listener.
        setTouchListener(null);
        this.recordModel = recordModel;
    }

    @Override
    public void selectItem(int index, LocalEffectItem item) {
        // The model name is set before the effect is applied; item.info must be non-null.
        recordModel.mFilterName = item.info.name;
        super.selectItem(index, item);
    }

    @Override
    public void applyEffect(String curPath, String targetPath, float progress, boolean hasBlend) {
        // The wrapper is initialised on first use.
        if (!gpuFilter.isInited()) {
            gpuFilter.init();
        }
        startPath = curPath;
        endPath = targetPath;
        gpuFilter.setFilterPaths(curPath, targetPath);
        gpuFilter.setProgress(progress);
        gpuFilter.setBlend(hasBlend);
    }

    //返回拍摄所用的滤镜切换实例
    RecordFilterSwitchWrapper getFilterWrapper() {
        return null != recordEffectHost ? recordEffectHost.getGameFilter() : null;
    }

    @Override
    void applyProgress(float progress) {
        gpuFilter.setProgress(progress);
        if (progress == 1.0f) {
            recordModel.mFilterName = startName;
        } else if (progress == 0.0f) {
            recordModel.mFilterName = endName;
        }
    }

    @Override
    public void setTouchListener(View.OnTouchListener l) {
        // Taps that form no swipe go to the controller's onTouchEvent, or return false without
        // one.
        super.setTouchListener((view, motionEvent) -> {
            if (null != recordEffectHost) {
                return recordEffectHost.onTouchEvent(motionEvent);
            }
            return false;
        });
    }

    @Override
    public void onFilterChanged() {
        super.onFilterChanged();
        StatisticReporter.reportMusicPreview();
    }

    public void reapplyCurrent() {
        // Needs a prior selection; reloads the current effect alone at full strength.
        applyEffect(getCurrentItem().effectPath, null, 1.0f, false);
    }

    public void resetSwitchMode() {
        enabled = true;
        // An empty callback is enough because blend mode never calls onSwipe.
        layout.setSwitchMode(enabled, () -> {
        });
    }

    public void disableSwitchMode(VideoFilterLayout.SwipeCallback callback) {
        enabled = false;
        // With blending off, every fling or drag past the minimum distance calls callback.onSwipe
        // and no filter blend happens.
        layout.setSwitchMode(enabled, callback);
    }

    @Override
    public void release() {
        super.release();
    }
}
