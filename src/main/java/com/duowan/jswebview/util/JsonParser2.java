package com.duowan.jswebview.util;

import com.google.gson.e;
import com.google.gson.f;
import com.google.gson.k;
import com.google.gson.o;
import com.google.gson.p;
import com.google.gson.q;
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

    public static e gson = new f()
            .a(Int64.class, new NumberSerializer())
            .a(Uint8.class, new NumberSerializer())
            .a(Uint16.class, new NumberSerializer())
            .a(Uint32.class, new NumberSerializer())
            .a(Uint64.class, new NumberSerializer())
            .c()
            .d();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.a(json, clazz);
    }

    /**
     * 自动处理 Int64 等自定义类型
     * @param obj 待序列化的对象
     * @return 序列化以后的字符串
     */

    public static String toJson(Object obj) {
        String jsonData = "";
        try {
            jsonData = gson.b(obj);
        } catch (Throwable throwable) {
            MLog.error("JsonParser", "lihua", throwable);
        }

        return jsonData;
    }

    private static class NumberSerializer implements q<Number> {

        public k serialize(Number number, Type type, p jsonSerializationContext) {
            return serializeNumber(number, type, jsonSerializationContext);
        }

        public k serializeNumber(Number number, Type type, p jsonSerializationContext) {
            return new o(number);
        }
    }
}
