/*
 * Provides the ModuleProvider service, backed by a list of JsModule that starts empty.
 */
package com.duowan.jswebview.business.bus;

import com.duowan.baseapi.common.ProtocolComponent;
import com.duowan.jswebview.business.service.ModuleProvider;
import com.duowan.jswebview.web.js.module.JsModule;
import com.yy.android.sniper.annotation.sneak.DartsRegister;

import java.util.ArrayList;
import java.util.List;

@DartsRegister(dependent = ModuleProvider.class)
public class ModuleRegistry extends ProtocolComponent implements ModuleProvider {

    List<JsModule> modules = new ArrayList<>();

    @Override
    public List<JsModule> getModules() {
        // Returns the live list itself, so any change a caller makes shows up in later calls.
        return modules;
    }
}
