/*
 * Defines the channel messages under service 3110: join, member list, status and channel info,
 * each named by the (service, command) pair from getMaxType and getMinType. register() passes all
 * six classes to EntRegistry. Requests build their body in toString(ByteString) by pushing fields
 * into a Pack in a fixed order and handing its bytes to the buffer. Replies parse
 * unString(ByteString) by popping the same fields in the same order. Map fields are created up
 * front because the container helpers read from, or write into, the instance passed to them.
 */
package com.garvato.core.protocol;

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
 * 频道协议定义，索引名称，ID等都在这里了。
 *
 */
public class ChannelProtocols {

    // 协议注册
    public static void register() {
        // Every message class of this file is listed: command numbers 1 to 4 and 209 to 210, all
        // under service 3110.
        EntRegistry.register(PChannelJoinRequest.class, PChannelJoinResponse.class, PChannelMembersRequest.class,
                PChannelStatusRequest.class, PChannelInfoRequest.class, PChannelInfoResponse.class);
    }

    /**
     * One service number shared by all channel messages, so each message is told apart only by its
     * command number.
     */
    public static final class ChannelServiceIds {
        // 频道服务号
        public final static Uint32 SERVICE_ID = new Uint32(3110);
    }

    // 频道服务的协议定义
    public static class ChannelCmdIds {
        // 加入频道请求
        public final static Uint32 JOIN_REQUEST = new Uint32(1);
        // 加入频道返回
        public final static Uint32 JOIN_RESPONSE = new Uint32(2);
        // 获取频道成员列表
        public final static Uint32 MEMBERS_REQUEST = new Uint32(3);
        // 频道状态请求
        public final static Uint32 STATUS_REQUEST = new Uint32(4);
        // 频道信息请求
        public final static Uint32 INFO_REQUEST = new Uint32(209);
        // 频道信息返回
        public final static Uint32 INFO_RESPONSE = new Uint32(210);
    }

    /**
     * 请求加入频道
     */
    public static class PChannelJoinRequest implements RangedProtocolMessage {
        // 板块子协议号
        public static final Uint32 serviceId = ChannelServiceIds.SERVICE_ID;
        // 协议序号号
        public static final Uint32 cmdId = ChannelCmdIds.JOIN_REQUEST;
        // 频道ID
        public Uint32 channelId = new Uint32(0);
        // 扩展信息
        public Map<String, String> extendInfo = new HashMap<String, String>();

        /**
         * With getMinType this gives the pair (3110, 1) for the join request.
         */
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
            // The body layout is channelId as a Uint32, then the extendInfo map, and the peer must
            // read them in that order.
            Pack marshaller = new Pack();
            marshaller.push(channelId);
            MarshalContainer.marshalMapStringString(marshaller, extendInfo);
            // The buffer is written only here, after every field has been pushed into the Pack.
            outbuf.setBytes(marshaller.toBytes());

        }

