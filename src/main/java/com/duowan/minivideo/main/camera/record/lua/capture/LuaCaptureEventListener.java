/*
 * Handles the capture event codes, 1001 to 1013, from the shared event stream. onEvent keeps only
 * codes in that band, then parses the same raw JSON a second time into the event class for that
 * code. It then calls the matching abstract hook, so a subclass only has to implement the hooks.
 */
package com.duowan.minivideo.main.camera.record.lua.capture;

import com.duowan.minivideo.json.JsonUtils;
import com.duowan.minivideo.main.camera.record.lua.LuaEventData;
import com.duowan.minivideo.main.camera.record.lua.LuaEventListener;
import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public abstract class LuaCaptureEventListener implements LuaEventListener {

    @Override
    public void onEvent(String uiJsonData, LuaEventData luaUITemplateEventData) {

        // Codes outside 1001 to 2000 belong to other listeners. For example, game code 5 and
        // template code 2002 both return here. Codes 1014 to 2000 pass this check but match no
        // branch below, so they are ignored.
        if (luaUITemplateEventData.event < 1001 || luaUITemplateEventData.event > 2000) {
            return;
        }

        // Each branch parses the full JSON string again into its own typed class, so the fields
        // for that event come from the same payload the header was read from.
        if (luaUITemplateEventData.event == 1001) { // 开始拍摄
            onStartRecord(JsonUtils.fromJson(uiJsonData, LuaCaptureEvent.StartRecordEvent.class));
        } else if (luaUITemplateEventData.event == 1002) { // 暂停拍摄
            onPauseRecord(JsonUtils.fromJson(uiJsonData, LuaCaptureEvent.PauseRecordEvent.class));
        } else if (luaUITemplateEventData.event == 1003) { // 拍摄进度
            onSpeedBar(JsonUtils.fromJson(uiJsonData, LuaCaptureEvent.SpeedBarEvent.class));
        } else if (luaUITemplateEventData.event == 1004) { // 拍摄倒计时
            onCountDown(JsonUtils.fromJson(uiJsonData, LuaCaptureEvent.CountDownEvent.class));
        } else if (luaUITemplateEventData.event == 1005) { // 拍摄闪光灯
            onFlashLight(JsonUtils.fromJson(uiJsonData, LuaCaptureEvent.FlashLightEvent.class));
        } else if (luaUITemplateEventData.event == 1006) { // 设置拍摄按钮状态
            onCaptureBtn(JsonUtils.fromJson(uiJsonData, LuaCaptureEvent.CaptureBtnEvent.class));
        } else if (luaUITemplateEventData.event == 1007) { // 前后置镜头
            onCamera(JsonUtils.fromJson(uiJsonData, LuaCaptureEvent.CameraEvent.class));
        } else if (luaUITemplateEventData.event == 1008) { // 触摸屏区域是否可用
            onTouchAble(JsonUtils.fromJson(uiJsonData, LuaCaptureEvent.TouchEvent.class));
        } else if (luaUITemplateEventData.event == 1009) { // 设置聚焦显示
            onFocusAble(JsonUtils.fromJson(uiJsonData, LuaCaptureEvent.FocusEvent.class));
        } else if (luaUITemplateEventData.event == 1010) { // 设置音乐按钮状态
            onMusicBtnAble(JsonUtils.fromJson(uiJsonData, LuaCaptureEvent.MusicBtnEvent.class));
        } else if (luaUITemplateEventData.event == 1011) { // 设置预览按钮状态
            onPreviewBtnAble(JsonUtils.fromJson(uiJsonData, LuaCaptureEvent.PreviewBtnEvent.class));
        } else if (luaUITemplateEventData.event == 1012) { // 设置拍摄最长时长
            onCaptureMaxTime(JsonUtils.fromJson(uiJsonData, LuaCaptureEvent.CaptureMaxTimeEvent.class));
        } else if (luaUITemplateEventData.event == 1013) { // 设置滤镜
            onFilter(JsonUtils.fromJson(uiJsonData, LuaCaptureEvent.FilterEvent.class));
        }
    }

    protected abstract void onStartRecord(LuaCaptureEvent.StartRecordEvent startRecordEvent);

    protected abstract void onPauseRecord(LuaCaptureEvent.PauseRecordEvent pauseRecordEvent);

    protected abstract void onSpeedBar(LuaCaptureEvent.SpeedBarEvent speedBarEvent);

    protected abstract void onCountDown(LuaCaptureEvent.CountDownEvent countDownEvent);

    protected abstract void onFlashLight(LuaCaptureEvent.FlashLightEvent flashLightEvent);

    protected abstract void onCaptureBtn(LuaCaptureEvent.CaptureBtnEvent captureBtnEvent);

    protected abstract void onCamera(LuaCaptureEvent.CameraEvent cameraEvent);

    protected abstract void onTouchAble(LuaCaptureEvent.TouchEvent touchEvent);

    protected abstract void onFocusAble(LuaCaptureEvent.FocusEvent focusEvent);

    protected abstract void onMusicBtnAble(LuaCaptureEvent.MusicBtnEvent musicBtnEvent);

    protected abstract void onPreviewBtnAble(LuaCaptureEvent.PreviewBtnEvent previewBtnEvent);

    protected abstract void onCaptureMaxTime(LuaCaptureEvent.CaptureMaxTimeEvent captureMaxTimeEvent);

    /**
     * Unlike the other hooks, onFilter is public, so code outside the subclass can call it
     * directly.
     */
    public abstract void onFilter(LuaCaptureEvent.FilterEvent filterEvent);
}
