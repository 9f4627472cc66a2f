/*
 * Holds one game or effect entry as parsed from JSON, plus a local store key. Its expandJson
 * string is parsed on demand into an ItemExpandJson. isDeviceSupport combines that config's
 * dependOnDevice flag with PathUtils.isLowEndDevice() to decide whether the entry can be used on
 * this device.
 */
package com.duowan.minivideo.main.camera.record.game.data;

import com.duowan.minivideo.json.JsonUtils;
import com.duowan.minivideo.utils.PathUtils;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.FP;

@DontProguardClass
public class GameBean {

    /**
     * Store key read by GameBean_ and GameBeanCursor; transient, so Gson leaves it out.
     */
    public transient long dbId;
    public int id;
    public String operationType;
    public String name;
    public String md5;
    public String thumb;
    public String tip;

    public String url;
    public String resourceType;
    public String topicName;
    public String recommendPic;
    public String expandJson;

    private ItemExpandJson expandJsonObj;

    /**
     * Parses expandJson once and keeps the result in expandJsonObj, so later calls return the
     * cached object even if expandJson has been reassigned since. An empty expandJson gives a
     * fresh, uncached default on every call, so callers see itemEnable -1 and DEPEND_ON_DEVICE_NO.
     */
    public ItemExpandJson getExpandJsonObj() {
        if (FP.empty(expandJson)) {
            return new ItemExpandJson();
        } else if (expandJsonObj != null) {
            return expandJsonObj;
        } else {
            expandJsonObj = JsonUtils.fromJson(expandJson, ItemExpandJson.class);
            return expandJsonObj;
        }
    }

    /**
     * True for a null config or any dependOnDevice other than DEPEND_ON_DEVICE_YES; otherwise true
     * only when PathUtils.isLowEndDevice() returns false.
     */
    public static boolean isDeviceSupport(ItemExpandJson itemExpandJson) {
        return (null == itemExpandJson) || (ItemExpandJson.DEPEND_ON_DEVICE_YES != itemExpandJson.dependOnDevice) || !PathUtils.isLowEndDevice();
    }

    @Override
    public String toString() {
        return "GameBean{" +
                "id=" + id +
                ", operationType='" + operationType + '\'' +
                ", name='" + name + '\'' +
                ", md5='" + md5 + '\'' +
                ", thumb='" + thumb + '\'' +
                ", tip='" + tip + '\'' +
                ", url='" + url + '\'' +
                ", resourceType='" + resourceType + '\'' +
                ", topicName='" + topicName + '\'' +
                ", recommendPic='" + recommendPic + '\'' +
                ", expandJson='" + expandJson + '\'' +
                '}';
    }
}
