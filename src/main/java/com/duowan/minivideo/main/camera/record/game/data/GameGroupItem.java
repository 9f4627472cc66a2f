/*
 * Wraps one GameData.DataBean group with a list index and a selection flag that starts as true;
 * getGroupName falls back to an empty string when no group has been set.
 */
package com.duowan.minivideo.main.camera.record.game.data;

public class GameGroupItem {
    private int index;
    private GameData.DataBean group;
    private boolean selected = true;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setGroup(GameData.DataBean dataBean) {
        group = dataBean;
    }

    public String getGroupName() {
        return group != null ? group.name : "";
    }
}
