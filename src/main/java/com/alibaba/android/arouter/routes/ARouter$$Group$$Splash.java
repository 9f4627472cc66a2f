/*
 * Adds the one route this group holds, for SplashActivity. The app root points its Splash key
 * here.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.duowan.minivideo.SplashActivity;

import java.util.Map;

public class ARouter$$Group$$Splash implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key ends in a slash. The meta keeps /splash/activity/ and group splash, with no
    // parameter types.
    atlas.put("/Splash/Activity/", RouteMeta.build(RouteType.ACTIVITY, SplashActivity.class, "/splash/activity/", "splash", null, -1, Integer.MIN_VALUE));
  }
}
