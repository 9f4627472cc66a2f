/*
 * Plain holder for one page of play items, a more-pages flag and a playFrom value.
 */
package com.duowan.minivideo.smallvideov2;

import com.duowan.minivideo.smallvideoplayv2.entity.SmallVideoPlayInfo;

import java.util.List;

public class PlayPageData {

    public List<SmallVideoPlayInfo> items;

    public boolean hasMore;

    public int playFrom;
}
