/*
 * Registers the login activity route along with the extras it expects, given as names mapped to
 * integer type codes.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.duowan.minivideo.login.LoginActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$Login implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The double-brace HashMap is an anonymous subclass of HashMap. It keeps a reference to this
    // group instance for as long as the meta holds the map.
    atlas.put("/Login/Activity", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/login/activity", "login", new HashMap<String, Integer>() {{put("nextRouter", 8); put("nextParams", 10); }}, -1, Integer.MIN_VALUE));
  }
}
