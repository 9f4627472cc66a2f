/*
 * Defines one request/response message pair for a service and registers both classes with
 * EntRegistry through registerProtocols. Request marshals its fields into bytes for sending, and
 * Response unmarshals received bytes into its fields. Both report the service id as their max type
 * and differ only in their min type: 1 for requests and 2 for responses.
 */
package com.duowan.jswebview.business.protocol;

import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;
import com.garvato.core.ent.EntRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * 协议注册类
 */
public class ProtocolRegistry {

    public static void registerProtocols() {
        EntRegistry.register(Request.class, Response.class);
    }

    public static final class ServiceIds {
        /**
         * 定义本模块的ServiceId
         */
        public static final Uint32 BASE_TYPE = new Uint32(0xCE4);
    }

    public static class TypeIds {

        public static final Uint32 REQUEST_TYPE = new Uint32(0x1);

        public static final Uint32 RESPONSE_TYPE = new Uint32(0x2);
    }

    /**
     * 前端协议类
     */
    public static class Request implements RangedProtocolMessage {

        public static final Uint32 MIN_TYPE = TypeIds.REQUEST_TYPE;
        /**
         * The max type holds the service id rather than a type id, and Response uses the same
         * pairing.
         */
        public static final Uint32 MAX_TYPE = ServiceIds.BASE_TYPE;

        @Override
        public Uint32 getMaxType() {
            return MAX_TYPE;
        }

        @Override
        public Uint32 getMinType() {
            return MIN_TYPE;
        }

        @Override
        public void toString(ByteString byteString) {
            // The push order is the wire layout: four Uint32 ids, then three strings, then the
            // params map. A reader must pop the values in exactly this order.
            Pack p = new Pack();
            p.push(appId);
            p.push(moduleId);
            p.push(sessionId);
            p.push(clientType);
            p.push(module);
            p.push(name);
            p.push(callback);
            MarshalContainer.marshalMapStringString(p, params);
            byteString.setBytes(p.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }

        public Uint32 appId;
        public Uint32 moduleId;
        public Uint32 sessionId;
        public Uint32 clientType;
        public String module = "";
        public String name = "";
        public String callback = "";
        /**
         * Starts as an empty map, so a request with no params added still writes an empty map.
         */
        public Map<String, String> params = new HashMap<String, String>();
    }

    /**
     * 应用协议类
     */
    public static class Response implements RangedProtocolMessage {

        public static final Uint32 MIN_TYPE = TypeIds.RESPONSE_TYPE;
        public static final Uint32 MAX_TYPE = ServiceIds.BASE_TYPE;

        @Override
        public Uint32 getMaxType() {
            return MAX_TYPE;
        }

        @Override
        public Uint32 getMinType() {
            return MIN_TYPE;
        }

        @Override
        public void toString(ByteString byteString) {
            //Did not implement method
        }

        @Override
        public void unString(ByteString byteString) {
            // Reads in a fixed order: an int code, then a string message, then a map. The entries
            // are added into the existing extras map.
            Unpack up = new Unpack(byteString.getBytes());
            resultCode = up.popInt();
            resultMessage = up.popString();
            UnmarshalContainer.unmarshalMapStringString(up, extras);
        }

        /**
         * Stays -1 until unString fills it, so -1 also marks a response that was never parsed.
         */
        public int resultCode = -1;
        public String resultMessage = "";
        public Map<String,String> extras = new HashMap<String,String>();
    }

}
