/*
 * Converts between JSON and objects through JsonUtil and its shared Gson, with one overload that
 * converts a Gson JsonArray element by element.
 */
package com.yy.mobile.util.json;

import com.duowan.basesdk.util.JsonUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON 与对象互转
 */
public class JsonParser {

    public static String toJson(Object obj) {
        return JsonUtil.toJson(obj);
    }

    public static <T> T parseJsonObject(String json, Class<T> clazz) {
        return JsonUtil.fromJson(json, clazz);
    }

    /**
     * json 为数组文本；空串得到空表
     */
    public static <T> List<T> parseJsonList(String json, Class<T> clazz) throws Exception {
        return JsonUtil.fromJsonList(json, clazz);
    }

    /**
     * A null array gives an empty list; each element is converted on its own, in array order.
     */
    public static <T> List<T> parseJsonList(JsonArray array, Class<T> clazz) {
        List<T> list = new ArrayList<T>();
        if (array != null) {
            for (JsonElement element : array) {
                list.add(JsonUtil.gson.fromJson(element, clazz));
            }
        }
        return list;
    }
}
