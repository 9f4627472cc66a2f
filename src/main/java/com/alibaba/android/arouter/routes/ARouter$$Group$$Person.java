/*
 * Adds one activity route that opens PersonalActivity to the route map handed in.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.duowan.minivideo.main.personal.PersonalActivity;

import java.util.Map;

public class ARouter$$Group$$Person implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key /Person/Activity/ ends in a slash. The meta carries the lowercase path and group
    // person, with no parameter types.
    atlas.put("/Person/Activity/", RouteMeta.build(RouteType.ACTIVITY, PersonalActivity.class, "/person/activity/", "person", null, -1, Integer.MIN_VALUE));
  }
}
