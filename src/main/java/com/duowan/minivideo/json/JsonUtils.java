/*
 * Converts objects to and from JSON through one shared Gson instance. The Class-based read and
 * fromJsonSafe catch JsonSyntaxException, log it and return null, while the Type-based fromJson
 * lets the exception reach the caller.
 */
package com.duowan.minivideo.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.yy.mobile.util.log.MLog;

import java.lang.reflect.Type;

/**
 *
 * Json Utils
 */
public class JsonUtils {

    /**
     * Complex map key serialization writes maps whose keys are not primitives or strings as arrays
     * of key/value pairs, so such maps survive a round trip through this instance.
     */
    public static final Gson GSON = new GsonBuilder().enableComplexMapKeySerialization().create();


    public static String toJson(Object src) {
        return toJson(GSON, src);
    }

    public static String toJson(Gson gson, Object src) {
        return gson.toJson(src);
    }

    /**
     * Goes through the catching variant, so malformed JSON gives null here rather than an
     * exception.
     */
    public static <T> T fromJson(String json, Class<T> klass) {
        return fromJsonSafe(GSON, json, klass);
    }

    public static <T> T fromJson(String json, Type type) {
        // Unlike the Class overload, a JsonSyntaxException from malformed input propagates to the
        // caller.
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJsonSafe(String json, Type type) {
        T obj = null;
        try {
            obj = GSON.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            MLog.error(JsonUtils.class, e);
        }

        return obj;
    }

    /**
     * Exceptions other than JsonSyntaxException still propagate; a null json string also reaches
     * Gson unchanged.
     */
    private static <T> T fromJsonSafe(Gson gson, String json, Class<T> klass) {
        T obj = null;
        try {
            obj = gson.fromJson(json, klass);
        } catch (JsonSyntaxException e) {
            MLog.error(JsonUtils.class, e);
        }

        return obj;
    }
}
