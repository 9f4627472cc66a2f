/*
 * Defines the template event codes, starting at 2001, and the payload classes for them. Init and
 * update payloads carry two panels of LuaUITemplateComponent entries. Slider, Button, SingleTouch
 * and BaseComponent add widget fields on top of the component name and id.
 */
package com.duowan.minivideo.main.camera.record.lua.uitemplate;

import com.duowan.minivideo.main.camera.record.lua.LuaEventData;
import com.yy.mobile.util.DontProguardClass;

import java.util.List;

@DontProguardClass
public class LuaUITemplateEvent {

    /**
     * LuaUITemplateListener has branches only for INIT, UPDATE and DESTROY. TEMPLATE_DATA and
     * TEMPLATE_SENDEVENT reach no hook there.
     */
    public static final int TEMPLATE_INIT = 2001;
    public static final int TEMPLATE_UPDATE = 2002;
    public static final int TEMPLATE_DESTROY = 2003;
    public static final int TEMPLATE_DATA = 2004;
    public static final int TEMPLATE_SENDEVENT = 2999;

    /**
     * 滑块
     */
    @DontProguardClass
    public static final class Slider extends LuaUITemplateComponent {
        public String normalIcon = "";
        public String disableIcon = "";
        public String title = "";
        /**
         * enable defaults to 1, which the Button comment describes as clickable.
         */
        public int enable = 1;
        public float maxValue = 0;
        public float minValue = 0;
        public float value = 0;
    }

    /**
     * 按钮
     */
    @DontProguardClass
    public static final class Button extends LuaUITemplateComponent {
        public String normalIcon = "";
        public String disableIcon = "";

        // 标题
        public String title = "";
        // 按钮是否可点击
        public int enable = 1;
    }

    /**
     * 单个触点
     */
    @DontProguardClass
    public static final class SingleTouch extends LuaUITemplateComponent {

        public String normalIcon = "";
        public String disableIcon = "";
        // 高亮
        public String highlightIcon = "";

        public String title = "";
        public int enable = 1;

        /**
         * Unlike Slider's float range, these bounds and the value are strings. valueType, below,
         * records their type.
         */
        public String maxValue = "";
        public String minValue = "";
        public String value = "";

        /*
        value 对应image 的key值
         */
        public String effectKey = "";

        /*
        value对应的类型
         */
        public String valueType = "";
    }

    /**
     * 基础结构件
     */
    @DontProguardClass
    public static final class BaseComponent extends LuaUITemplateComponent {
    }

    /**
     * template销毁
     */
    @DontProguardClass
    public static final class TemplateDestroy extends LuaEventData {
    }

    /**
     * template更新
     */
    @DontProguardClass
    public static final class TemplateUpdate extends LuaEventData {

        /**
         * Both panels are declared with the base type, so a subclass's own fields, such as
         * Slider.value, are present only if parsing maps each entry to its subclass.
         */
        public List<LuaUITemplateComponent> rootPanel;
        public List<LuaUITemplateComponent> toolsPanel;
    }

    /**
     * template初始化
     */
    @DontProguardClass
    public static final class TemplateInit extends LuaEventData {

        public List<LuaUITemplateComponent> rootPanel;
        public List<LuaUITemplateComponent> toolsPanel;

        // 录制视频的长度
        public float durationMS = 0;
        // 单次录制拍摄的片段个数
        public int limitCount = 0;
    }
}
