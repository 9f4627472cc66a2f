/*
 * Turns the JSON tag list kept in a video's extend map back into Videoinfo.TagInfo objects with
 * Gson.
 */
package com.duowan.minivideo.shenqu;

import com.duowan.baseapi.shenqu.ShenquDetailMarshall;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.mobile.util.FP;
import com.yy.sv.videoinfo.bean.proto.nano.Videoinfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ShenquTagInfoUtils {
    /**
     * A null marshall, a missing entry or an empty string gives an empty list. Otherwise the
     * stored string is handed to parseTagInfoList.
     */
    public static List<Videoinfo.TagInfo> getTagInfoList(ShenquDetailMarshall m) {
        List<Videoinfo.TagInfo> result = new ArrayList<>();
        if (m != null) {
            result = parseTagInfoList(m.extend.get(ShenquExtendKeys.Keys.tagInfoListKey));
        }
        return result;
    }

    public static List<Videoinfo.TagInfo> parseTagInfoList(String jsonStr) {
        List<Videoinfo.TagInfo> result = new ArrayList<>();
        // Malformed JSON is not caught here, so Gson's parse exception reaches the caller.
        if (!FP.empty(jsonStr)) {
            Type type = new TypeToken<List<Videoinfo.TagInfo>>() {
            }.getType();
            result = (List<Videoinfo.TagInfo>) new Gson().fromJson(jsonStr, type);
        }
        return result;
    }
}
