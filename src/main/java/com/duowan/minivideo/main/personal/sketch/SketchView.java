/*
 * Tag events a host sends to a page, plus the callback the page uses to report back.
 */
package com.duowan.minivideo.main.personal.sketch;

public interface SketchView {

    void setTagStateCallback(TagStateCallback callback);

    void onTagShown(String tagId);

    void onTagChanged(String tagId, boolean isAllSelected);

    void onTagHidden(String tagId);

    void onTagDeleted(String tagId);
}
