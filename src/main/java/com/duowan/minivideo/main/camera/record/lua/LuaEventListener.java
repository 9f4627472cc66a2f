package com.duowan.minivideo.main.camera.record.lua;

/**
 * 接收 Lua 引擎发出的 JSON 事件；LuaCallBackManager 把每个事件交给所有监听者，
 * 每个监听者只处理自己区间内的事件码（0-1000 游戏，1001-2000 拍摄，2001-2999 UI 模板）。
 */
public interface LuaEventListener {

    /**
     * @param uiJsonData             原始 JSON
     * @param luaUITemplateEventData 解析出的事件头（事件码）
     */
    void onEvent(String uiJsonData, LuaEventData luaUITemplateEventData);
}
