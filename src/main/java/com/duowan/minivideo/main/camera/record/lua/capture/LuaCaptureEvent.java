/*
 * Groups the capture payloads exchanged with the Lua engine as static nested subclasses of
 * LuaEventData. Each is kept unrenamed by DontProguardClass so its field names stay as written.
 * Field initializers supply the value each event carries when a field is not set.
 */
package com.duowan.minivideo.main.camera.record.lua.capture;

import com.duowan.minivideo.main.camera.record.lua.LuaEventData;
import com.yy.mobile.util.DontProguardClass;

import java.util.ArrayList;

/**
 * Payload classes for capture events, codes 1001 to 2000 (routed to LuaCaptureEventListener);
 * OnSpeedChangeEvent (1999) goes the other way, to the engine.
 */
@DontProguardClass
public class LuaCaptureEvent {

    // 开始拍摄
    @DontProguardClass
    public static final class StartRecordEvent extends LuaEventData {
    }

    // 暂停拍摄
    @DontProguardClass
    public static final class PauseRecordEvent extends LuaEventData {
    }

    // 速度条
    @DontProguardClass
    public static final class SpeedBarEvent extends LuaEventData {
        // 1=显示 0=隐藏 -1=不变
        public int visible = -1;
        // 选中的速度 0,1,2；-99 表示不设置
        public int setIndex = -99;
        // 不可用的速度
        public ArrayList<Integer> disableIndex;
    }

    // 拍摄倒计时
    @DontProguardClass
    public static final class CountDownEvent extends LuaEventData {
        // 0=6秒 1=3秒 其它=关闭
        public int setIndex = -1;
    }

    // 闪光灯
    @DontProguardClass
    public static final class FlashLightEvent extends LuaEventData {
        // 1=打开 0=关闭
        public int open = 0;
    }

    // 拍摄按钮状态
    @DontProguardClass
    public static final class CaptureBtnEvent extends LuaEventData {
        // 1=可点击 0=不可点击
        public int clickable = 1;
        // 不可点击时的提示语
        public String hint = "";
    }

    // 前后置镜头
    @DontProguardClass
    public static final class CameraEvent extends LuaEventData {
        /**
         * Starts at 0 when the event is created without a value.
         */
        public int position = 0;
    }

    // 触摸屏区域是否可用
    @DontProguardClass
    public static final class TouchEvent extends LuaEventData {
        /**
         * Starts at 1, the same default as FocusEvent, MusicBtnEvent and PreviewBtnEvent.
         */
        public int enable = 1;
    }

    // 聚焦显示
    @DontProguardClass
    public static final class FocusEvent extends LuaEventData {
        public int enable = 1;
    }

    // 音乐按钮状态
    @DontProguardClass
    public static final class MusicBtnEvent extends LuaEventData {
        public int enable = 1;
    }

    // 预览按钮状态
    @DontProguardClass
    public static final class PreviewBtnEvent extends LuaEventData {
        public int enable = 1;
    }

    // 拍摄最长时长
    @DontProguardClass
    public static final class CaptureMaxTimeEvent extends LuaEventData {
        // 1=可用 0=不可用 -1=不变
        public int enable = -1;
        /**
         * Starts at 0 while enable starts at -1, so an unset event carries index 0 and leaves
         * availability unchanged.
         */
        public int setIndex = 0;
    }

    // 滤镜
    @DontProguardClass
    public static final class FilterEvent extends LuaEventData {
        // 1=显示面板 0=隐藏 -1=不变
        public int enable = -1;
        // 小于0不选择滤镜
        public int setIndex = -1;
    }

    // 速度变化（发给引擎）
    @DontProguardClass
    public static final class OnSpeedChangeEvent extends LuaEventData {
        /**
         * Has no initializer, so it stays 0 until the sender fills it in.
         */
        public int setIndex;
    }
}
