/*
 * Puts one activity route for PictureTakerActivity into the route map. NewPictureTakerActivity is
 * registered separately under the CAMERA group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.duowan.minivideo.setting.photopick.PictureTakerActivity;

import java.util.Map;

public class ARouter$$Group$$PICTURETAKER implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The uppercase first segment matches the PICTURETAKER name used in the main root. The meta
    // holds the lowercase path and group.
    atlas.put("/PICTURETAKER/Activity", RouteMeta.build(RouteType.ACTIVITY, PictureTakerActivity.class, "/picturetaker/activity", "picturetaker", null, -1, Integer.MIN_VALUE));
  }
}
