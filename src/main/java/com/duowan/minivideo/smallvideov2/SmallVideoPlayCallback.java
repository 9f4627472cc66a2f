package com.duowan.minivideo.smallvideov2;

import android.content.Context;

import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;
import com.duowan.minivideo.main.personal.PersonalActivityBundle;
import com.duowan.minivideo.smallvideoplayv2.entity.SmallVideoPlayInfo;

/**
 * showToastText takes the text as a String, while showToastRes takes an int.
 */
public interface SmallVideoPlayCallback {

    void onResume3();

    void stopPlayer();

    void onRangeChanged(int first, int last);

    int getCurrentPosition();

    boolean hasCached(String url);

    void onInfoUpdated(long resId, String attention, String hot);

    /**
     * Receives a watched flag keyed by resId.
     */
    void setVisited(long resId, boolean visited);

    boolean isVisibleToUser();

    boolean isPaused();

    void setMuted(boolean muted);

    boolean isPlayable(SmallVideoPlayInfo playInfo);

    void showToastText(String resId);

    void showToastRes(int resId);

    void showPanel(Context context, String recordvid, MusicStoreInfoData info, int longVideo, int resolutionStatus);

    /** 跳转到某个人个人页 */
    void openPersonal(PersonalActivityBundle bundle);
}
