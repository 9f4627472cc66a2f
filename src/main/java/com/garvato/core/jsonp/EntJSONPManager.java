/*
 * Registry of JSONP protocol message classes, reached through the INSTANCE constant. One table
 * keys response classes by their command ID and sub-type pair, so isSupportJSONP can tell whether
 * an incoming pair is handled. A second table maps a request class to the response class used to
 * deserialize its reply, and getEntProtocol reads it. ProtocolKey gives the value equality that
 * lookups in the first table depend on.
 */
package com.garvato.core.jsonp;

import java.util.HashMap;
import java.util.Map;

/**
 * jsonp 协议的管理类
 */
public enum EntJSONPManager {
    INSTANCE,
    TemplateSelector;

    /**
     * 支持的协议, 直接解析如type,subType
     */
    private Map<ProtocolKey, Class<? extends JsonpMessage>> supportJSONPMap = new HashMap<ProtocolKey, Class<? extends JsonpMessage>>();

    /**
     * 请求类到返回Packet类的映射
     */
    private Map<Class<? extends JsonpRequest>, Class<? extends JsonpMessage>> registerJSONPMap = new HashMap<Class<? extends JsonpRequest>, Class<? extends JsonpMessage>>();

    public static EntJSONPManager getInstance() {
        return INSTANCE;
    }

    /**
     * Each key uses the same command ID and sub-type that the response class reports from
     * getMaxType and getMinType.
     */
    EntJSONPManager() {
        supportJSONPMap.put(new ProtocolKey(JsonpProtocol.CommandIds.CMD_JSONP_RESPONSE_A.intValue(), JsonpProtocol.SubTypes.TYPE_TWO_A.intValue())
                , JsonpProtocol.PJsonpResponse.class);
        supportJSONPMap.put(new ProtocolKey(JsonpProtocol.CommandIds.CMD_JSONP_RESPONSE_B.intValue(), JsonpProtocol.SubTypes.TYPE_TWO_B.intValue())
                , JsonpProtocol.PJsonpResponseAlt.class);
        supportJSONPMap.put(new ProtocolKey(JsonpProtocol.CommandIds.CMD_MOB_TRANSCODE_RSP.intValue(), JsonpProtocol.SubTypes.TYPE_TWO_C.intValue())
                , JsonpProtocol.MobTranscodeJsonpRsp.class);
    }

    /**
     * 判断消息类型是否在支持的集合中
     */
    public boolean isSupportJSONP(int type, int subType) {
        // A freshly built key finds the stored entry because ProtocolKey compares by value, not
        // identity.
        ProtocolKey key = new ProtocolKey(type, subType);
        return supportJSONPMap.get(key) != null ? true : false;
    }


    /**
     * 获取请求类对应的返回协议类, 用于反序列化
     */
    public Class<? extends JsonpMessage> getEntProtocol(JsonpRequest request) {
        // Returns null when the request's exact class has no entry; subclasses are not matched,
        // and a null request throws NullPointerException.
        return registerJSONPMap.get(request.getClass()) != null ? registerJSONPMap.get(request.getClass()) : null;
    }


    class ProtocolKey {

        private final int type;

        private final int subType;

        ProtocolKey(int type, int subType) {
            this.type = type;
            this.subType = subType;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ProtocolKey)) return false;

            ProtocolKey that = (ProtocolKey) o;

            if (type != that.type) return false;
            if (subType != that.subType) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Only type and subType feed the hash, matching equals. On an int, >>> 32 shifts by
            // zero in Java, so each value is folded in twice: type 3430 and subType 2 give 3430,
            // 109760, 3402562, then 105479424.
            int result = type;
            result = 31 * result + (type >>> 32);
            result = 31 * result + subType;
            result = 31 * result + (subType >>> 32);
            return result;
        }
    }
}
