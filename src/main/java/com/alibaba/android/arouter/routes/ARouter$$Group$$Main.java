/*
 * Adds one activity route, for MainActivity, to the map given to loadInto.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.duowan.minivideo.main.MainActivity;

import java.util.Map;

public class ARouter$$Group$$Main implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key /Main/Activity/ keeps its case and trailing slash. The meta stores /main/activity/
    // and group main.
    atlas.put("/Main/Activity/", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/main/activity/", "main", null, -1, Integer.MIN_VALUE));
  }
}
