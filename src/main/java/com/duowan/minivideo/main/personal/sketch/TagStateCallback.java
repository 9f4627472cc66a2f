package com.duowan.minivideo.main.personal.sketch;

/**
 * Lets the fragment update the host's tag count, visibility and enabled state.
 */
public interface TagStateCallback {

    void updateTagCount(String tag, int selectedEntityCount, boolean isAllEntitySelected);

    void setTagVisible(String tag, boolean isVisible);

    void setTagEnabled(String tag, boolean isEnabled);
}
