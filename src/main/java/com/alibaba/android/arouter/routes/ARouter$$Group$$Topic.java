/*
 * Registers a single activity route that opens TopicActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.duowan.minivideo.main.home.topic.TopicActivity;

import java.util.Map;

public class ARouter$$Group$$Topic implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Only /Topic/Activity/, slash included, is registered for TopicActivity. The meta stores the
    // lowercase path and group topic.
    atlas.put("/Topic/Activity/", RouteMeta.build(RouteType.ACTIVITY, TopicActivity.class, "/topic/activity/", "topic", null, -1, Integer.MIN_VALUE));
  }
}
