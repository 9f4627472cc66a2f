/*
 * Registers one activity route, for NewPictureTakerActivity, into the route map the router passes
 * to loadInto.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.duowan.minivideo.setting.photopick.NewPictureTakerActivity;

import java.util.Map;

public class ARouter$$Group$$CAMERA implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps the mixed case /CAMERA/Activity, while the path and group stored in the meta
    // are lowercase.
    atlas.put("/CAMERA/Activity", RouteMeta.build(RouteType.ACTIVITY, NewPictureTakerActivity.class, "/camera/activity", "camera", null, -1, Integer.MIN_VALUE));
  }
}
