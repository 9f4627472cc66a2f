/*
 * Plain record, kept unrenamed by DontProguardClass, of one timed sub-effect: a beat span, a
 * fallback millisecond span, a file path and a marker colour.
 */
package com.duowan.minivideo.main.camera.edit.model;

import com.yy.mobile.util.DontProguardClass;

/**
 * 组合特效中的一段（特效包 beat_info 的 beatList 一项）：按节拍放置的子特效。
 */
@DontProguardClass
public class GroupEffectBeat {
    // 开始、结束的节拍序号
    public float startBeat;
    public float endBeat;
    // 没有节拍配置时使用的默认开始、结束时间（毫秒）
    public int defaultStart;
    public int defaultEnd;
    // 子特效文件路径
    public String effectPath;
    // 进度条上标记的颜色
    public int effectSignColor;
}
