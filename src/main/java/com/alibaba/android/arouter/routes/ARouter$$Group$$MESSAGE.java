/*
 * Fills the route map with two activity routes, MsgCenterActivity and MessageActivity, both under
 * the lowercase group message.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.duowan.minivideo.message.MessageActivity;
import com.duowan.minivideo.message.MsgCenterActivity;

import java.util.Map;

public class ARouter$$Group$$MESSAGE implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Both keys share the /MESSAGE/ first segment, which is the name the main root maps to this
    // class. Each key ends with a slash that lookups must include.
    atlas.put("/MESSAGE/CENTER/", RouteMeta.build(RouteType.ACTIVITY, MsgCenterActivity.class, "/message/center/", "message", null, -1, Integer.MIN_VALUE));
    // The keys are distinct, so the two puts never overwrite each other and their order does not
    // matter.
    atlas.put("/MESSAGE/DETAIL/", RouteMeta.build(RouteType.ACTIVITY, MessageActivity.class, "/message/detail/", "message", null, -1, Integer.MIN_VALUE));
  }
}
