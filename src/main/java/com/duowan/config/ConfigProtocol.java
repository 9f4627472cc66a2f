/*
 * Wire messages of the config service: a request sent for a bssCode, the server's response with
 * changed and deleted entries, and a broadcast carrying a version and a polling interval. Each
 * message reports the same max type and its own min type. Each serialises itself with Pack in
 * field order and reads back with Unpack in that same order. register passes all three classes to
 * EntRegistry, and ConfigImpl calls it once in its constructor.
 */
package com.duowan.config;

import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.Int64;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;
import com.garvato.core.ent.EntRegistry;

import java.util.HashMap;
import java.util.Map;

public class ConfigProtocol {

    public static void register() {
        EntRegistry.register(ConfigProtocol.ConfigRequestMsg.class,
                ConfigProtocol.ConfigResponseMsg.class,
                ConfigProtocol.ConfigBroadcastMsg.class);
    }

    /**
     * 服务类型
     */
    public static final class ServiceType {
        /**
         * Max type shared by all three messages; ConfigImpl matches incoming and failed messages
         * against it.
         */
        public static final Uint32 configService = new Uint32(3314);
    }

    /**消息类型*/
    public static final class MsgType {
        /**
         * Min types: ConfigImpl sends responseType to dispatchResponse and requestType to
         * handleBroadcast. The request message reports broadcastType, and the broadcast reports
         * requestType.
         */
        public static final Uint32 broadcastType = new Uint32(1);
        public static final Uint32 responseType = new Uint32(2);
        public static final Uint32 requestType = new Uint32(3);
    }

    /**请求消息*/
    public static class ConfigRequestMsg implements RangedProtocolMessage {
        public String bssCode;   // 平台唯一的标识码 // 后台生成的
        public Int64 bssVersion; //version号
        public String bssMode;   //模式值
        public String appVersion;  //应用版本号
        public String platform;   //android或者ios
        public String osVersion;  //app运行的系统的版本号
        public String channelId;  //渠道标识号
        public String networkName; //网络的名字
        public String operator;    //网络运营商
        public String deviceModel; //设备型号
        /**
         * Starts as an empty map so BaseConfig can putAll into it and marshalling never sees null.
         */
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return ConfigProtocol.ServiceType.configService;
        }

        @Override
        public Uint32 getMinType() {
            return ConfigProtocol.MsgType.broadcastType;
        }

        @Override
        public void toString(ByteString byteString) {
            // Field order here must match unString exactly, since the packed bytes carry no field
            // names. A new field has to go at the same position in both methods.
            Pack pack = new Pack();
            pack.push(bssCode);
            pack.push(bssVersion);
            pack.push(bssMode);
            pack.push(appVersion);
            pack.push(platform);
            pack.push(osVersion);
            pack.push(channelId);
            pack.push(networkName);
            pack.push(operator);
            pack.push(deviceModel);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            byteString.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {
            // Reads fields back in the order toString wrote them, then fills the map this object
            // already holds.
            Unpack unpack = new Unpack(byteString.getBytes());
            bssCode = unpack.popString();
            bssVersion = unpack.popInt64();
            bssMode = unpack.popString();
            appVersion = unpack.popString();
            platform = unpack.popString();
            osVersion = unpack.popString();
            channelId = unpack.popString();
            networkName = unpack.popString();
            operator = unpack.popString();
            deviceModel = unpack.popString();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }
    }

    /**响应消息*/
    public static class ConfigResponseMsg implements RangedProtocolMessage {
        /**
         * ConfigImpl applies the response only when this is 0.
         */
        public Uint32 result;    //result为0为成功，其他失败
        public String bssCode;   //平台唯一标识码
        public Int64 bssVersion; //版本号
        public String bssMode;   //模式值
        public Map<String, String> configs = new HashMap<>();   //服务器下发的配置项
        public Map<String, String> deletes = new HashMap<>();   //服务器下发的要删除的配置项
        public Map<String, String> extendInfo = new HashMap<>();//附带的信息


        @Override
        public String toString() {
            // Readable form used by ConfigImpl's debug logging; the packed form comes from the
            // toString(ByteString) overload.
            return "MobConfigResponseMsg{"
                    + "result=" + result
                    + ", bssCode='" + bssCode + '\''
                    + ", bssVersion=" + bssVersion
                    + ", bssMode='" + bssMode + '\''
                    + ", configs=" + configs
                    + ", deletes=" + deletes
                    + ", extendInfo=" + extendInfo
                    + '}';
        }

        @Override
        public Uint32 getMaxType() {
            return ConfigProtocol.ServiceType.configService;
        }

        @Override
        public Uint32 getMinType() {
            return ConfigProtocol.MsgType.responseType;
        }

        @Override
        public void toString(ByteString byteString) {
            // result goes first, then the identity fields, then the three maps in the order
            // configs, deletes, extendInfo; unString reads back in exactly this order.
            Pack pack = new Pack();
            pack.push(result);
            pack.push(bssCode);
            pack.push(bssVersion);
            pack.push(bssMode);
            MarshalContainer.marshalMapStringString(pack, configs);
            MarshalContainer.marshalMapStringString(pack, deletes);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            byteString.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {
            // Mirrors the push order above field by field, filling the three maps the object
            // already holds.
            Unpack unpack = new Unpack(byteString.getBytes());
            result = unpack.popUint32();
            bssCode = unpack.popString();
            bssVersion = unpack.popInt64();
            bssMode = unpack.popString();
            UnmarshalContainer.unmarshalMapStringString(unpack, configs);
            UnmarshalContainer.unmarshalMapStringString(unpack, deletes);
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }
    }

    /**广播消息*/
    public static class ConfigBroadcastMsg implements RangedProtocolMessage {
        public String bssCode;       //平台唯一标识码
        public Int64 bssVersion;     //版本号
        public Uint32 interval;      //轮询时间间隔

        @Override
        public String toString() {
            return "MobConfigBroadcastMsg{"
                    + "bssCode='" + bssCode + '\''
                    + ", bssVersion=" + bssVersion
                    + ", interval=" + interval
                    + '}';
        }

        @Override
        public Uint32 getMaxType() {
            return ConfigProtocol.ServiceType.configService;
        }

        @Override
        public Uint32 getMinType() {
            return ConfigProtocol.MsgType.requestType;
        }

        @Override
        public void toString(ByteString byteString) {
            // Three fields only. ConfigImpl reads interval as whole seconds and uses it as the
            // bound for a random request delay.
            Pack pack = new Pack();
            pack.push(bssCode);
            pack.push(bssVersion);
            pack.push(interval);
            byteString.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {
            Unpack unpack = new Unpack(byteString.getBytes());
            bssCode = unpack.popString();
            bssVersion = unpack.popInt64();
            interval = unpack.popUint32();
        }
    }
}
