/*
 * Routes game event codes from the shared stream to typed hooks. onEvent drops codes outside
 * LuaGameEvent's inclusive 0 to 1000 range. It then matches the code and parses the raw JSON again
 * into that code's payload class before calling the abstract hook that a subclass implements.
 */
package com.duowan.minivideo.main.camera.record.lua.game;

import com.duowan.minivideo.json.JsonUtils;
import com.duowan.minivideo.main.camera.record.lua.LuaEventData;
import com.duowan.minivideo.main.camera.record.lua.LuaEventListener;
import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public abstract class LuaGameEventListener implements LuaEventListener {

    @Override
    public void onEvent(String uiJsonData, LuaEventData luaUITemplateEventData) {

        // For example, capture code 1001 and template code 2001 both return here, so those
        // listeners handle them instead.
        if (luaUITemplateEventData.event < LuaGameEvent.LUAGAMEMINEVENT || luaUITemplateEventData.event > LuaGameEvent.LUAGAMEMAXEVENT) {
            return;
        }

        // Only codes 1 through 6 and 9 through 11 have branches. Codes 0, 7, 8, 12 to 1000 and
        // RECOVER_GAME reach no hook.
        if (luaUITemplateEventData.event == LuaGameEvent.GAME_START) {
            onGameStart(JsonUtils.fromJson(uiJsonData, LuaGameEvent.GameStartEvent.class));
        } else if (luaUITemplateEventData.event == LuaGameEvent.GAME_BACKGROUND_MUSIC) {
            onBackgroundMusic(JsonUtils.fromJson(uiJsonData, LuaGameEvent.GameMusicEvent.class));
        } else if (luaUITemplateEventData.event == LuaGameEvent.GAME_MAGIC_MUSIC) {
            onSceneMusic(JsonUtils.fromJson(uiJsonData, LuaGameEvent.GameSceneMusicEvent.class));
        } else if (luaUITemplateEventData.event == LuaGameEvent.GAME_NOTICE) {
            onGameNotice(JsonUtils.fromJson(uiJsonData, LuaGameEvent.GameNoticeEvent.class));
        } else if (luaUITemplateEventData.event == LuaGameEvent.GAME_END) {
            onGameEnd(JsonUtils.fromJson(uiJsonData, LuaGameEvent.GameEndEvent.class));
        } else if (luaUITemplateEventData.event == LuaGameEvent.GAME_INIT_CALLBACK) {
            onGameInitCallback(JsonUtils.fromJson(uiJsonData, LuaGameEvent.GameInitCallbackEvent.class));
        } else if (luaUITemplateEventData.event == LuaGameEvent.GAME_DATA) {
            onGameData(JsonUtils.fromJson(uiJsonData, LuaGameEvent.GameDataEvent.class));
        } else if (luaUITemplateEventData.event == LuaGameEvent.GAME_STATISTIC) { // 特殊的游戏打点
            onGameStatistic(JsonUtils.fromJson(uiJsonData, LuaGameEvent.GameStatistic.class));
        } else if (luaUITemplateEventData.event == LuaGameEvent.GAME_VIDEO) {
            onGameVideo(JsonUtils.fromJson(uiJsonData, LuaGameEvent.GameVideo.class));
        }
    }

    protected abstract void onGameStart(LuaGameEvent.GameStartEvent gameStartEvent);

    protected abstract void onGameEnd(LuaGameEvent.GameEndEvent gameStartEvent);

    protected abstract void onGameNotice(LuaGameEvent.GameNoticeEvent gameStartEvent);

    protected abstract void onBackgroundMusic(LuaGameEvent.GameMusicEvent gameStartEvent);

    protected abstract void onSceneMusic(LuaGameEvent.GameSceneMusicEvent gameStartEvent);

    protected abstract void onGameData(LuaGameEvent.GameDataEvent gameStartEvent);

    protected abstract void onGameStatistic(LuaGameEvent.GameStatistic gameStartEvent);

    protected abstract void onGameInitCallback(LuaGameEvent.GameInitCallbackEvent gameStartEvent);

    protected abstract void onGameVideo(LuaGameEvent.GameVideo gameStartEvent);
}
