/*
 * Collects banner entries for a screen: setData turns a type, icon and link into a BannerItem and
 * appends it to mData, and clearData empties the list so it can be refilled.
 */
package com.duowan.minivideo.data.bean;

import com.duowan.baseui.banner.BannerItem;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * banner
 *
 */
@DontProguardClass
public class SquareBannerInfo {

    public List<BannerItem> mData = new ArrayList<>();

    /**
     * Drops the entry when icon or link is empty, so mData only grows with complete banners;
     * entries are appended in call order and duplicates are kept.
     */
    public void setData(int type, String icon, String link) {
        if (StringUtils.isEmptyString(icon) || StringUtils.isEmptyString(link)) {
            return;
        }
        BannerItem item = new BannerItem();
        item.type = type;
        item.icon = icon;
        item.link = link;
        mData.add(item);
    }


    /**
     * Checks for null because mData is public and can be reassigned.
     */
    public void clearData() {
        if (mData != null) {
            mData.clear();
        }
    }
}
