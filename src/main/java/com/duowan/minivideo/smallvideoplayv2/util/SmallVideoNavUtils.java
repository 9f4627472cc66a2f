/*
 * Keeps the player's video list bounded around the current item, and works out the paging offset
 * for the next list request. trimAroundCurrent cuts a list of more than 40 items down to a window
 * that contains the current item. getRequestStartOffset then uses the full list and that window to
 * get an offset that is a multiple of 20.
 */
package com.duowan.minivideo.smallvideoplayv2.util;

import com.duowan.minivideo.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

public class SmallVideoNavUtils {

    /**
     * Returns the same list object when it has at most 40 items or the current item is not found;
     * otherwise it returns a new list with a copy of the window.
     */
    public static ArrayList<SmallVideoPlayInfo> trimAroundCurrent(SmallVideoPlayInfo currentPlayInfo,
                                                                    ArrayList<SmallVideoPlayInfo> playInfoList) {
        int totalSize = FP.size(playInfoList);
        if (totalSize <= 40) {
            return playInfoList;
        }

        // indexOf matches by equals, so the current item must equal one of the list entries.
        int currentIndex = playInfoList.indexOf(currentPlayInfo);
        if (currentIndex == -1) {
            MLog.error("SmallVideoV2NavUtils", "reduceVideoListIfNeeded failed, current play info not in video list");
            return playInfoList;
        }

        // calculate video list size behind current in
        // current full video list
        int subStart = 0;
        int subEnd = 0;
        ArrayList<SmallVideoPlayInfo> subList;
        // Counts the items after the current one, e.g. total 50 and current 45 gives 4.
        int tailListSize = Math.max(0, totalSize - 1 - currentIndex);
        if (tailListSize <= 40) {
            // if total size > 40 and tailSize <= 40, return the tail section
            subStart = totalSize - 40 - 1;
            int endOffset = 0;
            if (subStart > 5 &&
                    (currentIndex - subStart) < 5) {
                // if current video is less than 5 behind the section start, move the section 5 back
                subStart -= 5;
                endOffset = 5;
            }
            subEnd = totalSize - endOffset;
            subList = new ArrayList<>(playInfoList.subList(subStart, subEnd));
        } else {
            // if total size > 40 and tailSize > 40,
            // return a section starting near currentIndex
            subStart = currentIndex;
            // Example: total 100. Current 10 gives the window [5, 45), with the current item at
            // position 5. Current 3 gives [0, 40).
            if (subStart > 5) {
                // if currentIndex is bigger than offset,
                // let current video begin in start offset
                subStart -= 5;
            } else {
                subStart = 0;
            }
            subEnd = subStart + 40;
            subList = new ArrayList<>(playInfoList.subList(subStart, subEnd));
        }

        MLog.info("SmallVideoV2NavUtils", "total size: %d, current index: %d, " +
                "tail list size: %d, sub start: %d, sub end: %d, subListSize: %d",
                totalSize, currentIndex, tailListSize,
                subStart, subEnd, subList.size());
        return subList;
    }

    public static int getRequestStartOffset(List<SmallVideoPlayInfo> totalList,
                                             List<SmallVideoPlayInfo> subList) {
        int totalListSize = FP.size(totalList);
        int calListSize;
        int offset;
        if (totalListSize <= 40) {
            // Rounds the size up to a multiple of 20: 25 gives 40, 40 gives 40, 0 gives 0.
            offset = (int) (Math.ceil(totalListSize / 20.0F) * 20.0);
            calListSize = totalListSize;
        } else {
            // subList must not be empty. Example: the window's last item at index 44 gives 45, and
            // ceil(2.25 − 1) × 20 = 40. If that item is not in totalList, indexOf gives −1 and the
            // offset becomes −20.
            SmallVideoPlayInfo lastPlayInfo = subList.get(subList.size() - 1);
            int lastIndex = totalList.indexOf(lastPlayInfo);
            calListSize = lastIndex + 1;
            offset = (int) (Math.ceil(calListSize / 20.0F - 1.0F) * 20.0);
        }

        MLog.info("SmallVideoV2NavUtils", "getRequestVideoListStartOffset, totalListSize: %d, " +
                "subListSize: %d, calListSize: %d, offset: %d", totalListSize, subList.size(), calListSize, offset);

        return offset;
    }

}
