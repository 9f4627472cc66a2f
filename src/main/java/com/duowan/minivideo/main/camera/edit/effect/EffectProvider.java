package com.duowan.minivideo.main.camera.edit.effect;

import com.duowan.minivideo.main.camera.edit.draft.EditDraftController;

/**
 * Lets effect panels reach the preview controller and the draft editor without knowing their host.
 */
public interface EffectProvider {

    /**
     * get EffectController instance
     *
     * @return EffectController instance
     */
    EffectController getEffectController();

    /**
     * get effect's filter source
     *
     * @return effect filter source
     */
    EditDraftController getEffectFilterSource();
}
