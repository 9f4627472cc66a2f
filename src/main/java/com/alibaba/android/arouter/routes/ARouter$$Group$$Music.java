/*
 * Registers a single route that opens MusicTopicActivity in the Music group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.duowan.minivideo.main.videotopic.MusicTopicActivity;

import java.util.Map;

public class ARouter$$Group$$Music implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Unlike most keys here, this one has no Activity segment and no trailing slash, so callers
    // look it up as /Music/Topic.
    atlas.put("/Music/Topic", RouteMeta.build(RouteType.ACTIVITY, MusicTopicActivity.class, "/music/topic", "music", null, -1, Integer.MIN_VALUE));
  }
}
