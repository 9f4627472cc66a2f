/*
 * Adds the single route that opens CertifyActivity to the route map passed in by the router.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.duowan.minivideo.certify.CertifyActivity;

import java.util.Map;

public class ARouter$$Group$$Certify implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // No parameter types are declared, so null is passed. The key keeps its case while the meta
    // holds /certify/activity.
    atlas.put("/Certify/Activity", RouteMeta.build(RouteType.ACTIVITY, CertifyActivity.class, "/certify/activity", "certify", null, -1, Integer.MIN_VALUE));
  }
}
