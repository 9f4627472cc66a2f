/*
 * Collects publish-flow analytics values as strings. reset, which the constructor calls, sets each
 * field to its default: mostly "0", "1" for isHasOriginerSound and empty for speedType. Chosen
 * filter effects go into a stack-like list: pushEffectFilter adds one, popEffectFilter undoes the
 * last push, and toEffectKey drains the list into a single key joined with underscores.
 * getExtendJson packs two of the counters into a small JSON string.
 */
package com.duowan.minivideo.data.bean;

import com.google.gson.JsonObject;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.util.LinkedList;

@DontProguardClass
public class VideoPublishHiidoInfo {

    public static final String TAG = "VideoPublishHiidoInfo";
    public String scriptId;
    public String isHasBeauty;
    public String isHasDanmu;
    public String tagsList;
    public String isHasOriginerSound;
    public String musicType;

    public String backgroundMusicNum;

    public String shareType;

    public String has3SecondsDelay;

    public String cameraOrientation;

    public String hasFlash;

    public String musicId;

    public String specialEffect;

    // top-bar -- -- fast/slow
    public String speedType;

    public String emotionValue;

    // video edit -- cutting cover
    public String coverSelect;

    //videoPublish -- cutting music
    public String musicClip = "0";

    //video publish -- pause count down
    public String countDownPause = "0";

    public LinkedList<String> mEffectFilters = new LinkedList<>();

    public String face;

    /**
     * 手指魔法出现的次数
     */
    public String fingerMagic = "0";

    /**
     * 发布按键的位置。
     */
    public String publishBtnLocation = "0";

    /**
     * Empty names are skipped, so they never reach the effect key.
     */
    public void pushEffectFilter(String filterEffect) {
        if (!StringUtils.isEmpty(filterEffect)) {
            mEffectFilters.add(filterEffect);
        }
    }

    /**
     * Removes the most recent push, which undoes pushEffectFilter. An empty list is left
     * unchanged, and any error is logged instead of thrown.
     */
    public void popEffectFilter() {
        try {
            if (!mEffectFilters.isEmpty()) {
                mEffectFilters.removeLast();
            }
        } catch (Throwable e) {
            MLog.error(TAG, "popEffectFilter error : " + e.getMessage());
        }
    }

    public void cleanEffectFilter() {
        mEffectFilters.clear();
    }

    /**
     * Empties the list while building the key, so a second call with no new pushes returns "0".
     * Duplicates are dropped by a substring test on the key built so far: pushing "a", "bb", "a"
     * gives "a_bb", but "ab" after "abc" is also skipped because "abc" contains it. An empty
     * result, or any error, gives "0".
     */
    public String toEffectKey() {
        try {
            StringBuilder key = new StringBuilder();
            while (!mEffectFilters.isEmpty()) {
                String effect = mEffectFilters.removeFirst();
                if (!key.toString().contains(effect)) {
                    if (!StringUtils.isEmpty(key.toString())) {
                        key.append("_");
                    }
                    key.append(effect);
                }
            }
            return StringUtils.isEmpty(key.toString()) ? "0" : key.toString();
        } catch (Throwable e) {
            MLog.error(TAG, "toEffectKey ERROR : " + e.getMessage());
        }
        return "0";
    }

    /**
     * Restores every field's default and clears the filter list, so values from an earlier flow do
     * not carry over.
     */
    public void reset() {
        scriptId = "0";
        isHasBeauty = "0";
        isHasDanmu = "0";
        tagsList = "0";
        isHasOriginerSound = "1";
        musicType = "0";
        backgroundMusicNum = "0";
        shareType = "0";
        has3SecondsDelay = "0";
        cameraOrientation = "0";
        hasFlash = "0";
        musicId = "0";
        speedType = "";
        emotionValue = "0";

        coverSelect = "0";
        musicClip = "0";
        countDownPause = "0";

        face = "0";
        specialEffect = "0";

        mEffectFilters.clear();
        fingerMagic = "0";
        publishBtnLocation = "0";
    }

    public VideoPublishHiidoInfo() {
        reset();
    }

    @Override
    public String toString() {
        return "VideoPublishHiidoInfo{" +
            "scriptId='" + scriptId + '\'' +
            "isHasBeauty='" + isHasBeauty + '\'' +
            ", isHasDanmu='" + isHasDanmu + '\'' +
            ", tagsList='" + tagsList + '\'' +
            ", isHasOriginerSound='" + isHasOriginerSound + '\'' +
            ", musicType='" + musicType + '\'' +
            ", backgroundMusicNum='" + backgroundMusicNum + '\'' +
            ", shareType='" + shareType + '\'' +
            ", has3SecondsDelay='" + has3SecondsDelay + '\'' +
            ", cameraOrientation='" + cameraOrientation + '\'' +
            ", hasFlash='" + hasFlash + '\'' +
            ", mEffectFilters='" + mEffectFilters + '\'' +
            ", musicId='" + musicId + '\'' +
            ", speedType='" + speedType + '\'' +
            ", emotionValue='" + emotionValue + '\'' +
            ", coverSelect='" + coverSelect + '\'' +
            ", face='" + face + '\'' +
            ", specialEffect='" + specialEffect + '\'' +
            ", fingerMagic='" + fingerMagic + '\'' +
            ", publishBtnLocation='" + publishBtnLocation + '\'' +
            '}';
    }

    /**
     * Produces {"key26":fingerMagic,"key27":publishBtnLocation} with Gson's JsonObject; no other
     * field is included.
     */
    public String getExtendJson() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("key26", fingerMagic);
        jsonObject.addProperty("key27", publishBtnLocation);
        return jsonObject.toString();
    }
}