        /**
         * Empty, so this class does not decode, and an instance keeps its field defaults.
         */
        @Override
        public void unString(ByteString inbuf) {
        }
    }

    /**
     * 加入频道返回
     */
    public static class PChannelJoinResponse implements RangedProtocolMessage {
        // 板块子协议号
        public static final Uint32 serviceId = ChannelServiceIds.SERVICE_ID;
        // 协议序号号
        public static final Uint32 cmdId = ChannelCmdIds.JOIN_RESPONSE;

        // 错误号
        public Uint32 errCode = new Uint32(0);
        // 频道ID
        public Uint32 channelId = new Uint32(0);
        // 扩展信息
        public Map<String, String> extendInfo = new HashMap<String, String>();
        // 成员信息
        public Map<String, String> memberInfo = new HashMap<String, String>();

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
            // Fields are popped in wire order: errCode, channelId, then two maps. Each pop
            // advances the Unpack, so reordering would shift every later field.
            errCode = unpack.popUint32();
            channelId = unpack.popUint32();
            // The two maps are read back to back and told apart only by position: extendInfo
            // first, then memberInfo.
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
            UnmarshalContainer.unmarshalMapStringString(unpack, memberInfo);
        }

        @Override
        public void toString(ByteString buf) {
        }
    }

    /**
     * 请求频道人员列表
     */
    public static class PChannelMembersRequest implements RangedProtocolMessage {
        // 板块子协议号
        public static final Uint32 serviceId = ChannelServiceIds.SERVICE_ID;
        // 协议序号号
        public static final Uint32 cmdId = ChannelCmdIds.MEMBERS_REQUEST;

        // 扩展信息
        public Map<String, String> extendInfo;
        // 成员扩展信息
        public Map<String, String> memberExtendInfo;

        /**
         * Both maps are created so toString(ByteString) can marshal them even when the caller adds
         * no entries.
         */
        public PChannelMembersRequest() {
            this.extendInfo = new HashMap<String, String>();
            this.memberExtendInfo = new HashMap<String, String>();
        }

        @Override
        public void unString(ByteString outbuf) {
        }

        @Override
        public void toString(ByteString outbuf) {
            Pack marshaller = new Pack();
            // The body carries two maps and no channel id: extendInfo first, then
            // memberExtendInfo.
            MarshalContainer.marshalMapStringString(marshaller, extendInfo);
            MarshalContainer.marshalMapStringString(marshaller, memberExtendInfo);
            outbuf.setBytes(marshaller.toBytes());
        }

        @Override
        public Uint32 getMaxType() {
            return serviceId;
        }

        @Override
        public Uint32 getMinType() {
            return cmdId;
        }
    }

    /**
     * 频道状态
     */
    public static class PChannelStatusRequest implements RangedProtocolMessage {
        // 板块子协议号
        public static final Uint32 serviceId = ChannelServiceIds.SERVICE_ID;
        // 协议序号号
        public static final Uint32 cmdId = ChannelCmdIds.STATUS_REQUEST;

        /**
         * The constructor leaves this unset, so it stays null until unString pops a value into it.
         */
        public Uint32 channelId;
        // 扩展信息
        public Map<String, String> extendInfo;


        public PChannelStatusRequest() {
            this.extendInfo = new HashMap<String, String>();
        }

        @Override
        public void toString(ByteString outbuf) {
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
            // channelId is read as a Uint32 before the map, and the map entries go into the
            // instance made by the constructor.
            channelId = unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }
    }

    /**
     * 请求频道信息
     */
    public static class PChannelInfoRequest implements RangedProtocolMessage {
        // 板块子协议号
        public static final Uint32 serviceId = ChannelServiceIds.SERVICE_ID;
        // 协议序号号
        public static final Uint32 cmdId = ChannelCmdIds.INFO_REQUEST;

        public Uint32 channelId;
        // 扩展信息
        public Map<String, String> extendInfo;

        /**
         * With these defaults, a request sent without setting anything encodes channel 0 followed
         * by a map with no entries.
         */
        public PChannelInfoRequest() {
            this.channelId = new Uint32(0);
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
        public void toString(ByteString buf) {
            Pack marshaller = new Pack();
            // Same layout as the join request (Uint32 channelId, then the map), but under command
            // 209 instead of 1.
            marshaller.push(channelId);
            MarshalContainer.marshalMapStringString(marshaller, extendInfo);
            buf.setBytes(marshaller.toBytes());
        }

        @Override
        public void unString(ByteString buf) {
        }
    }

    /**
     * 请求频道信息返回
     */
    public static class PChannelInfoResponse implements RangedProtocolMessage {
        // 板块子协议号
        public static final Uint32 serviceId = ChannelServiceIds.SERVICE_ID;
        // 协议序号号
        public static final Uint32 cmdId = ChannelCmdIds.INFO_RESPONSE;

        // 错误码
        public Uint32 errCode;
        public Uint32 channelId;
        public Uint32 flags;
        // 扩展信息
        public Map<String, String> extendInfo;

        /**
         * Every field gets a value, so a reader before unString sees zeros and an empty map rather
         * than null.
         */
        public PChannelInfoResponse() {
            errCode = new Uint32(0);
            channelId = new Uint32(0);
            flags = new Uint32(0);
            extendInfo = new HashMap<String, String>();
        }

        @Override
        public void toString(ByteString buf) {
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
            // The order is errCode, channelId, flags, then the map. flags is kept as a raw Uint32,
            // and its bits are not read apart here.
            errCode = unpack.popUint32();
            channelId = unpack.popUint32();
            flags = unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }
    }
}
