/*
 * Keeps a background flag and a short history of recently started video ids. SmallVideoPlayer asks
 * handleBeginPlay before it starts a video, and starts nothing while the returned flag is true;
 * handleOnResume clears the flag.
 */
package com.duowan.minivideo.smallvideov2.videoview;

import android.app.Activity;

import com.yy.mobile.util.log.MLog;
import com.yy.transvod.yyplayer.YYPlayerProtocol;

import java.util.ArrayList;

/**
 * <p>Handle abnormal operations about playing.</p>
 */
public class PlayerAbnormalOperationHandler {

    private YYPlayerProtocol player;
    private boolean isInBackground;
    private int abnormalCount;
    /**
     * Holds at most MAX_PLAYER_COUNT ids, oldest first.
     */
    private ArrayList<Long> recentResIds;
    private static final int MAX_PLAYER_COUNT = 3;
    private Activity activity;

    public PlayerAbnormalOperationHandler(Activity activity, YYPlayerProtocol player) {
        this.player = player;
        abnormalCount = 0;
        isInBackground = false;
        this.activity = activity;
        recentResIds = new ArrayList<>(MAX_PLAYER_COUNT);
    }

    public void handleOnResume(long resId) {
        MLog.info("PlayerAbnormalOperationHandler", "handleOnResume mIsInBackground:%b, resId:%d", isInBackground, resId);
        isInBackground = false;
    }

    public boolean handleBeginPlay(long resId) {
        MLog.info("PlayerAbnormalOperationHandler", "handleBeginPlay mIsInBackground:%b, resId:%d", isInBackground, resId);
        // The oldest id is evicted before the duplicate check, so a full list [1, 2, 3] given id 2
        // becomes [2, 3] and shrinks.
        if (recentResIds.size() >= MAX_PLAYER_COUNT) {
            recentResIds.remove(0);
        }
        if (!recentResIds.contains(resId)) {
            recentResIds.add(resId);
        }
        return isInBackground;
    }
}
