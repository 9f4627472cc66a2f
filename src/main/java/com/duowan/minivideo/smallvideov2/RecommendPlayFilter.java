/*
 * Filters incoming lists of play items for the recommend fragment, dropping items already marked
 * visited and items that the previous non-empty filter pass returned. forFragment maps resId to a
 * visited flag: new ids enter as false and markVisited updates them. lastResIds holds the ids of
 * the last non-empty result and is reset by clearLastIds. filter reuses one list object, so each
 * call overwrites the list returned by the previous one.
 */
package com.duowan.minivideo.smallvideov2;

import com.duowan.minivideo.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class RecommendPlayFilter {

    HashMap<Long, Boolean> forFragment = new HashMap<Long, Boolean>();

    HashSet<Long> lastResIds = new HashSet<Long>();

    List<SmallVideoPlayInfo> filteredList = new ArrayList<SmallVideoPlayInfo>();

    /**
     * Returns a filter only for a SmallVideoRecommendFragment; for null or any other fragment it
     * returns null and callers skip filtering.
     */
    public static RecommendPlayFilter forFragment(RxFragment fragment) {
        if (fragment != null) {
            if (fragment instanceof SmallVideoRecommendFragment) {
                return new RecommendPlayFilter();
            }
        }
        return null;
    }

    /**
     * 过滤掉已看过的视频
     */
    public List<SmallVideoPlayInfo> filter(List<SmallVideoPlayInfo> newList) {
        try {
            filteredList.clear();
            if (newList != null) {
                for (int i = 0; i < newList.size(); i++) {
                    SmallVideoPlayInfo temp = newList.get(i);
                    /**
                     * lastResIds是上次load more后得到的resid，以防该情况上次load more后看了该视频，导致依旧添加到列表当中
                     * forFragment当中维护<resId,visiable>表，如果不包含该元素，那么是新视频，添加到list。否则，如果原视频未播放则添加到list中，
                     * 否则不添加（已播放过）
                     */
                    if (lastResIds.contains(temp.resId)) {
                        // An id returned by the previous pass is skipped even if it was never
                        // watched.
                        continue;
                    }
                    // Example: forFragment holds {2: true}, lastResIds is empty, input ids are [1,
                    // 2]; 1 is new, stored as false and kept; 2 is visited and dropped; result
                    // [1], lastResIds becomes {1}. A next call with [1, 4] skips 1 and keeps 4.
                    if (!forFragment.containsKey(temp.resId)) {
                        forFragment.put(temp.resId, false);
                        filteredList.add(temp);
                    } else {
                        boolean visited = forFragment.get(temp.resId);
                        if (!visited) {
                            filteredList.add(temp);
                        }
                    }
                }
            }
            // If every item was dropped, lastResIds keeps its old contents and the original
            // newList is returned unfiltered.
            if (filteredList.size() > 0) {
                lastResIds.clear();
                for (int i = 0; i < filteredList.size(); i++) {
                    SmallVideoPlayInfo temp = filteredList.get(i);
                    lastResIds.add(temp.resId);
                }
                return filteredList;
            }
        } catch (Exception e) {
            // On any exception the input list is returned as given, and filteredList may hold a
            // partial result.
            MLog.info("DRPlayVideoUtil", "something error");
        }
        return newList;
    }

    /**
     * 清空上次过滤得到的resId
     */
    public void clearLastIds() {
        lastResIds.clear();
    }

    /**
     * 记录某个视频是否已看过
     */
    public void markVisited(long resId, boolean isVisited) {
        forFragment.put(resId, isVisited);
    }


}
