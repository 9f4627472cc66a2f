/*
 * Adapts a VideoEffectFilterFragment to the memory-check listener interface, keeping the fragment
 * passed to its constructor.
 */
package com.duowan.minivideo.main.camera.edit;

import com.duowan.minivideo.main.camera.edit.memory.EffectMemCheckHelper;

final class FilterFragmentListener implements EffectMemCheckHelper.MemoryListener {
    private final VideoEffectFilterFragment fragment;

    FilterFragmentListener(VideoEffectFilterFragment fragment) {
        this.fragment = fragment;
    }
}
