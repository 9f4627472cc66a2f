/*
 * Callbacks through which the play presenter reports a loaded, failed or deleted video record and
 * delivers the creation-script Inspiration list.
 */
package com.duowan.minivideo.smallvideoplayv2;

import com.duowan.basesdk.mvp.view.View2;
import com.duowan.minivideo.main.camera.statistic.Inspiration;
import com.duowan.minivideo.smallvideoplayv2.entity.SmallVideoPlayInfo;

import java.util.List;

public interface SmallVideoPlayView2 extends View2 {

    void onVideoDetailLoaded(SmallVideoPlayInfo playInfo);
    void onVideoDetailFailed(SmallVideoPlayInfo playInfo);
    /**
     * Called when the lookup returns no record; the info passed in already has isVideoDeleted set.
     */
    void onVideoDeleted(SmallVideoPlayInfo playInfo);
    void showInspirations(List<Inspiration> inspirations);
}
