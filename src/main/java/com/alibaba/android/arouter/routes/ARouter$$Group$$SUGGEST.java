/*
 * Adds one activity route, for SuggestActivity, to the map passed to loadInto.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.duowan.minivideo.setting.SuggestActivity;

import java.util.Map;

public class ARouter$$Group$$SUGGEST implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key has an uppercase group segment and no trailing slash. The meta keeps
    // /suggest/activity and group suggest.
    atlas.put("/SUGGEST/Activity", RouteMeta.build(RouteType.ACTIVITY, SuggestActivity.class, "/suggest/activity", "suggest", null, -1, Integer.MIN_VALUE));
  }
}
