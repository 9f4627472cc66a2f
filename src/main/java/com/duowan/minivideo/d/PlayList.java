/*
 * Pairs a play list with its page position; the list reference is stored as given, so later
 * changes to that list show through here.
 */
package com.duowan.minivideo.d;

import com.duowan.minivideo.smallvideoplayv2.entity.SmallVideoPlayInfo;

import java.util.List;

/**
 * A play list built from one square page, with the position of the page it came from.
 */
public final class PlayList {
    public final List<SmallVideoPlayInfo> list;
    public final int position;

    public PlayList(List<SmallVideoPlayInfo> list, int position) {
        this.list = list;
        this.position = position;
    }
}
