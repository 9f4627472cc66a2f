/*
 * Holds static seek-bar touch hooks that take a magic fragment's AdjustListener. Both methods have
 * empty bodies and change no state.
 */
package com.duowan.minivideo.main.camera.edit;

import android.widget.SeekBar;

public abstract class MagicSeekBarHelper {
    public static void onStartTrackingTouch(VideoEffectMagicFragment.AdjustListener listener, SeekBar seekBar) {
    }

    public static void onStopTrackingTouch(VideoEffectMagicFragment.AdjustListener listener, SeekBar seekBar) {
    }
}
