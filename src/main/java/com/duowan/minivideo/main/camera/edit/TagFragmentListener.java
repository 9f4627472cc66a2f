/*
 * Adapts a VideoEffectTagFragment to the memory-check listener interface, keeping the fragment
 * given at construction.
 */
package com.duowan.minivideo.main.camera.edit;

import com.duowan.minivideo.main.camera.edit.memory.EffectMemCheckHelper;

final class TagFragmentListener implements EffectMemCheckHelper.MemoryListener {
    private final VideoEffectTagFragment fragment;

    TagFragmentListener(VideoEffectTagFragment fragment) {
        this.fragment = fragment;
    }
}
