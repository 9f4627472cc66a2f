/*
 * Keeps JS modules in a HashMap keyed by getModuleName, so registering a second module under the
 * same name replaces the first without destroying it. removeModule, unregisterModule and
 * clearModules call destroy on each module they drop.
 */
package com.duowan.jswebview.web.js.module;

import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.Map;

/**
 * DESC：JsModule管理器<br/>
 */
public class ModuleManager {
    private Map<String, JsModule> modules = new HashMap<>();

    public ModuleManager() {
    }

    public void registerModule(JsModule module) {
        // Null or empty names are logged and ignored, and the module is not registered.
        if (module.getModuleName() == null || module.getModuleName().length() <= 0) {
            MLog.warn("ApiModuleManager", "invalid module name, skip mapping.");
            return;
        }
        modules.put(module.getModuleName(), module);
    }

    public void removeModule(JsModule module){
        // the map is keyed by module name
        modules.remove(module.getModuleName());
        module.destroy();
    }

    /**
     * An unknown name does nothing; a known one is removed and destroyed through removeModule.
     */
    public void unregisterModule(String moduleName) {
        JsModule module = modules.get(moduleName);
        if (module != null) {
            removeModule(module);
        }
    }

    public JsModule getModule(String moduleName) {
        return modules.get(moduleName);
    }

    /**
     * Destroys every module before emptying the map. A destroy that changed this map during the
     * loop would throw ConcurrentModificationException.
     */
    public void clearModules() {
        for (Map.Entry<String, JsModule> entry : modules.entrySet()) {
            JsModule module = entry.getValue();
            module.destroy();
        }
        modules.clear();
    }

}
