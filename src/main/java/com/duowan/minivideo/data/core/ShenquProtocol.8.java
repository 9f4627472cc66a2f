package com.duowan.minivideo.data.core;

import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.duowan.baseapi.shenqu.ShenquDetailMarshall;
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
 * Each nested class is one wire message. The pair of max type and min type picks the message, and
 * the push or pop order in toString and unString is its byte layout. Changing that order or a
 * field's width breaks the exchange with the other side.
 */
public class ShenquProtocol {

    /**
     * Max types shared by many messages. Every class in this file except QueryTinyVideoTopicRsp
     * uses MSG_MAX_MOBILE_USERINFO, so for those the min type alone tells them apart.
     */
    public static final class MsgMaxType {
        public static final Uint32 MSG_MAX_MOBILE_USERINFO = new Uint32(3110);
        public static final Uint32 MSG_MAX_MOBILE_COMMENT = new Uint32(10003);
        public static final Uint32 MSG_MAX_MOBILE_UGC_VERSION_1 = new Uint32(3119);
        public static final Uint32 MSG_MAX_MOBILE_TOPIC_VIDEO_LIST = new Uint32(4119);
        public static final Uint32 MSG_MAX_MOBILE_TINYVIDEO_ENT = new Uint32(3121);
        public static final Uint32 MSG_MAX_MOBILE_TOPIC_SEARCH = new Uint32(3303);
        public static final Uint32 MSG_MAX_TYPE_TINYVIDEO_INFO = new Uint32(1314);
        public static final Uint32 MSG_MAX_TYPE_LIKECOUNT_TOTAL = new Uint32(1893);

    }



    /**
     * Reply to QueryShenquFavorCountByIdReq. The layout is result, anchorId and count as 32-bit
     * values, then the extension map.
     */
    public static class QueryShenquFavorCountByIdRsp implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_GET_FAVOR_COUNT_BY_UID_RSP;

