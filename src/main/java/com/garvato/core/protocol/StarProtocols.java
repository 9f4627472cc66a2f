/*
 * Defines the star messages: star status and list under service 3118, detail and search under
 * 3119, star info under 3301, certificate and real-name certificate lookups under 3306, and the
 * singer check under 3124. register() passes every message class to EntRegistry; CertificateStatus
 * is not a message and is only read as an element of a list. Each class returns its service from
 * getMaxType and its command from getMinType. Command numbers repeat across services (0x01 is both
 * STAR_STATUS_REQ under 3118 and STAR_INFO_REQ under 3301), so only the pair identifies a message.
 * Requests encode in toString(ByteString) and replies decode in unString(ByteString), in field
 * order.
 */
package com.garvato.core.protocol;

import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;
import com.garvato.core.ent.EntRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StarProtocols {

    // 协议注册
    public static void register() {
        // Sixteen classes, one request and one reply for each of the eight exchanges. A new
        // message class has to be added to this list to reach EntRegistry.register like the
        // others.
        EntRegistry.register(PStarSearchReq.class, PStarSearchRsp.class, PStarStatusReq.class, PStarStatusRsp.class,
                PStarListReq.class, PStarListRsp.class, PStarDetailReq.class, PStarDetailRsp.class,
                PStarInfoReq.class, PStarInfoRsp.class, PFindCertificateStatusReq.class, PFindCertificateStatusRsp.class,
                PFindRealNameCertificateStatusReq.class, PFindRealNameCertificateStatusRsp.class, PQuerySingerIsStarReq.class, PQuerySingerIsStarRsp.class);
    }

    // 判断明星请求
    public static class PStarStatusReq implements RangedProtocolMessage {
        // 版块子协议号
        public static final Uint32 serviceId = StarServiceIds.TYPE_1;
        // 协议序号号
        public static final Uint32 cmdId = StarCmdIds.STAR_STATUS_REQ;

        /**
         * uid travels as a String, and push is picked by the field's static type. Changing this to
         * Uint32, as PQuerySingerIsStarReq uses, would select another push overload and change the
         * encoded body.
         */
        public String uid = "0";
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
        public void toString(ByteString buf) {
            Pack marshaller = new Pack();
            // The body is the uid string, then the extendInfo map.
            marshaller.push(uid);
            MarshalContainer.marshalMapStringString(marshaller, extendInfo);
            buf.setBytes(marshaller.toBytes());
        }

        /**
         * Empty, so this class never parses a body, and received instances keep their defaults.
         */
        @Override
        public void unString(ByteString buf) {

        }

    }

    /**
     * Reply to PStarStatusReq (3118/0x02). The list, detail, search and info replies below parse
     * the same five fields in the same order.
     */
    public static class PStarStatusRsp implements RangedProtocolMessage {
        // 版块子协议号
        public static final Uint32 serviceId = StarServiceIds.TYPE_1;
        // 协议序号号
        public static final Uint32 cmdId = StarCmdIds.STAR_STATUS_RSP;
        /**
         * The defaults "0", "0" and "" stay in place until unString overwrites them, so reads
         * before decoding see those strings rather than null.
         */
        public String uid = "0";
        // 是否是明星
        public String type = "0";
        // 明星姓名
        public String name = "";


        /**
         * The first of two maps. starExtendInfo is decoded right after it, and the two are told
         * apart only by position.
         */
        public Map<String, String> extendInfo = new HashMap<String, String>();

        // 明星扩展信息
        public Map<String, String> starExtendInfo = new HashMap<String, String>();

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
            // Three strings are popped in order (uid, type, name), then extendInfo and
            // starExtendInfo. Dropping or moving any pop would misalign everything after it.
            uid = unpack.popString();
            type = unpack.popString();
            name = unpack.popString();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
            UnmarshalContainer.unmarshalMapStringString(unpack, starExtendInfo);
        }
    }

    /**
     * Star list request, 3118/0x03. Its leading string is the type rather than a uid.
     */
    public static class PStarListReq implements RangedProtocolMessage {
        // 板块子协议号
        public static final Uint32 serviceId = StarServiceIds.TYPE_1;
        // 协议序号号
        public static final Uint32 cmdId = StarCmdIds.STAR_LIST_REQ;
        /**
         * If the caller never sets type, the default "0" is what gets sent.
         */
        public String type = "0";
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
        public void unString(ByteString buf) {

        }

        @Override
        public void toString(ByteString buf) {
            Pack marshaller = new Pack();
            // The body is the type string, then the map.
            marshaller.push(type);
            MarshalContainer.marshalMapStringString(marshaller, extendInfo);
            buf.setBytes(marshaller.toBytes());
        }

    }

    /**
     * Parses exactly like PStarStatusRsp (uid, type, name, two maps) but answers command 0x04.
     */
    public static class PStarListRsp implements RangedProtocolMessage {
        // 板块子协议号
        public static final Uint32 serviceId = StarServiceIds.TYPE_1;
        // 协议序号号
        public static final Uint32 cmdId = StarCmdIds.STAR_LIST_RSP;
        public String uid = "0";
        // 是否是明星
        public String type = "0";
        // 明星姓名
        public String name = "";


        public Map<String, String> extendInfo = new HashMap<String, String>();

        // 明星扩展信息
        public Map<String, String> starExtendInfo = new HashMap<String, String>();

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
            uid = unpack.popString();
            type = unpack.popString();
            name = unpack.popString();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
            UnmarshalContainer.unmarshalMapStringString(unpack, starExtendInfo);
        }
    }

    /**
     * Same body as PStarStatusReq (uid string, then map), but sent to service 3119 with command
     * 607.
     */
    public static class PStarDetailReq implements RangedProtocolMessage {
        // 板块子协议号
        public static final Uint32 serviceId = StarServiceIds.TYPE_2;
        // 协议序号号
        public static final Uint32 cmdId = StarCmdIds.STAR_DETAIL_REQ;
        public String uid = "0";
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
        public void unString(ByteString buf) {

        }

        @Override
        public void toString(ByteString buf) {
            Pack marshaller = new Pack();
            // The uid string comes first and the map second. The detail reply starts with a uid
            // string too.
            marshaller.push(uid);
            MarshalContainer.marshalMapStringString(marshaller, extendInfo);
            buf.setBytes(marshaller.toBytes());
        }
    }

    /**
     * Detail reply, 3119/608, read with the shared uid/type/name/two-map layout.
     */
    public static class PStarDetailRsp implements RangedProtocolMessage {
        // 板块子协议号
        public static final Uint32 serviceId = StarServiceIds.TYPE_2;
        // 协议序号号
        public static final Uint32 cmdId = StarCmdIds.STAR_DETAIL_RSP;
        public String uid = "0";
        // 是否是明星
        public String type = "0";
        // 明星姓名
        public String name = "";


        public Map<String, String> extendInfo = new HashMap<String, String>();

        // 明星扩展信息
        public Map<String, String> starExtendInfo = new HashMap<String, String>();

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
            uid = unpack.popString();
            type = unpack.popString();
            name = unpack.popString();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
            UnmarshalContainer.unmarshalMapStringString(unpack, starExtendInfo);
        }
    }

    /**
     * Search request, 3119/605. The keyword takes the place of the uid as the leading string.
     */
    public static class PStarSearchReq implements RangedProtocolMessage {
        // 板块子协议号
        public static final Uint32 serviceId = StarServiceIds.TYPE_2;
        // 协议序号号
        public static final Uint32 cmdId = StarCmdIds.STAR_SEARCH_REQ;
        // 搜索关键字
        public String keyword = "0";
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
        public void unString(ByteString buf) {

        }

        @Override
        public void toString(ByteString buf) {
            Pack marshaller = new Pack();
            // keyword defaults to "0", so a search that is never given a keyword still sends that
            // string.
            marshaller.push(keyword);
            MarshalContainer.marshalMapStringString(marshaller, extendInfo);
            buf.setBytes(marshaller.toBytes());
        }
    }

    /**
     * Implements ChannelProtocol rather than RangedProtocolMessage directly. ChannelProtocol
     * extends RangedProtocolMessage, so this class provides the same overrides and is listed in
     * register() like the rest.
     */
    public static class PStarSearchRsp implements ChannelProtocol {
        // 板块子协议号
        public static final Uint32 serviceId = StarServiceIds.TYPE_2;
        // 协议序号号
        public static final Uint32 cmdId = StarCmdIds.STAR_SEARCH_RSP;
        public String uid = "0";
        // 是否是明星
        public String type = "0";
        // 明星姓名
        public String name = "";


        public Map<String, String> extendInfo = new HashMap<String, String>();

        // 明星扩展信息
        public Map<String, String> starExtendInfo = new HashMap<String, String>();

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
            // Same pop order as the other star replies, so a body shared with them would parse the
            // same way.
            uid = unpack.popString();
            type = unpack.popString();
            name = unpack.popString();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
            UnmarshalContainer.unmarshalMapStringString(unpack, starExtendInfo);
        }
    }

    /**
     * Five service numbers. StarCmdIds groups the command numbers under a comment naming the
     * service each one belongs to.
     */
    public final static class StarServiceIds {
        public final static Uint32 TYPE_1 = new Uint32(3118); // 明星校验
        public final static Uint32 TYPE_2 = new Uint32(3119); // 明星搜索
        public final static Uint32 TYPE_3 = new Uint32(3301); // 明星信息
        public final static Uint32 TYPE_4 = new Uint32(3306); // 认证及实名认证
        public final static Uint32 TYPE_5 = new Uint32(3124); // 判断用户uid是否明星
    }

    // 协议序号定义
    public final static class StarCmdIds {
        //3118
        public final static Uint32 STAR_STATUS_REQ = new Uint32(0x01);// 判断明星请求
        /**
         * Pairs with 0x01 above. The same two numbers come back under 3301, so they are unique
         * only together with the service.
         */
        public final static Uint32 STAR_STATUS_RSP = new Uint32(0x02);// 判断明星返回
        public final static Uint32 STAR_LIST_REQ = new Uint32(0x03);// 获取明星列表请求
        public final static Uint32 STAR_LIST_RSP = new Uint32(0x04);// 获取明星列表返回
        //3119
        public final static Uint32 STAR_SEARCH_REQ = new Uint32(605); //搜索明星请求
        /**
         * Service 3119 uses commands 605 to 608, while 3118 uses 0x01 to 0x04.
         */
        public final static Uint32 STAR_SEARCH_RSP = new Uint32(606); //搜索明星返回
        public final static Uint32 STAR_DETAIL_REQ = new Uint32(607); //获取明星详情请求
        public final static Uint32 STAR_DETAIL_RSP = new Uint32(608); // 获取明星详情返回

        //3301
        public final static Uint32 STAR_INFO_REQ = new Uint32(0x01);// 明星信息请求
        /**
         * Same values as STAR_STATUS_REQ/RSP; only service 3301 keeps these apart from them.
         */
        public final static Uint32 STAR_INFO_RSP = new Uint32(0x02);// 明星信息返回

        //3306
        public final static Uint32 FIND_CERT_STATUS_REQ = new Uint32(0x05);        //查询认证信息请求
        /**
         * Service 3306 carries two lookups: certificate status at 0x05/0x06 and real-name status
         * at 0x07/0x08.
         */
        public final static Uint32 FIND_CERT_STATUS_RSP = new Uint32(0x06);        //查询认证信息返回
        public final static Uint32 FIND_REAL_NAME_CERT_STATUS_REQ = new Uint32(0x07);        //查询实名认证信息请求
        public final static Uint32 FIND_REAL_NAME_CERT_STATUS_RSP = new Uint32(0x08);        //查询实名认证信息返回

        //3124
        public final static Uint32 QUERY_SINGER_IS_STAR_REQ = new Uint32(341);        //查询用户uid是不是明星
        /**
         * Request and reply numbers are consecutive here (341, 342), as in every pair in this
         * class.
         */
        public final static Uint32 QUERY_SINGER_IS_STAR_RSP = new Uint32(342);        //查询用户uid是不是明星
    }

    /**
     * Star info request, 3301/0x01. Its body matches PStarStatusReq: uid string, then map.
     */
    public static class PStarInfoReq implements RangedProtocolMessage {
        // 版块子协议号
        public static final Uint32 serviceId = StarServiceIds.TYPE_3;
        // 协议序号号
        public static final Uint32 cmdId = StarCmdIds.STAR_INFO_REQ;

        public String uid = "0";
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
        public void unString(ByteString buf) {

        }

        @Override
        public void toString(ByteString buf) {
			Pack marshaller = new Pack();
			// The uid string is pushed first and the map after it, the same order PStarInfoRsp
			// uses to read its leading uid.
			marshaller.push(uid);
			MarshalContainer.marshalMapStringString(marshaller, extendInfo);
			buf.setBytes(marshaller.toBytes());
        }
    }

    /**
     * Info reply, 3301/0x02, decoded with the shared uid/type/name/two-map layout.
     */
    public static class PStarInfoRsp implements RangedProtocolMessage {
        // 板块子协议号
        public static final Uint32 serviceId = StarServiceIds.TYPE_3;
        // 协议序号号
        public static final Uint32 cmdId = StarCmdIds.STAR_INFO_RSP;
        public String uid = "0";
        // 是否是明星
        public String type = "0";
        // 明星姓名
        public String name = "";


        public Map<String, String> extendInfo = new HashMap<String, String>();

        // 明星扩展信息
        public Map<String, String> starExtendInfo = new HashMap<String, String>();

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
            uid = unpack.popString();
            type = unpack.popString();
            name = unpack.popString();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
            UnmarshalContainer.unmarshalMapStringString(unpack, starExtendInfo);

        }
    }

    /**
     * Asks service 3306 for the real-name certificate status of several users in one message. The
     * body is a list of Uint64 ids followed by the map.
     */
    public static class PFindRealNameCertificateStatusReq implements RangedProtocolMessage {
        public static final Uint32 serviceId = StarServiceIds.TYPE_4;
        public static final Uint32 cmdId = StarCmdIds.FIND_REAL_NAME_CERT_STATUS_REQ;

        /**
         * Starts empty and is filled by the caller. Ids here are 64-bit, while other requests in
         * this file carry uid as a String or a Uint32.
         */
        public List<Uint64> vuids = new ArrayList<Uint64>();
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
        public void unString(ByteString inbuf) {
        }

        @Override
        public void toString(ByteString outbuf) {
            Pack marshaller = new Pack();
            // The id list goes first, then extendInfo. In the reply, each CertificateStatus
            // element carries its own uid.
            MarshalContainer.marshalColUint64(marshaller, vuids);
            MarshalContainer.marshalMapStringString(marshaller, extendInfo);
            outbuf.setBytes(marshaller.toBytes());
        }

        /**
         * Text form for logs, separate from toString(ByteString), which writes the wire body.
         */
        @Override
        public String toString() {
            return "FindRealNameCertificateStatusReq { vuids = " + vuids + ", extendInfo = " + extendInfo + " }";
        }
    }

    public static class PFindRealNameCertificateStatusRsp implements RangedProtocolMessage {
        public static final Uint32 serviceId = StarServiceIds.TYPE_4;
        public static final Uint32 cmdId = StarCmdIds.FIND_REAL_NAME_CERT_STATUS_RSP;

        /**
         * errCode and errMsg lead the body, and their defaults stand until unString overwrites
         * them.
         */
        public Uint32 errCode = new Uint32(0);
        public String errMsg = "";
        public List<CertificateStatus> vstatuses = new ArrayList<>();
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
        public void unString(ByteString buf) {
            Unpack unpack = new Unpack(buf.getBytes());
            errCode = unpack.popUint32();
            errMsg = unpack.popString();
            // Fills vstatuses with CertificateStatus elements; CertificateStatus.unmarshall reads
            // each one as a Uint64 uid, then a Uint32 status. The class token tells the helper
            // which type to build.
            UnmarshalContainer.unmarshalColMarshallable(unpack, vstatuses, CertificateStatus.class);
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public void toString(ByteString buf) {
        }

        @Override
        public String toString() {
            // vstatuses.toString() calls each element's toString, so the log line shows uid and
            // status for every entry.
            return "FindRealNameCertificateStatusRsp { errcode = " + errCode + ", errmsg = " + errMsg + ", vstatuses = " + vstatuses.toString() + ", extendInfo = " + extendInfo + " }";
        }
    }

    /**
     * Same body and field types as the real-name request. Only its command, 0x05 instead of 0x07,
     * tells the two apart.
     */
    public static class PFindCertificateStatusReq implements RangedProtocolMessage {
        public static final Uint32 serviceId = StarServiceIds.TYPE_4;
        public static final Uint32 cmdId = StarCmdIds.FIND_CERT_STATUS_REQ;

        public List<Uint64> vuids = new ArrayList<Uint64>();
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
        public void unString(ByteString inbuf) {
        }

        @Override
        public void toString(ByteString outbuf) {
            Pack marshaller = new Pack();
            // The Uint64 id list is pushed before the map, matching the real-name request byte for
            // byte apart from the command.
            MarshalContainer.marshalColUint64(marshaller, vuids);
            MarshalContainer.marshalMapStringString(marshaller, extendInfo);
            outbuf.setBytes(marshaller.toBytes());
        }

        @Override
        public String toString() {
            return "FindCertificateStatusReq { vuids = " + vuids + ", extendInfo = " + extendInfo + " }";
        }
    }

    /**
     * Identical layout to the real-name reply (errCode, errMsg, status list, map), under command
     * 0x06.
     */
    public static class PFindCertificateStatusRsp implements RangedProtocolMessage {
        public static final Uint32 serviceId = StarServiceIds.TYPE_4;
        public static final Uint32 cmdId = StarCmdIds.FIND_CERT_STATUS_RSP;

        public Uint32 errCode = new Uint32(0);
        public String errMsg = "";
        public List<CertificateStatus> vstatuses = new ArrayList<>();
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
        public void unString(ByteString buf) {
            Unpack unpack = new Unpack(buf.getBytes());
            errCode = unpack.popUint32();
            errMsg = unpack.popString();
            // The status list sits between errMsg and the map, so it must be read fully before the
            // map starts.
            UnmarshalContainer.unmarshalColMarshallable(unpack, vstatuses, CertificateStatus.class);
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public void toString(ByteString buf) {
        }

        @Override
        public String toString() {
            return "FindCertificateStatusRsp { errcode = " + errCode + ", errmsg = " + errMsg + ", vstatuses = " + vstatuses.toString() + ", extendInfo = " + extendInfo + " }";
        }
    }

    /**
     * Service 3124, command 341. The uid is a Uint32 here, not the String used by the 3118 and
     * 3301 requests, so the bytes differ even for the same id.
     */
    public static class PQuerySingerIsStarReq implements RangedProtocolMessage {
        // 板块子协议号
        public static final Uint32 serviceId = StarServiceIds.TYPE_5;
        // 协议序号号
        public static final Uint32 cmdId = StarCmdIds.QUERY_SINGER_IS_STAR_REQ;

        public Uint32 uid = new  Uint32(0);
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
        public void unString(ByteString buf) {

        }

        @Override
        public void toString(ByteString buf) {
			Pack marshaller = new Pack();
			// The body is the Uint32 uid, then the map.
			marshaller.push(uid);
			MarshalContainer.marshalMapStringString(marshaller, extendInfo);
			buf.setBytes(marshaller.toBytes());
        }

        @Override
        public String toString() {
            return "PQuerySingerIsStarReq{" +
                    "uid=" + uid +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    public static class PQuerySingerIsStarRsp implements RangedProtocolMessage {
        // 板块子协议号
        public static final Uint32 serviceId = StarServiceIds.TYPE_5;
        // 协议序号号
        public static final Uint32 cmdId = StarCmdIds.QUERY_SINGER_IS_STAR_RSP;

        public Uint32 result;
        public Uint32 uid ;
        public Uint32 state;
        public Map<String, String> extendInfo;

        /**
         * Every field gets a value, so fields read before unString are 0 and an empty map rather
         * than null. unString replaces the three Uint32 objects and fills this same map.
         */
        public PQuerySingerIsStarRsp() {
            result = new Uint32(0);
            uid = new Uint32(0);
            state = new Uint32(0);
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
            // Three Uint32 values come in order (result, uid, state), then the map. result and
            // state are stored as raw numbers and not interpreted here.
            result = unpack.popUint32();
            uid = unpack.popUint32();
            state = unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public String toString() {
            return "PQuerySingerIsStarRsp{" +
                    "result=" + result +
                    ", uid=" + uid +
                    ", state=" + state +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * One element of the status list in both certificate replies. marshall writes nothing, so this
     * type is only decoded, never encoded.
     */
    public static class CertificateStatus implements Marshallable {
        public Uint64 uid = new Uint64(0);
        public Uint32 status = new Uint32(0);

        @Override
        public void marshall(Pack pack) {

        }

        @Override
        public void unmarshall(Unpack unpack) {
            // uid (Uint64) is popped before status (Uint32). This order must match each element's
            // layout inside the list, or every later element shifts.
            uid = unpack.popUint64();
            status = unpack.popUint32();
        }

        @Override
        public String toString() {
            return "CertificateStatus{" +
                    "uid=" + uid +
                    ", status=" + status +
                    '}';
        }
    }
}
