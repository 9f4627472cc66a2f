/*
 * Implements the navigation service by delegating to the app's own helpers: URLs go to a web view,
 * video lists go to the short-video player, and the main page is started directly. initialize
 * needs no setup.
 */
package com.duowan.minivideo.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.duowan.baseapi.service.navigation.INavigationService;
import com.duowan.baseapi.shenqu.ShenquDetailMarshall;
import com.duowan.minivideo.main.MainActivity;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.List;

/**
 * INavigationService for modules that cannot reach the app's pages directly (the web bridge).
 */
public class NavigationServiceImpl implements INavigationService {

    private static final String TAG = "NavigationServiceImpl";

    @Override
    public void initialize(Context context) {

    }

    @Override
    public void navigateToUrl(Activity activity, String url) {
        MLog.info(TAG, "navigateToUrl " + url);
        NavigationUtils.openWebView(activity, url);
    }

    /**
     * Plays videoItemList[position]; the whole list goes along so the player can scroll through it.
     * entryType is the play-from value that tells the player how to read the list.
     */
    @Override
    public void openShenquDetail(Context context, List<ShenquDetailMarshall> videoItemList, int position, int entryType) {
        // position must be a valid index of videoItemList, or get throws; resId and ownerId are
        // boxed, so longValue throws if either is null.
        ShenquDetailMarshall detail = videoItemList.get(position);
        MLog.info(TAG, "openShenquDetail resId=" + detail.resId + " position=" + position + " entryType=" + entryType);
        HashMap<String, Object> extraInfo = new HashMap<>();
        // The player reads the entry type and the scroll list from these two keys; the trailing
        // zeros and empty strings fill the player's other arguments.
        extraInfo.put("extra_key_play_from", entryType);
        extraInfo.put("key_small_video_list_for_scroll", videoItemList);
        NavigationUtils.playShortVideoWithInfo(context, detail.resId.longValue(), detail.resurl, detail.highUrl,
                detail.dpi, extraInfo, detail.snapshoturl, null, detail.ownerId.longValue(), 0, 0, 0L, 0, "", "", "");
    }

    @Override
    public void openMainPage(Context context) {
        MLog.info(TAG, "openMainPage");
        context.startActivity(new Intent(context, MainActivity.class));
    }
}
