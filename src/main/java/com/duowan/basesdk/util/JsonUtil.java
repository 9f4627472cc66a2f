/*
 * Wraps one shared Gson that writes the protocol integer wrapper types as plain JSON numbers. It
 * offers helpers to parse a string into an object, an array or a list, and to serialize an object
 * into a string.
 */
package com.duowan.basesdk.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.Int64;
import com.yy.mobile.yyprotocol.core.Uint16;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.Uint8;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * JSON处理类
 */
public class JsonUtil {
	/**
	 * enableComplexMapKeySerialization makes maps with non-primitive keys serialize as arrays of
	 * key-value pairs instead of using each key's toString.
	 */
	public static Gson gson = new GsonBuilder().registerTypeAdapter(Int64.class, new NumberSerializer())
			.registerTypeAdapter(Uint8.class, new NumberSerializer())
			.registerTypeAdapter(Uint16.class, new NumberSerializer())
			.registerTypeAdapter(Uint32.class, new NumberSerializer())
			.registerTypeAdapter(Uint64.class, new NumberSerializer())
			.enableComplexMapKeySerialization().create();

	private static class NumberSerializer implements JsonSerializer<Number> {
		@Override
		public JsonElement serialize(Number number, Type type, JsonSerializationContext context) {
			return toJsonElement(number, type, context);
		}

		public JsonElement toJsonElement(Number number, Type type, JsonSerializationContext context) {
			// Wrapping the value as a JSON primitive writes it as a bare number, not as a nested
			// object of the wrapper's fields.
			return new JsonPrimitive(number);
		}
	}

	public static <T> T fromJson(String json, Class<T> classOfT) {
		return gson.fromJson(json, classOfT);
	}

    public static <T> T[] fromJsonArray(String json, Class<T> classs) {
        // TypeToken.getArray builds the T[] type at runtime so Gson can create a correctly typed
        // array.
        return gson.fromJson(json, TypeToken.getArray(classs).getType());
    }

	public static String toJson(Object json) {
		String jsonStr = "";
		try {
			// Any serialization failure is logged and gives an empty string instead of an
			// exception.
			jsonStr = gson.toJson(json);
		} catch (Throwable e) {
			MLog.error("JsonParser", "jsmith", e);
		}
		return jsonStr;
	}

	public static <T> List<T> fromJsonList(final String json, Class<T> clazz) throws Exception {
		List<T> list = new ArrayList<T>();
		// Null or empty input returns an empty list. Otherwise the root must be a JSON array, and
		// the shared gson converts each element on its own.
		if (!TextUtils.isEmpty(json)) {
			JsonParser obj = new JsonParser();
			JsonElement jsonTree = obj.parse(json);
			Iterator<JsonElement> it = jsonTree.getAsJsonArray().iterator();
			while (it.hasNext()) {
				JsonElement type = it.next();
				T t = gson.fromJson(type, clazz);
				list.add(t);
			}
		}
		return list;
	}
}
