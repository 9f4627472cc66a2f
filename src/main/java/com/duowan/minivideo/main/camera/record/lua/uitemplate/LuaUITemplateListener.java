/*
 * Dispatches UI template codes by exact match, with no range check, to three abstract hooks.
 * Update and destroy payloads are parsed into typed classes. Init is passed on as the raw string.
 */
package com.duowan.minivideo.main.camera.record.lua.uitemplate;

import com.duowan.minivideo.json.JsonUtils;
import com.duowan.minivideo.main.camera.record.lua.LuaEventData;
import com.duowan.minivideo.main.camera.record.lua.LuaEventListener;
import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public abstract class LuaUITemplateListener implements LuaEventListener {

    @Override
    public void onEvent(String uiJsonData, LuaEventData luaUITemplateEventData) {
        if (luaUITemplateEventData.event == LuaUITemplateEvent.TEMPLATE_INIT) {
            // Init is passed on unparsed, so the subclass must read rootPanel, toolsPanel,
            // durationMS and limitCount from the JSON string itself.
            onTemplateInit(uiJsonData);
        } else if (luaUITemplateEventData.event == LuaUITemplateEvent.TEMPLATE_UPDATE) {
            onTemplateUpdate(JsonUtils.fromJson(uiJsonData, LuaUITemplateEvent.TemplateUpdate.class));
        } else if (luaUITemplateEventData.event == LuaUITemplateEvent.TEMPLATE_DESTROY) {
            onTemplateDestroy(JsonUtils.fromJson(uiJsonData, LuaUITemplateEvent.TemplateDestroy.class));
        }
    }

    protected abstract void onTemplateInit(String templateInitData);

    protected abstract void onTemplateUpdate(LuaUITemplateEvent.TemplateUpdate templateUpdateData);

    protected abstract void onTemplateDestroy(LuaUITemplateEvent.TemplateDestroy templateDestroyData);
}
