/*
 * Plain record of a time effect's settings, kept unrenamed by DontProguardClass; the split fields
 * hold up to two ranges with their multipliers, all as strings.
 */
package com.duowan.minivideo.main.camera.edit.model;

import com.yy.mobile.util.DontProguardClass;

/**
 * 时间特效（快放、慢放、反复）的配置，读自特效包里的时间特效配置文件。
 */
@DontProguardClass
public class TimeEffectInfo {
    // 时间特效的类型
    public int type;
    // 整个配置（JSON）
    public String config;
    public String timeRange;
    // 配置有两段时，各段的时间范围和倍速
    public String firstTimeRange;
    public String firstMultiplier;
    public String secondTimeRange;
    public String secondMultiplier;
}
