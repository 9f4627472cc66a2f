/*
 * Defines the extend-info messages, which all use service number 0x60 (96 decimal), and passes the
 * request/reply pair to EntRegistry. Each message returns its service number from getMaxType and
 * its command number from getMinType, and the pair names the message: request (0x60, 304), reply
 * (0x60, 305), timestamp reply (0x60, 307). Requests build their body in toString(ByteString)
 * through a Pack. Replies parse unString(ByteString) by popping fields in the order the peer wrote
 * them, so field order is the wire contract.
 */
package com.garvato.core.extendinfo;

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

/**
 * <p/>
 * 扩展信息协议定义，索引名称，ID等都在这里了。
 * <p/>
 */
public class ExtendProtocols {

    // 协议注册
    public static void register() {
		// Only these two classes are passed; ServerTimestampRsp is not among them.
		EntRegistry.register(PExtendInfoRequest.class, PExtendInfoResponse.class);
    }

    /**
     * Holds the single service number that every message class in this file returns from
     * getMaxType.
     */
    public static final class ExtendServiceIds {
        // 服务号
        public final static Uint32 SERVICE_ID = new Uint32(0x60);
    }

    // 协议号定义
    public static class ExtendCmdIds {
        // 查ext req
        public final static Uint32 EXTEND_INFO_REQUEST = new Uint32(304);
        // ext rsp
        public final static Uint32 EXTEND_INFO_RESPONSE = new Uint32(305);
    }

    public static class PExtendInfoRequest implements RangedProtocolMessage {
        // 板块子协议号
        public static final Uint32 serviceId = ExtendServiceIds.SERVICE_ID;
        // 协议序号号
        public static final Uint32 cmdId = ExtendCmdIds.EXTEND_INFO_REQUEST;
        // 扩展信息
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getMaxType() {
            return serviceId;
        }

        @Override
        public Uint32 getMinType() {
            return cmdId;
        }

        @Override
        public void toString(ByteString outbuf) {
            Pack marshaller = new Pack();
            // The body is only the map, with no id in front of it, so the reply's leading uid has
            // no counterpart in the request.
            MarshalContainer.marshalMapStringString(marshaller, extendInfo);
            outbuf.setBytes(marshaller.toBytes());

        }

        @Override
        public void unString(ByteString inbuf) {
        }
    }

    public static class PExtendInfoResponse implements RangedProtocolMessage {
        // 板块子协议号
        public static final Uint32 serviceId = ExtendServiceIds.SERVICE_ID;
        // 协议序号号
        public static final Uint32 cmdId = ExtendCmdIds.EXTEND_INFO_RESPONSE;

        public Int64 uid;
        public Map<String, String> extendInfo;//扩展信息

        /**
         * The map is created here because unString fills the instance it is given; without it the
         * field would be null.
         */
        public PExtendInfoResponse() {
            this.extendInfo = new HashMap<String, String>();

        }

        @Override
        public Uint32 getMaxType() {
            return serviceId;
        }

        @Override
        public Uint32 getMinType() {
            return cmdId;
        }

        @Override
        public void unString(ByteString buf) {
            Unpack unpack = new Unpack(buf.getBytes());
            // uid is popped before the map. Unpack reads in sequence, so swapping these two reads
            // would misparse both.
            uid = unpack.popInt64();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public void toString(ByteString buf) {
        }
    }

    /**
     * 服务器时间戳应答的协议号（ShareInfoCoreImpl 按它匹配）。这套代码里没有发出时间戳请求的地方，
     * 号码也没有出现在别处：取本文件的服务号，命令号紧接扩展信息应答之后，且不注册到映射表，
     * 所以不会与别的消息相撞。
     */
    public static final class MaxType {
        public final static Uint32 TIMESTAMP_MAX = ExtendServiceIds.SERVICE_ID;
    }

    public static final class MinType {
        public final static Uint32 TIMESTAMP_RSP = new Uint32(307);
    }

    /**
     * 服务器时间戳应答：内容只有服务器时间（秒）。
     */
    public static class ServerTimestampRsp implements RangedProtocolMessage {
        /**
         * Starts at 0 so a read before unString sees a number, not null; unString then replaces it
         * with the popped object.
         */
        public Int64 serverTimestamp = new Int64(0);

        @Override
        public Uint32 getMaxType() {
            return MaxType.TIMESTAMP_MAX;
        }

        @Override
        public Uint32 getMinType() {
            return MinType.TIMESTAMP_RSP;
        }

        @Override
        public void unString(ByteString buf) {
            Unpack unpack = new Unpack(buf.getBytes());
            // The whole body is this one Int64; nothing else is read.
            serverTimestamp = unpack.popInt64();
        }

        @Override
        public void toString(ByteString buf) {
        }
    }
}
