/*
 * Puts one activity route for SmallVideoPlayerActivity into the route map of the SmallVideoPlay
 * group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.duowan.minivideo.smallvideov2.SmallVideoPlayerActivity;

import java.util.Map;

public class ARouter$$Group$$SmallVideoPlay implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The first segment SmallVideoPlay equals the key the main root uses for this class. The meta
    // stores it lowercased as smallvideoplay.
    atlas.put("/SmallVideoPlay/Activity", RouteMeta.build(RouteType.ACTIVITY, SmallVideoPlayerActivity.class, "/smallvideoplay/activity", "smallvideoplay", null, -1, Integer.MIN_VALUE));
  }
}
