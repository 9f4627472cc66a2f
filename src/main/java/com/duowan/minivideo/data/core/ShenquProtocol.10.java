package com.duowan.minivideo.data.core;

import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each nested class is one message. Its sMaxType and sMinType pair identifies it, and the order of
 * push and pop calls in toString(ByteString) and unString is its wire layout. The sender and
 * receiver must agree on that order field by field.
 */
public class ShenquProtocol {

    /**
     * Several messages share one max type. MSG_MAX_MOBILE_USERINFO carries both the total-like and
     * the add-follow messages, and MSG_MAX_MOBILE_UGC_VERSION_1 carries all the topic and barrage
     * messages. Only the min type tells them apart.
     */
    public static final class MsgMaxType {
        public static final Uint32 MSG_MAX_MOBILE_USERINFO = new Uint32(0xc26);//用户信息
        public static final Uint32 MSG_MAX_MOBILE_COMMENT = new Uint32(0x2713);//视频评论
        public static final Uint32 MSG_MAX_MOBILE_UGC_VERSION_1 = new Uint32(0xc2f);
        public static final Uint32 MSG_MAX_MOBILE_TOPIC_VIDEO_LIST = new Uint32(0x1017);//topic
        public static final Uint32 MSG_MAX_MOBILE_TINYVIDEO_ENT = new Uint32(0xc31);
        public static final Uint32 MSG_MAX_MOBILE_TOPIC_SEARCH = new Uint32(0xce7);
        public static final Uint32 MSG_MAX_TYPE_TINYVIDEO_INFO = new Uint32(0x522);// 小视频信息相关
        public static final Uint32 MSG_MAX_TYPE_LIKECOUNT_TOTAL = new Uint32(0x765);
    }

    /**
     * Response only. It is decoded in unString, and toString(ByteString) is left empty because
     * this class is never encoded.
     */
    public static class PVideoQueryTotalLikeRsp implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.TINY_VIDEO_TOTAL_LIKE_RSP;

