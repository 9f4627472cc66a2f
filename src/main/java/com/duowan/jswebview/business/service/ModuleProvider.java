/*
 * A service contract, extending BaseObserver, through which callers obtain the registered JsModule
 * list.
 */
package com.duowan.jswebview.business.service;

import com.duowan.baseapi.common.BaseObserver;
import com.duowan.jswebview.web.js.module.JsModule;

import java.util.List;

public interface ModuleProvider extends BaseObserver {

    /**
     * 获取注册的JSModule
     */
    List<JsModule> getModules();
}
