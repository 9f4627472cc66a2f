/*
 * Registers the route that opens JsSupportWebActivity, the single entry in the Web group reached
 * from the jswebview root.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.duowan.jswebview.web.JsSupportWebActivity;

import java.util.Map;

public class ARouter$$Group$$Web implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key /Web/Features/ keeps its case and trailing slash, while the path and group in the
    // meta are lowercase.
    atlas.put("/Web/Features/", RouteMeta.build(RouteType.ACTIVITY, JsSupportWebActivity.class, "/web/features/", "web", null, -1, Integer.MIN_VALUE));
  }
}
