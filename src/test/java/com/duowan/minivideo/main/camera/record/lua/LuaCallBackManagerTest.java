/*
 * Feeds JSON strings straight into a LuaCallBackManager that has three listener subclasses
 * attached, and checks through one shared list which callbacks fire and in what order. Each
 * listener overrides every abstract hook but records only a few. The expected list therefore shows
 * both that events reach the right band and that out-of-band codes, an empty string and non-JSON
 * input reach no recording callback. The same Game instance is added twice, and a single "game
 * start" entry shows that the duplicate is ignored.
 */
package com.duowan.minivideo.main.camera.record.lua;

import com.duowan.minivideo.main.camera.record.lua.capture.LuaCaptureEvent;
import com.duowan.minivideo.main.camera.record.lua.capture.LuaCaptureEventListener;
import com.duowan.minivideo.main.camera.record.lua.game.LuaGameEvent;
import com.duowan.minivideo.main.camera.record.lua.game.LuaGameEventListener;
import com.duowan.minivideo.main.camera.record.lua.uitemplate.LuaUITemplateEvent;
import com.duowan.minivideo.main.camera.record.lua.uitemplate.LuaUITemplateListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The Lua event router: every JSON event of the effects engine goes to all listeners, and each
 * takes only the codes of its band (0-1000 game, 1001-2000 capture, 2001-2003 UI template).
 */
public class LuaCallBackManagerTest {

    /**
     * Shared by all three inner listeners, which are non-static inner classes, so the order of
     * entries is the order of dispatch across listeners.
     */
    private final List<String> got = new ArrayList<>();

    @Test
    public void eachListenerTakesOnlyTheCodesOfItsBand() {
        LuaCallBackManager router = new LuaCallBackManager();
        Game game = new Game();
        router.addListener(game);
        router.addListener(game); // added once
        router.addListener(new Capture());
        router.addListener(new Template());
        // Codes at and around each band's edges: 1 and 1000 reach game start and end, 1001 and
        // 1013 the recording capture hooks, and 2001 and 2003 template init and destroy. 5, 999,
        // 1014, 2000, 2004 and -1 add no entry, either because no band takes them or because they
        // reach hooks that record nothing here.
        for (int code : new int[]{1, 5, 999, 1000, 1001, 1013, 1014, 2000, 2001, 2003, 2004, -1}) {
            router.onEvent("{\"event\":" + code + "}");
        }
        // Empty and malformed input must be dropped without throwing and without adding entries.
        router.onEvent("");
        router.onEvent("not json");
        // Template init receives the raw JSON string, which is why its entry carries
        // {"event":2001}; the capture entries print the code held in the parsed event object.
        assertEquals("[game start, game end, capture 1001, capture 1013, template init {\"event\":2001}, template destroy]", got.toString());
    }

    /**
     * Records only start and end; the other game hooks are empty, so codes routed to them leave no
     * trace.
     */
    private class Game extends LuaGameEventListener {
        @Override
        protected void onGameStart(LuaGameEvent.GameStartEvent e) {
            got.add("game start");
        }

        @Override
        protected void onGameEnd(LuaGameEvent.GameEndEvent e) {
            got.add("game end");
        }
        @Override protected void onGameNotice(LuaGameEvent.GameNoticeEvent e) { }
        @Override protected void onBackgroundMusic(LuaGameEvent.GameMusicEvent e) { }
        @Override protected void onSceneMusic(LuaGameEvent.GameSceneMusicEvent e) { }
        @Override protected void onGameData(LuaGameEvent.GameDataEvent e) { }
        @Override protected void onGameStatistic(LuaGameEvent.GameStatistic e) { }
        @Override protected void onGameInitCallback(LuaGameEvent.GameInitCallbackEvent e) { }
        @Override protected void onGameVideo(LuaGameEvent.GameVideo e) { }
    }

    private class Capture extends LuaCaptureEventListener {
        @Override
        protected void onStartRecord(LuaCaptureEvent.StartRecordEvent e) {
            // e.event is the code parsed from the JSON, so each entry shows which code reached
            // which hook.
            got.add("capture " + e.event);
        }

        @Override
        public void onFilter(LuaCaptureEvent.FilterEvent e) {
            got.add("capture " + e.event);
        }
        @Override protected void onPauseRecord(LuaCaptureEvent.PauseRecordEvent e) { }
        @Override protected void onSpeedBar(LuaCaptureEvent.SpeedBarEvent e) { }
        @Override protected void onCountDown(LuaCaptureEvent.CountDownEvent e) { }
        @Override protected void onFlashLight(LuaCaptureEvent.FlashLightEvent e) { }
        @Override protected void onCaptureBtn(LuaCaptureEvent.CaptureBtnEvent e) { }
        @Override protected void onCamera(LuaCaptureEvent.CameraEvent e) { }
        @Override protected void onTouchAble(LuaCaptureEvent.TouchEvent e) { }
        @Override protected void onFocusAble(LuaCaptureEvent.FocusEvent e) { }
        @Override protected void onMusicBtnAble(LuaCaptureEvent.MusicBtnEvent e) { }
        @Override protected void onPreviewBtnAble(LuaCaptureEvent.PreviewBtnEvent e) { }
        @Override protected void onCaptureMaxTime(LuaCaptureEvent.CaptureMaxTimeEvent e) { }
    }

    private class Template extends LuaUITemplateListener {
        @Override
        protected void onTemplateInit(String json) {
            got.add("template init " + json);
        }
        @Override protected void onTemplateUpdate(LuaUITemplateEvent.TemplateUpdate e) { }
        @Override
        protected void onTemplateDestroy(LuaUITemplateEvent.TemplateDestroy e) {
            got.add("template destroy");
        }
    }
}
