/*
 * Connects the swipe panel to the GPU filter switch used while editing and records the settled
 * filter name in the edit's private state. The wrapper and state are looked up once in the
 * constructor from the EffectProvider. applyEffect loads paths under the wrapper's lock, and
 * applyProgress only moves the ratio.
 */
package com.duowan.minivideo.main.camera.filter;

import com.duowan.minivideo.main.camera.edit.effect.EffectProvider;
import com.duowan.minivideo.opt.EditPrivate;
import com.zalsaza.gpuimagefilter.wrapper.EditFilterSwitchWrapper;

/**
 * <p>编辑中负责处理GPU滤镜的逻辑
 *
 */

public class GpuFilterPresenter extends BaseFilterPresenter<EditFilterSwitchWrapper> {
    private EffectProvider effectHolder;
    private EditPrivate editPrivate;
    private EditFilterSwitchWrapper gpuFilter;

    public GpuFilterPresenter(VideoFilterLayout layout, EffectProvider host) {
        super(layout);
        effectHolder = host;
        editPrivate = effectHolder.getEffectFilterSource().getEditPrivate();
        gpuFilter = getFilterWrapper();
    }

    //返回当前编辑所用的滤镜切换实例
    EditFilterSwitchWrapper getFilterWrapper() {
        // Null when the provider or its effect controller is absent.
        return null != effectHolder && null != effectHolder.getEffectController() ?
                effectHolder.getEffectController().getFilterSwitchWrapper() : null;
    }

    @Override
    void applyProgress(float progress) {
        gpuFilter.setProgress(progress);
        // Exact comparisons: only the clamped end values 1 and 0 from the settle runnables record
        // a name; intermediate steps leave it.
        if (progress == 1.0f) {
            if (editPrivate != null) {
                editPrivate.effectName = startName;
            }
        } else if (progress == 0.0f) {
            if (editPrivate != null) {
                editPrivate.effectName = endName;
            }
        }
    }

    @Override
    public void onFilterChanged() {
        //面板切换了效果后通知效果源
        effectHolder.getEffectFilterSource().setFilterChanged(true);
    }

    @Override
    public void applyEffect(String curPath, String targetPath, float progress, boolean hasBlend) {
        startPath = curPath;
        endPath = targetPath;
        // Paths, progress and blend flag change while the wrapper's monitor is held, so other code
        // locking on it sees them change together.
        synchronized (gpuFilter) {
            if (!gpuFilter.isInited()) {
                gpuFilter.init();
            }
            gpuFilter.setFilterPaths(curPath, targetPath);
            gpuFilter.setProgress(progress);
            gpuFilter.setBlend(hasBlend);
        }

    }

}
