/*
 * Receives event JSON strings in onEvent, parses only the shared event-code header and hands both
 * the raw string and that header to every registered LuaEventListener, in the order they were
 * added. Each listener picks its own code range, so one string can reach several listeners.
 */
package com.duowan.minivideo.main.camera.record.lua;

import com.duowan.minivideo.json.JsonUtils;
import com.zalsaza.gpuimagefilter.a.r;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;

@DontProguardClass
public class LuaCallBackManager implements r.a {

    private static final String TAG = "LuaGameEventManager";
    public ArrayList<LuaEventListener> listeners = new ArrayList<>();

    @Override
    public void onEvent(String uiJsonData) {
        MLog.debug(TAG, "onEvent :" + uiJsonData);
        // Empty input and JSON that yields no header are dropped before any listener runs.
        if (FP.empty(uiJsonData)) {
            return;
        }
        LuaEventData luaUITemplateEventData = JsonUtils.fromJson(uiJsonData, LuaEventData.class);
        if (luaUITemplateEventData == null) {
            return;
        }
        for (LuaEventListener listener : listeners) {
            if (listener != null) {
                listener.onEvent(uiJsonData, luaUITemplateEventData);
            }
        }
    }

    public void addListener(LuaEventListener listener) {
        // The contains check keeps a listener from being registered twice, so it never gets one
        // event twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LuaEventListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void removeAllListeners() {
        listeners.clear();
    }
}
