/*
 * Locates an applied effect by tab, category, item, beat, section and track index, and carries its
 * sound id, durations, flags and the type used when removing it.
 */
package com.duowan.minivideo.main.camera.edit.model;

import com.google.common.base.Objects;

public class LocalEffectSlot {
    public int tabIndex;
    public int categoryIndex;
    public LocalEffectItem effectItem;
    public int itemIndex;
    public int beatIndex;
    public int sectionIndex;
    public int trackIndex;
    public int flags;
    // 特效声音的 id（预览中添加的音频）
    public int soundId;
    // 特效本身的时长（毫秒），0 表示由按住的时间决定
    public int duration;
    public int effectDuration;
    // 移除特效时传给特效组的类型
    public int filterType;


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LocalEffectSlot that = (LocalEffectSlot) o;
        // Only categoryIndex, itemIndex, beatIndex, sectionIndex, trackIndex and effectItem count,
        // so slots differing only in tabIndex, flags, sound or durations are equal; hashCode uses
        // the same six fields. LocalEffectItem does not override equals, so effectItem compares by
        // reference.
        return categoryIndex == that.categoryIndex &&
                itemIndex == that.itemIndex &&
                beatIndex == that.beatIndex &&
                sectionIndex == that.sectionIndex &&
                trackIndex == that.trackIndex &&
                Objects.equal(effectItem, that.effectItem);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(categoryIndex,itemIndex,effectItem, beatIndex, sectionIndex, trackIndex);
    }
}
