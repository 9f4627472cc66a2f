/*
 * Adds one activity route for UserCareActivity to the route map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.duowan.minivideo.main.personal.UserCareActivity;

import java.util.Map;

public class ARouter$$Group$$UserCare implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key /UserCare/Activity has no trailing slash. The meta stores /usercare/activity and
    // group usercare, with no parameter types.
    atlas.put("/UserCare/Activity", RouteMeta.build(RouteType.ACTIVITY, UserCareActivity.class, "/usercare/activity", "usercare", null, -1, Integer.MIN_VALUE));
  }
}
