/*
 * Holds one shared Gson instance for converting objects to and from JSON, with the protocol's
 * integer wrapper types written as plain JSON numbers. toJson catches any failure and returns an
 * empty string, while fromJson lets parse errors reach the caller.
 */
package com.duowan.jswebview.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.Int64;
import com.yy.mobile.yyprotocol.core.Uint16;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.Uint8;

import java.lang.reflect.Type;

/**
 * 字符串化Json
 */
public class JsonParser2 {

    /**
     * Each wrapper type gets a NumberSerializer, so it is written as a JSON primitive instead of a
     * field-by-field object. Complex map keys are serialized as key-value arrays rather than as
     * toString text.
     */
    public static Gson gson = new GsonBuilder()
            .registerTypeAdapter(Int64.class, new NumberSerializer())
            .registerTypeAdapter(Uint8.class, new NumberSerializer())
            .registerTypeAdapter(Uint16.class, new NumberSerializer())
            .registerTypeAdapter(Uint32.class, new NumberSerializer())
            .registerTypeAdapter(Uint64.class, new NumberSerializer())
            .enableComplexMapKeySerialization()
            .create();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * 自动处理 Int64 等自定义类型
     * @param obj 待序列化的对象
     * @return 序列化以后的字符串
     */

    public static String toJson(Object obj) {
        // An empty string, not null, is returned when serialization throws.
        String jsonData = "";
        try {
            jsonData = gson.toJson(obj);
        } catch (Throwable throwable) {
            MLog.error("JsonParser", "lihua", throwable);
        }

        return jsonData;
    }

    private static class NumberSerializer implements JsonSerializer<Number> {

        public JsonElement serialize(Number number, Type type, JsonSerializationContext jsonSerializationContext) {
            return serializeNumber(number, type, jsonSerializationContext);
        }

        /**
         * Ignores the declared type and the context; the JSON value comes from the Number itself.
         */
        public JsonElement serializeNumber(Number number, Type type, JsonSerializationContext jsonSerializationContext) {
            return new JsonPrimitive(number);
        }
    }
}
