package com.duowan.minivideo.main.personal.sketch;

/**
 * Lets the fragment update the host's tag count, checked state and enabled state.
 */
public interface TagStateCallback {

    void updateTagCount(String tag, int selectedEntityCount, boolean isAllEntitySelected);

    void setTagChecked(String tag, boolean isChecked);

    void setTagEnabled(String tag, boolean isEnabled);
}
