/*
 * Wraps a stored EffectItem with the state of its local copy: download progress, file paths, beat
 * and time effect data, and display flags. setInfo both stores the EffectItem and parses its
 * expandJson into an EffectItemExtJson, which getEffectItemExtJson returns.
 */
package com.duowan.minivideo.main.camera.edit.model;

import com.yy.mobile.util.DontProguardClass;

import java.util.ArrayList;
import java.util.List;

@DontProguardClass
public class LocalEffectItem {
    public static final int LOCAL_EFFECT_STATE_NONE = 0;
    public static final int LOCAL_EFFECT_STATE_DOWNLOADING = 1;
    public static final int LOCAL_EFFECT_STATE_DOWNLOADED = 2;
    public static final int LOCAL_EFFECT_STATE_EXACTING = 3;
    public static final int LOCAL_EFFECT_STATE_PREPARED = 4;

    /**
     * Assigning this public field directly skips the parse in setInfo, leaving
     * getEffectItemExtJson with the previous result or null.
     */
    public EffectItem info;
    public List<GroupEffectBeat> effectBeatList = new ArrayList<>(); // 节奏特效，可以有多个
    public String timeEffectPath;    // 时间特效
    public TimeEffectInfo timeEffectInfo;
    public boolean selected;
    public String uiConfigPath;
    public int state = LOCAL_EFFECT_STATE_NONE;
    public String zipPath;
    public String effectPath;
    public int downloadPercent;
    public int signColor;
    public String signIconPath;
    public boolean hasSound;
    public boolean hasComponent;
    public int limitCount;

    private EffectItemExtJson mEffectItemExtJson;

    public LocalEffectItem() {
        timeEffectPath = null;
        timeEffectInfo = null;
    }

    public void setInfo(EffectItem info) {
        this.info = info;
        // info must not be null; an empty or null expandJson leaves the parsed settings null.
        parseExtendJson(info.expandJson);
    }

    private void parseExtendJson(String json) {
        mEffectItemExtJson = EffectItemExtJson.parseExtenJson(json);
    }

    public EffectItemExtJson getEffectItemExtJson() {
        return mEffectItemExtJson;
    }


    public EffectItem getInfo() {
        return info;
    }
}
