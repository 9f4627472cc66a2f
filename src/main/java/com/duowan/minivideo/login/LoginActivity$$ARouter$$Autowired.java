/*
 * Fills LoginActivity's routed fields from its launch intent: nextRouter is read as a plain string
 * extra, and nextParams is built by parsing the nextParams string extra into a HashMap<String,
 * String> through ARouter's SerializationService.
 */
package com.duowan.minivideo.login;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.HashMap;

public class LoginActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // Looked up on every inject. It is null when no SerializationService is provided; nextParams
    // is then left untouched and only an error is logged.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LoginActivity substitute = (LoginActivity)target;
    substitute.nextRouter = substitute.getIntent().getStringExtra("nextRouter");
    if (null != serializationService) {
      // TypeWrapper keeps the generic HashMap<String, String> type so the parser can build the
      // map.
      substitute.nextParams = serializationService.parseObject(substitute.getIntent().getStringExtra("nextParams"), new TypeWrapper<HashMap<String, String>>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'mNextParams' in class 'LoginActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
  }
}
