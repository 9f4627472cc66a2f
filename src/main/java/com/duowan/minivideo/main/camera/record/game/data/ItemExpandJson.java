/*
 * Per-item settings parsed from GameBean.expandJson: an enable switch, an optional guide, and a
 * device-dependence flag that GameBean.isDeviceSupport reads.
 */
package com.duowan.minivideo.main.camera.record.game.data;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class ItemExpandJson {

    public static final int ITEM_ENABLE = 1;
    public static final int ITEM_UNABLE = 0;

    /**
     * 是否支持开关
     * 1 可用 0 不可用
     */
    public int itemEnable = -1;

    public GuideForGame guide;

    // 0: device independent. 1: depend on device
    public static final int DEPEND_ON_DEVICE_NO = 0;
    public static final int DEPEND_ON_DEVICE_YES = 1;
    public int dependOnDevice = DEPEND_ON_DEVICE_NO;

    @Override
    public String toString() {
        return "ItemExpandJson{" +
                "guide=" + guide + "" +
                "itemEnable=" + itemEnable + "" +
                "dependOnDevice=" + dependOnDevice + "" +
                '}';
    }
}
