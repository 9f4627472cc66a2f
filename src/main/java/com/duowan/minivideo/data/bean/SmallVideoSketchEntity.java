/*
 * Mutable row bean; isSelected starts false, and the draft and cover start null until set.
 */
package com.duowan.minivideo.data.bean;

import com.duowan.minivideo.draft.Draft;

/**
 * One row of the drafts list: the draft, its cover and whether it is selected in edit mode.
 */
public class SmallVideoSketchEntity {
    public Draft sketchInfo;
    public String mCoverUrl;
    public boolean isSelected;
}
