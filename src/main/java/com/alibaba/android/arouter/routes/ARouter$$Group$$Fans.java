/*
 * Puts one activity route for FansActivity into the given route map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.duowan.minivideo.main.personal.FansActivity;

import java.util.Map;

public class ARouter$$Group$$Fans implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key ends in a slash, so /Fans/Activity without it is a different key. The meta path is
    // the lowercase form.
    atlas.put("/Fans/Activity/", RouteMeta.build(RouteType.ACTIVITY, FansActivity.class, "/fans/activity/", "fans", null, -1, Integer.MIN_VALUE));
  }
}
