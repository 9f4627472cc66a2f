/*
 * Listener with one callback that takes a selected SmallVideoPlayInfo and one that takes nothing.
 */
package com.duowan.minivideo.smallvideov2;

import com.duowan.minivideo.smallvideoplayv2.entity.SmallVideoPlayInfo;

public interface PlayInfoListener {

    void onInfoSelected(SmallVideoPlayInfo info);

    void onClear();
}
