/*
 * Binds one play view to the data item it currently shows, along with the view's slot index, the
 * data's list position, an item listener, an active flag and a position offset. toString prints
 * the view's Y position under the label mView.
 */
package com.duowan.minivideo.smallvideov2.verticalswitch;

import com.duowan.minivideo.smallvideov2.SmallVideoPlayView;

public class ScrollItem<T> {

    public SmallVideoPlayView view;
    public T data;
    public int viewIndex;
    public int dataPosition;

    public ItemEvents.ItemListener listener;
    public boolean active;
    public float positionOffset;

    public ScrollItem(SmallVideoPlayView view, int viewIndex, ItemEvents.ItemListener listener) {
        this.view = view;
        this.viewIndex = viewIndex;
        this.listener = listener;
        this.active = false;
    }

    @Override
    public String toString() {
        return "ScrollItem{" +
            "mView=" + view.getY() +
            ", data=" + data +
            ", viewIndex=" + viewIndex +
            ", dataPosition=" + dataPosition +
            '}';
    }
}
