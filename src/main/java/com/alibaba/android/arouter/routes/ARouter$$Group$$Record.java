/*
 * Registers the single activity route for RecordActivity into the supplied route map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.duowan.minivideo.main.camera.record.RecordActivity;

import java.util.Map;

public class ARouter$$Group$$Record implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // As with the other slash-ended keys, /Record/Activity without the trailing slash would be a
    // separate key with no entry.
    atlas.put("/Record/Activity/", RouteMeta.build(RouteType.ACTIVITY, RecordActivity.class, "/record/activity/", "record", null, -1, Integer.MIN_VALUE));
  }
}
