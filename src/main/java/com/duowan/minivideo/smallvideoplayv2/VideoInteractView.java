/*
 * Receives the result of a video's comment query: either the list of interaction details or an
 * empty state.
 */
package com.duowan.minivideo.smallvideoplayv2;

import com.duowan.basesdk.mvp.view.View2;
import com.duowan.minivideo.smallvideov2.comment.VideoInteractDetail;

import java.util.List;

public interface VideoInteractView extends View2 {
    public void showInteractDetails(List<VideoInteractDetail> videoInteractDetails);
    public void showEmpty();
}
