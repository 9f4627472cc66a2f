/*
 * Reaches effect playback and draft editing through the host EditActivity: the controller is the
 * activity's preview fragment and the filter source is its video editor. Each resolves to null
 * when no activity is attached. Hiding this fragment, for example through EditFragment.hide, makes
 * onHiddenChanged run onExit.
 */
package com.duowan.minivideo.main.camera.edit.effect;

import com.duowan.minivideo.main.camera.edit.EditActivity;
import com.duowan.minivideo.main.camera.edit.draft.EditDraftController;

/**
 * 可以使用特效的Fragment
 *
 * @see EffectProvider
 */
public class EffectApplierFragment extends EditFragment implements EffectProvider {

    @Override
    public EffectController getEffectController() {
        EditActivity editActivity = getEditActivity();
        return editActivity == null ? null : editActivity.getPreviewFragment();
    }

    /**
     * Returns the same object as getEffectFilterSource.
     */
    public EditDraftController getEditDraft() {
        return getEffectFilterSource();
    }

    /**
     * 隐藏（离开特效编辑）时调用 onExit
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onExit();
        }
    }

    /**
     * 离开特效编辑时调用，子类在这里恢复预览的大小
     */
    public void onExit() {
    }

    @Override
    public EditDraftController getEffectFilterSource() {
        EditActivity editActivity = getEditActivity();
        return editActivity == null ? null : editActivity.getVideoEditor();
    }
}
