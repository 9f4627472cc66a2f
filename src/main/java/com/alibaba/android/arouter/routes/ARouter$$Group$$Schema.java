/*
 * Registers the route for SchemaProxyActivity, the one entry in the Schema group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.duowan.minivideo.navigation.SchemaProxyActivity;

import java.util.Map;

public class ARouter$$Group$$Schema implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key /Schema/Proxy has no Activity segment and no trailing slash. The meta path and group
    // are its lowercase forms.
    atlas.put("/Schema/Proxy", RouteMeta.build(RouteType.ACTIVITY, SchemaProxyActivity.class, "/schema/proxy", "schema", null, -1, Integer.MIN_VALUE));
  }
}
