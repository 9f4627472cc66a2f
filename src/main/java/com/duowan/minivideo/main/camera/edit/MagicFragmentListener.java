/*
 * Adapts a VideoEffectMagicFragment to the memory-check listener interface, keeping the fragment
 * given at construction.
 */
package com.duowan.minivideo.main.camera.edit;

import com.duowan.minivideo.main.camera.edit.memory.EffectMemCheckHelper;

final class MagicFragmentListener implements EffectMemCheckHelper.MemoryListener {
    private final VideoEffectMagicFragment fragment;

    MagicFragmentListener(VideoEffectMagicFragment fragment) {
        this.fragment = fragment;
    }
}
