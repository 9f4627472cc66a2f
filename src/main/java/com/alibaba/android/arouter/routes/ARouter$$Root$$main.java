/*
 * Maps fourteen group names to the classes that register their routes. Only Class objects are
 * stored, so no group's loadInto runs here. Each name equals, case included, the first key segment
 * of the routes in its class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$main implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // The keys are distinct, so put order has no effect. Under the Map.put contract, a later put
    // of the same name from another root replaces the class stored earlier.
    routes.put("CAMERA", ARouter$$Group$$CAMERA.class);
    routes.put("Certify", ARouter$$Group$$Certify.class);
    routes.put("Fans", ARouter$$Group$$Fans.class);
    routes.put("MESSAGE", ARouter$$Group$$MESSAGE.class);
    routes.put("Main", ARouter$$Group$$Main.class);
    routes.put("Music", ARouter$$Group$$Music.class);
    routes.put("PICTURETAKER", ARouter$$Group$$PICTURETAKER.class);
    routes.put("Person", ARouter$$Group$$Person.class);
    routes.put("Record", ARouter$$Group$$Record.class);
    routes.put("SUGGEST", ARouter$$Group$$SUGGEST.class);
    routes.put("Schema", ARouter$$Group$$Schema.class);
    routes.put("SmallVideoPlay", ARouter$$Group$$SmallVideoPlay.class);
    routes.put("Topic", ARouter$$Group$$Topic.class);
    routes.put("UserCare", ARouter$$Group$$UserCare.class);
  }
}
