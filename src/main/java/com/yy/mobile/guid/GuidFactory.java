/*
 * Eagerly built process-wide instance whose getGuid hands back whatever GuidUtil.getGuid returns.
 */
package com.yy.mobile.guid;

import com.duowan.basesdk.util.GuidUtil;

/**
 * 设备唯一标识（首次生成后保存在偏好里）
 */
public class GuidFactory {

    private static final GuidFactory sInstance = new GuidFactory();

    public static GuidFactory getInstance() {
        return sInstance;
    }

    public String getGuid() {
        return GuidUtil.getGuid();
    }
}
