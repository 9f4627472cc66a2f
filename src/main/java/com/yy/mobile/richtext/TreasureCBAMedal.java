/*
 * Tells whether a name exactly equals one of twenty fixed names, which are put into a static list
 * on the first call.
 */
package com.yy.mobile.richtext;

import com.yy.mobile.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TreasureCBAMedal {
    /**
     * Guards the one-time fill of cbaList; it is set before init runs, so the fill happens on the
     * first query only.
     */
    private static boolean isFirstInit = false;
    private static List<String> cbaList = new ArrayList<String>();

    public static boolean isCBATreasure(String treasureName) {
        if (!isFirstInit) {
            isFirstInit = true;
            init();
        }
        // Null or empty names never match.
        if (StringUtils.isNullOrEmpty(treasureName)) {
            return false;
        }
        if (cbaList.size() == 0) {
            return false;
        }
        for (String nameWithoutQuestion : cbaList) {
            // Comparison is exact and case-sensitive, with no trimming.
            if (treasureName.equals(nameWithoutQuestion)) {
                return true;
            }
        }
        return false;
    }

    private static void init() {
        cbaList.add("猛狮群");
        cbaList.add("海鲨帮");
        cbaList.add("辽骚团");
        cbaList.add("飞虎队");
        cbaList.add("深圳队");
        cbaList.add("虎门营");
        cbaList.add("御林军");
        cbaList.add("天津队");
        cbaList.add("青城派");
        cbaList.add("青岛队");
        cbaList.add("英雄会");
        cbaList.add("吉林队");
        cbaList.add("山西队");
        cbaList.add("福建队");
        cbaList.add("江苏队");
        cbaList.add("浙江队");
        cbaList.add("北控队");
        cbaList.add("同曦队");
        cbaList.add("八一队");
        cbaList.add("广州队");
    }
}