        /**
         * The defaults keep every field non-null, so an instance has a value for each field even
         * before unString runs.
         */
        public Uint32 result = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Uint32 totalLike = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString byteString) {

        }

        @Override
        public void unString(ByteString byteString) {
            // Unpack reads in sequence with no field tags. The order must be result, uid,
            // totalLike, then the map. Reading one field with the wrong width shifts every field
            // after it.
            Unpack p = new Unpack(byteString.getBytes());
            result = p.popUint32();
            uid = p.popUint32();
            totalLike = p.popUint32();
            UnmarshalContainer.unmarshalMapStringString(p, extendInfo);
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

    }

    /**
     * Request only. It is encoded in toString(ByteString), and unString is empty because this
     * class is never decoded.
     */
    public static class PVideoQueryTotalLikeReq implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.TINY_VIDEO_TOTAL_LIKE_REQ;

        public Uint32 uid = new Uint32(0);
        /**
         * This field is package-private, unlike uid. Code outside this package cannot fill it, so
         * from there it goes out as the empty map it starts with.
         */
        Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString byteString) {
            // The wire order is uid first, then the map. The response echoes uid in the same
            // leading position after result.
            Pack p = new Pack();
            p.push(uid);
            MarshalContainer.marshalMapStringString(p, extendInfo);
            byteString.setBytes(p.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * This has the same layout as PVideoQueryTotalLikeRsp but is routed under
     * MSG_MAX_TYPE_LIKECOUNT_TOTAL. A change to one layout does not carry over to the other.
     */
    public static class PQueryUserTotalLikeRsp implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_TYPE_LIKECOUNT_TOTAL;
        public static final Uint32 sMinType = MsgMinType.QUERY_USER_TOTAL_LIKE_RSP;

        public Uint32 result = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Uint32 totalLike = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString byteString) {

        }

        @Override
        public void unString(ByteString byteString) {
            Unpack p = new Unpack(byteString.getBytes());
            result = p.popUint32();
            uid = p.popUint32();
            totalLike = p.popUint32();
            UnmarshalContainer.unmarshalMapStringString(p, extendInfo);
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

    }

    /**
     * This mirrors PVideoQueryTotalLikeReq byte for byte, and only the type pair differs.
     */
    public static class PQueryUserTotalLikeReq implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_TYPE_LIKECOUNT_TOTAL;
        public static final Uint32 sMinType = MsgMinType.QUERY_USER_TOTAL_LIKE_REQ;

        public Uint32 uid = new Uint32(0);
        Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString byteString) {
            Pack p = new Pack();
            p.push(uid);
            MarshalContainer.marshalMapStringString(p, extendInfo);
            byteString.setBytes(p.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    public static class PVideoAddFollowRsp implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_ADD_FOLLOW_RSP;
        public Uint32 result = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();


        @Override
        public void toString(ByteString byteString) {

        }

        @Override
        public void unString(ByteString byteString) {
            // Only result and then the map are read, with nothing between them. This layout
            // differs from the total-like responses, which read uid after result.
            Unpack p = new Unpack(byteString.getBytes());
            result = p.popUint32();
            UnmarshalContainer.unmarshalMapStringString(p, extendInfo);

        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        /**
         * This overrides Object.toString for logging. It is separate from the toString(ByteString)
         * overload, which does the encoding.
         */
        @Override
        public String toString() {
            return "PVideoAddFollowRsp{" +
                    "result=" + result +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }
    public static class PVideoAddFollowReq implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_ADD_FOLLOW_REQ;

        public Uint32 uid = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString byteString) {
            Pack p = new Pack();
            p.push(uid);
            MarshalContainer.marshalMapStringString(p, extendInfo);
            byteString.setBytes(p.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public String toString() {
            return "PVideoAddFollowReq{" +

                    ", uid=" + uid +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * errorInfo is a string read between two Uint32 fields. topicId and applyUid are Uint64 and
     * are read with popUint64. Reading either one as 32-bit would misalign applyUid and the map
     * after it.
     */
    public static class ContractGroupRsp implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.CONTRACT_GROUP_RSP;

        public Uint32 result = new Uint32(0);
        public String errorInfo = "";
        public Uint32 applyStatus = new Uint32(0);
        public Uint64 topicId = new Uint64(0);
        public Uint64 applyUid = new Uint64(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString byteString) {

        }

        @Override
        public void unString(ByteString byteString) {
            // The order is result, errorInfo, applyStatus, topicId, applyUid, then the map.
            Unpack p = new Unpack(byteString.getBytes());
            result = p.popUint32();
            errorInfo = p.popString();
            applyStatus = p.popUint32();
            topicId = p.popUint64();
            applyUid = p.popUint64();
            UnmarshalContainer.unmarshalMapStringString(p, extendInfo);
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    public static class ContractGroupReq implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.CONTRACT_GROUP_REQ;

        public Uint64 topicId = new Uint64(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString byteString) {
            // topicId is pushed as a Uint64, so it takes eight bytes before the map starts.
            Pack p = new Pack();
            p.push(topicId);
            MarshalContainer.marshalMapStringString(p, extendInfo);
            byteString.setBytes(p.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public String toString() {
            return "ContractGroupReq{" +
                    "topicId=" + topicId +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * This has the same layout as ContractGroupRsp, with isAdmin in the slot where applyStatus
     * sits there.
     */
    public static class TopicAdminRsp implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.TOPIC_ADMIN_RSP;

        public Uint32 result = new Uint32(0);
        public String errorInfo = "";
        public Uint32 isAdmin = new Uint32(0);
        public Uint64 topicId = new Uint64(0);
        public Uint64 applyUid = new Uint64(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString byteString) {

        }

        @Override
        public void unString(ByteString byteString) {
            // The order is result, errorInfo, isAdmin, topicId, applyUid, then the map.
            Unpack p = new Unpack(byteString.getBytes());
            result = p.popUint32();
            errorInfo = p.popString();
            isAdmin = p.popUint32();
            topicId = p.popUint64();
            applyUid = p.popUint64();
            UnmarshalContainer.unmarshalMapStringString(p, extendInfo);
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    public static class TopicAdminReq implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.TOPIC_ADMIN_REQ;

        public Uint64 topicId = new Uint64(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString byteString) {
            Pack p = new Pack();
            p.push(topicId);
            MarshalContainer.marshalMapStringString(p, extendInfo);
            byteString.setBytes(p.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public String toString() {
            return "TopicAdminReq{" +
                    "topicId=" + topicId +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * This is shorter than the other topic responses. It has no status field between errorInfo and
     * topicId.
     */
    public static class TopicImageRsp implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.TOPIC_IMAGE_RSP;

        public Uint32 result = new Uint32(0);
        public String errorInfo = "";
        public Uint64 topicId = new Uint64(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString byteString) {

        }

        @Override
        public void unString(ByteString byteString) {
            Unpack p = new Unpack(byteString.getBytes());
            result = p.popUint32();
            errorInfo = p.popString();
            topicId = p.popUint64();
            UnmarshalContainer.unmarshalMapStringString(p, extendInfo);
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * The fields mix strings and a Uint64, so the positions cannot be reordered without changing
     * the bytes. For example, pushing topicId first would put eight fixed bytes where the receiver
     * expects topicName.
     */
    public static class TopicImageReq implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.TOPIC_IMAGE_REQ;

        public String topicName = "";
        public Uint64 topicId = new Uint64(0);
        public String topicDesc = "";
        public String bannerUrl = "";
        public String topicIcon = "";
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString byteString) {
            // The order is topicName, topicId, topicDesc, bannerUrl, topicIcon, then the map.
            Pack p = new Pack();
            p.push(topicName);
            p.push(topicId);
            p.push(topicDesc);
            p.push(bannerUrl);
            p.push(topicIcon);
            MarshalContainer.marshalMapStringString(p, extendInfo);
            byteString.setBytes(p.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public String toString() {
            return "TopicImageReq{" +
                    "topicName='" + topicName + '\'' +
                    ", topicId=" + topicId +
                    ", topicDesc='" + topicDesc + '\'' +
                    ", bannerUrl='" + bannerUrl + '\'' +
                    ", topicIcon='" + topicIcon + '\'' +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    public static class TopicReportRsp implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.TOPIC_REPORT_RSP;

        public Uint32 result = new Uint32(0);
        public String errorInfo = "";
        public Uint32 initStatus = new Uint32(0);
        public Uint64 topicId = new Uint64(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString byteString) {

        }

        @Override
        public void unString(ByteString byteString) {
            // initStatus is a Uint32 that sits between errorInfo and topicId.
            Unpack p = new Unpack(byteString.getBytes());
            result = p.popUint32();
            errorInfo = p.popString();
            initStatus = p.popUint32();
            topicId = p.popUint64();
            UnmarshalContainer.unmarshalMapStringString(p, extendInfo);
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    public static class TopicReportReq implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.TOPIC_REPORT_REQ;

        public Uint64 topicId = new Uint64(0);
        public String reason = "";
        public Uint64 adminId = new Uint64(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString byteString) {
            // The order is topicId, reason, adminId, then the map. Both ids are Uint64.
            Pack p = new Pack();
            p.push(topicId);
            p.push(reason);
            p.push(adminId);
            MarshalContainer.marshalMapStringString(p, extendInfo);
            byteString.setBytes(p.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    public static class TopicManagerRsp implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.TOPIC_MANAGER_RSP;

        public Uint32 result = new Uint32(0);
        public String errorInfo = "";
        public Map<String, String> extendInfo = new HashMap<>();

        public Uint64 topicId = new Uint64(0);
        public Uint64 resId = new Uint64(0);
        public Uint32 flag = new Uint32(0);

        @Override
        public void toString(ByteString byteString) {

        }

        /**
         * Unlike every other response here, this one reads the map in the middle: result,
         * errorInfo, the map, then topicId, resId and flag.
         */
        @Override
        public void unString(ByteString byteString) {
            // If the map were moved to the end to match the other responses, the map would be
            // decoded from topicId's bytes.
            Unpack p = new Unpack(byteString.getBytes());
            result = p.popUint32();
            errorInfo = p.popString();
            UnmarshalContainer.unmarshalMapStringString(p, extendInfo);
            topicId = p.popUint64();
            resId = p.popUint64();
            flag = p.popUint32();
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * The request puts the map last, while TopicManagerRsp reads it third. The two directions have
     * different layouts even though they share topicId, resId and flag.
     */
    public static class TopicManagerReq implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.TOPIC_MANAGER_REQ;

        public Uint64 topicId = new Uint64(0);
        public Uint64 resId = new Uint64(0);
        public Uint32 flag = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString byteString) {
            // The order is topicId and resId as Uint64, then flag as Uint32, then the map.
            Pack p = new Pack();
            p.push(topicId);
            p.push(resId);
            p.push(flag);
            MarshalContainer.marshalMapStringString(p, extendInfo);
            byteString.setBytes(p.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * itemList is decoded as a collection of ConfigViewItem. Its element layout therefore depends
     * on ConfigViewItem's own decoding, not on code in this file.
     */
    public static class PQueryBarrageConfigRsp implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_BARRAGE_CONFIG_RSP;

        public Uint32 result = new Uint32(0);
        public List<ConfigViewItem> itemList = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString byteString) {

        }

        @Override
        public void unString(ByteString byteString) {
            // The list comes before the map and right after result. Each item is built from
            // ConfigViewItem.class, so that class must be instantiable by the container helper.
            Unpack p = new Unpack(byteString.getBytes());
            result = p.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(p, itemList, ConfigViewItem.class);
            UnmarshalContainer.unmarshalMapStringString(p, extendInfo);
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * The body is only extendInfo. With the default empty map, the request still carries the map's
     * encoding of zero entries rather than no bytes.
     */
    public static class PQueryBarrageConfigReq implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_BARRAGE_CONFIG_REQ;

        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString byteString) {
            Pack p = new Pack();
            MarshalContainer.marshalMapStringString(p, extendInfo);
            byteString.setBytes(p.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }
}