        public Uint32 result;
        public Uint32 anchorId;
        public Uint32 count; // 喜欢体统总量
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString bytes) {

        }

        @Override
        public void unString(ByteString bytes) {
            // Fields must be popped in exactly the order the sender wrote them. Swapping two pops,
            // or popping a 64-bit value where a 32-bit one was sent, shifts every field after it.
            Unpack pack = new Unpack(bytes.getBytes());

            this.result = pack.popUint32();
            this.anchorId = pack.popUint32();
            this.count = pack.popUint32();

            // In every message in this file, the string map is the last field.
            UnmarshalContainer.unmarshalMapStringString(pack, extendInfo);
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
     * The request is anchorId, then the extension map. The matching reply is
     * QueryShenquFavorCountByIdRsp.
     */
    public static class QueryShenquFavorCountByIdReq implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_GET_FAVOR_COUNT_BY_UID_REQ;

        /**
         * Starts at zero so toString always has a value to push when the caller sets nothing.
         */
        public Uint32 anchorId = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString bytes) {
            Pack pack = new Pack();
            pack.push(anchorId);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            bytes.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString bytes) {
            // Reads back the same layout toString writes: anchorId first, then the map.
            Unpack pack = new Unpack(bytes.getBytes());
            anchorId = pack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(pack, extendInfo);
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
     * The body is only the extension map. With no keys set, it holds just the encoding of an empty
     * map.
     */
    public static class CheckShenquMyFollowReq implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_CHECK_REQ;

        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString bytes) {
            Pack pack = new Pack();
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            bytes.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString bytes) {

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
     * Layout is result, endflag, a list of ShenquDetailMarshall, then the map. The hot rank,
     * activity rank, PQuery hot rank and latest rank replies share this exact layout and differ
     * only in min type.
     */
    public static class QueryShenquSameSongRsp implements RangedProtocolMessage{

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_SAMESONG_RSP;

        public Uint32 result;
        public Uint32 endflag;
        public List<ShenquDetailMarshall> list = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString bytes) {

        }

        @Override
        public void unString(ByteString bytes) {
            Unpack pack = new Unpack(bytes.getBytes());
            this.result = pack.popUint32();
            this.endflag = pack.popUint32();
            // The list has to be read in full before the map, because the map follows it on the
            // wire.
            UnmarshalContainer.unmarshalColMarshallable(pack, list, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(pack, extendInfo);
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
     * Layout is songname as a string, then offset and count, then the map. songname starts as ""
     * so a string is always pushed.
     */
    public static class QueryShenquSameSongReq implements RangedProtocolMessage{

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_SAMESONG_REQ;

        public String songname = "";
        public Uint32 offset = new Uint32(0);
        public Uint32 count = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString bytes) {
            Pack pack = new Pack();
            pack.push(songname);
            pack.push(offset);
            pack.push(count);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            bytes.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString bytes) {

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
     * Same layout as QueryShenquSameSongRsp. This one only answers to the SHENQU_QUERY_HOT_RSP min
     * type.
     */
    public static class QueryShenquHotRankRsp implements RangedProtocolMessage{

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_HOT_RSP;

        public Uint32 result;
        public Uint32 endflag;
        public List<ShenquDetailMarshall> list = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString bytes) {

        }

        @Override
        public void unString(ByteString bytes) {
            Unpack pack = new Unpack(bytes.getBytes());
            this.result = pack.popUint32();
            this.endflag = pack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(pack, list, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(pack, extendInfo);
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
     * Paging request: offset, then count, then the map. Both numbers start at zero.
     */
    public static class QueryShenquHotRankReq implements RangedProtocolMessage{

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_HOT_REQ;

        public Uint32 offset = new Uint32(0);
        public Uint32 count = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString bytes) {
            Pack pack = new Pack();
            pack.push(offset);
            pack.push(count);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            bytes.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString bytes) {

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
     * Same layout as the other ranked-list replies, routed by SHENQU_QUERY_ACTIVITY_RANK_RSP.
     */
    public static class QueryActivityRankRsp implements RangedProtocolMessage{

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_ACTIVITY_RANK_RSP;

        public Uint32 result;
        public Uint32 endflag;
        public List<ShenquDetailMarshall> list = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString bytes) {

        }

        @Override
        public void unString(ByteString bytes) {
            Unpack pack = new Unpack(bytes.getBytes());
            this.result = pack.popUint32();
            this.endflag = pack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(pack, list, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(pack, extendInfo);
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

    public static class QueryActivityRankReq implements RangedProtocolMessage{

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_ACTIVITY_RANK_REQ;

        public Uint32 offset = new Uint32(0);
        public Uint32 count = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString bytes) {
            Pack pack = new Pack();
            pack.push(offset);
            pack.push(count);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            bytes.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString bytes) {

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
     * Same layout as QueryShenquHotRankRsp, but bound to SHENQU_QUERY_HOTRANK_RSP rather than
     * SHENQU_QUERY_HOT_RSP. Picking the wrong one of the two classes sends the message to a
     * different min type.
     */
    public static class PQueryShenquHotRankRsp implements RangedProtocolMessage{

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_HOTRANK_RSP;

        public Uint32 result;
        public Uint32 endflag;
        public List<ShenquDetailMarshall> list = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString bytes) {

        }

        @Override
        public void unString(ByteString bytes) {
            Unpack pack = new Unpack(bytes.getBytes());
            this.result = pack.popUint32();
            this.endflag = pack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(pack, list, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(pack, extendInfo);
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
     * Same layout as QueryShenquHotRankReq, sent under SHENQU_QUERY_HOTRANK_REQ.
     */
    public static class PQueryShenquHotRankReq implements RangedProtocolMessage{

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_HOTRANK_REQ;

        public Uint32 offset = new Uint32(0);
        public Uint32 count = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString bytes) {
            Pack pack = new Pack();
            pack.push(offset);
            pack.push(count);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            bytes.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString bytes) {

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
     * Same ranked-list layout, routed by SHENQU_QUERY_LATEST_RSP.
     */
    public static class QueryShenquLatestRankRsp implements RangedProtocolMessage{

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_LATEST_RSP;

        public Uint32 result;
        public Uint32 endflag;
        public List<ShenquDetailMarshall> list = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString bytes) {

        }

        @Override
        public void unString(ByteString bytes) {
            Unpack pack = new Unpack(bytes.getBytes());
            this.result = pack.popUint32();
            this.endflag = pack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(pack, list, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(pack, extendInfo);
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
     * Paging request of offset, count and map under SHENQU_QUERY_LATEST_REQ.
     */
    public static class QueryShenquLatestRankReq implements RangedProtocolMessage{

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_LATEST_REQ;

        public Uint32 offset = new Uint32(0);
        public Uint32 count = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString bytes) {
            Pack pack = new Pack();
            pack.push(offset);
            pack.push(count);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            bytes.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString bytes) {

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
     * Unlike the other list replies, this one carries anchorId between result and endflag.
     */
    public static class QueryShenquPublishedRsp implements RangedProtocolMessage{

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_PUBLISHED_RSP;

        /**
         * Values for endflag. Neither is 0, so an endflag of 0 matches neither one.
         */
        public static final Uint32 MOB_ENDFLAG_ISEND = new Uint32(1);  // 已经结束
        public static final Uint32 MOB_ENDFLAG_NOTEND = new Uint32(2);

        public Uint32 result;
        public Uint32 anchorId;
        public Uint32 endflag;
        public List<ShenquDetailMarshall> list = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString bytes) {

        }

        @Override
        public void unString(ByteString bytes) {
            Unpack pack = new Unpack(bytes.getBytes());
            this.result = pack.popUint32();
            // anchorId comes second here. Reading endflag straight after result would put
            // anchorId's value into endflag.
            this.anchorId = pack.popUint32();
            this.endflag = pack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(pack, list, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(pack, extendInfo);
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
     * anchorId comes before the paging fields, mirroring the reply's layout.
     */
    public static class QueryShenquPublishedReq implements RangedProtocolMessage{

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_PUBLISHED_REQ;

        public Uint32 anchorId = new Uint32(0);
        public Uint32 offset = new Uint32(0);
        public Uint32 count = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString bytes) {
            Pack pack = new Pack();
            pack.push(anchorId);
            pack.push(offset);
            pack.push(count);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            bytes.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString bytes) {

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
     * After result, the reply carries refreshFlag, switchKey, start, offset and count in the same
     * order QueryShenquDiscoverTabReq pushes them. Then come endFlag, returnSwitchKey,
     * returnStart, the list and the map.
     */
    public static class QueryShenquDiscoverTabRsp implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_TOP_DISCOVER_TAB_RSP;

        public Uint32 result;
        public Uint32 refreshFlag;
        public String switchKey;
        public Uint32 start;
        public Uint32 offset;
        public Uint32 count;
        public Uint32 endFlag;
        public String returnSwitchKey;
        public Uint32 returnStart;
        public List<ShenquDetailMarshall> list = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString bytes) {

        }

        @Override
        public void unString(ByteString string) {
            Unpack pack = new Unpack(string.getBytes());
            this.result = pack.popUint32();
            this.refreshFlag = pack.popUint32();
            // Strings and numbers alternate here. Popping a string as a number misreads the rest
            // of the message.
            this.switchKey = pack.popString();
            this.start = pack.popUint32();
            this.offset = pack.popUint32();
            this.count = pack.popUint32();
            this.endFlag = pack.popUint32();
            // returnSwitchKey and returnStart are separate fields from switchKey and start above.
            // Both pairs are on the wire.
            this.returnSwitchKey = pack.popString();
            this.returnStart = pack.popUint32();

            UnmarshalContainer.unmarshalColMarshallable(pack, list, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(pack, extendInfo);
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
     * Layout is refreshFlag, switchKey, start, offset, count, then the map. Every field has a
     * default, so nothing unset is pushed.
     */
    public static class QueryShenquDiscoverTabReq implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_TOP_DISCOVER_TAB_REQ;

        public Uint32 refreshFlag = new Uint32(0);
        public String switchKey = "";
        public Uint32 start = new Uint32(0);
        public Uint32 offset = new Uint32(0);
        public Uint32 count = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString string) {
            Pack pack = new Pack();
            pack.push(refreshFlag);
            pack.push(switchKey);
            pack.push(start);
            pack.push(offset);
            pack.push(count);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            string.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString bytes) {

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
     * After result, the reply holds uid, offset and count in the request's order, then endFlag,
     * the list and the map.
     */
    public static class QueryShenquUserLikedListRsp implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_USER_LIKED_LIST_RSP;

        public Uint32 result;
        public Uint32 uid;
        public Uint32 offset;
        public Uint32 count;
        public Uint32 endFlag;
        public List<ShenquDetailMarshall> list = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString bytes) {

        }

        @Override
        public void unString(ByteString string) {
            Unpack pack = new Unpack(string.getBytes());

            this.result = pack.popUint32();
            this.uid = pack.popUint32();
            this.offset = pack.popUint32();
            this.count = pack.popUint32();
            this.endFlag = pack.popUint32();

            UnmarshalContainer.unmarshalColMarshallable(pack, list, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(pack, extendInfo);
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
     * Layout is uid, offset, count, then the map.
     */
    public static class QueryShenquUserLikedListReq implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_USER_LIKED_LIST_REQ;

        public Uint32 uid = new Uint32(0);
        public Uint32 offset = new Uint32(0);
        public Uint32 count = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString string) {
            Pack pack = new Pack();
            pack.push(uid);
            pack.push(offset);
            pack.push(count);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            string.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString bytes) {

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
     * The only message here under MSG_MAX_MOBILE_TOPIC_VIDEO_LIST. Its list of
     * TinyVideoTopicMarshall sits in the middle of the body instead of near the end.
     */
    public static class QueryTinyVideoTopicRsp implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_TOPIC_VIDEO_LIST;
        public static final Uint32 sMinType = MsgMinType.TINY_VIDEO_TOPIC_LIST_RSP;

        public Uint32 result;
        /**
         * topicId is the only 64-bit field in this file. It must be popped with popUint64 to stay
         * aligned.
         */
        public Uint64 topicId;
        /**
         * The string defaults stand until unString overwrites them with the decoded values.
         */
        public String bannerUrl = "";
        public String topicName = "";
        public String introduction = "";
        public Uint32 userCnt;
        public Uint32 workCount;
        public Uint32 pageCount;
        public Uint32 page;
        public List<TinyVideoTopicMarshall> lt = new ArrayList<>();
        public Uint32 topicType;
        public Uint32 isLast;
        public String errorInfo = "";
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString bytes) {

        }

        @Override
        public void unString(ByteString string) {
            Unpack pack = new Unpack(string.getBytes());

            this.result = pack.popUint32();
            this.topicId = pack.popUint64();
            this.bannerUrl = pack.popString();
            this.topicName = pack.popString();
            this.introduction = pack.popString();
            this.userCnt = pack.popUint32();
            this.workCount = pack.popUint32();
            this.pageCount = pack.popUint32();
            this.page = pack.popUint32();

            // The list must be decoded completely here. topicType, isLast and errorInfo follow it
            // on the wire.
            UnmarshalContainer.unmarshalColMarshallable(pack, lt, TinyVideoTopicMarshall.class);

            // Read after the list. Moving these pops above the list would read list bytes as
            // numbers.
            this.topicType = pack.popUint32();
            this.isLast = pack.popUint32();
            this.errorInfo = pack.popString();

            UnmarshalContainer.unmarshalMapStringString(pack, extendInfo);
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
