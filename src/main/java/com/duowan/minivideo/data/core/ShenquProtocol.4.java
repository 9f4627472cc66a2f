package com.duowan.minivideo.data.core;

import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.duowan.baseapi.shenqu.ShenquDetailMarshall;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.Int64;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShenquProtocol {

    /**
     * Each value is paired with a class's sMinType to identify a message. Every class in this file
     * uses MSG_MAX_MOBILE_USERINFO, so inside this file the min type alone tells the messages
     * apart. Changing that value moves all of them at once.
     */
    public static final class MsgMaxType {
        public static final Uint32 MSG_MAX_MOBILE_USERINFO        = new Uint32(3110);
        public static final Uint32 MSG_MAX_MOBILE_COMMENT         = new Uint32(10003);
        public static final Uint32 MSG_MAX_MOBILE_UGC_VERSION_1   = new Uint32(3119);
        public static final Uint32 MSG_MAX_MOBILE_TOPIC_VIDEO_LIST = new Uint32(4119);
        public static final Uint32 MSG_MAX_MOBILE_TINYVIDEO_ENT   = new Uint32(3121);
        public static final Uint32 MSG_MAX_MOBILE_TOPIC_SEARCH    = new Uint32(3303);
        public static final Uint32 MSG_MAX_TYPE_TINYVIDEO_INFO    = new Uint32(1314);
        public static final Uint32 MSG_MAX_TYPE_LIKECOUNT_TOTAL   = new Uint32(1893);
    }

    public static class PQueryAnchorCompositionReq implements RangedProtocolMessage {
        /**
         * The sMinType and sMaxType pair is what getMinType and getMaxType report for this
         * message. The matching response class uses the same max type with its own min type.
         */
        public final static Uint32 sMinType = MsgMinType.SHENQU_ANCHOR_COMPOSITION_REQ;
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public Uint32 anchorId; //主播Id
        public Uint32 offset; //偏移
        public Uint32 count;//数量

        /**
         * extendInfo is written even when it is empty, so every request in this file always ends
         * with a string map.
         */
        public Map<String,String> extendInfo = new HashMap<>();
        @Override public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override public Uint32 getMinType() {
            return sMinType;
        }

        /**
         * The server reads request fields by position. The layout is anchorId, offset, count, then
         * the string map. Reordering, inserting or dropping a push changes the meaning of every
         * field after it.
         */
        @Override public void toString(ByteString byteString) {
            Pack pack = new Pack();
            pack.push(anchorId);
            pack.push(offset);
            pack.push(count);
            MarshalContainer.marshalMapStringString(pack,extendInfo);
            byteString.setBytes(pack.toBytes());
        }

        @Override public void unString(ByteString byteString) {

        }
    }

    public static class PQueryAnchorCompositionRsp implements RangedProtocolMessage {
        public final static Uint32 sMinType = MsgMinType.SHENQU_ANCHOR_COMPOSITION_RSP;
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        /**
         * Reads the server time in seconds from the extendInfo key "now_timestamp_second". It
         * returns 0 when the key is missing or its value is empty, so 0 means "not sent" and not
         * the epoch. Until unString has filled extendInfo it always returns 0. A value that is not
         * a number makes Long.valueOf throw NumberFormatException.
         */
        public long getNowTime(){
            String nowTimeString = extendInfo.get("now_timestamp_second");
            if(StringUtils.isEmptyString(nowTimeString)){
                return 0L;
            }

            return Long.valueOf(nowTimeString);
        }
        public Uint32 result;
        public Uint32 endflag;
        /**
         * The collections start empty and not null, so code reading a response that was never
         * decoded sees empty results instead of a NullPointerException.
         */
        public List<ShenquDetailMarshall> content = new ArrayList<>();
        public Map<String,String> extendInfo = new HashMap<>();
        @Override public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override public Uint32 getMinType() {
            return sMinType;
        }

        @Override public void toString(ByteString byteString) {
        }

        /**
         * The response layout is result, endflag, the ShenquDetailMarshall collection, then the
         * string map. These reads must follow that order exactly.
         */
        @Override public void unString(ByteString byteString) {
            Unpack unpack = new Unpack(byteString.getBytes());
            result = unpack.popUint32();
            endflag = unpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(unpack,content,ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack,extendInfo);
        }
    }

    /**
     * 查询活动JSon字符串请求
     */
    public static class ActivityJSONReq implements RangedProtocolMessage {
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_ACTIVITY_JSON_REQ;
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;

        /**
         * jsonStr starts as an empty string, so it is not null unless a caller assigns null.
         */
        public String jsonStr = "";
        @Override public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override public Uint32 getMinType() {
            return sMinType;
        }

        @Override public void toString(ByteString byteString) {
            // The body is just the one string.
            Pack pack = new Pack();
            pack.push(jsonStr);
            byteString.setBytes(pack.toBytes());;
        }

        @Override public void unString(ByteString byteString) {

        }
    }

    /**
     * 请求活动JSon字符串返回
     */
    public static class ActivityJSONRsp implements RangedProtocolMessage {
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_ACTIVITY_JSON_RSP;
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;

        public String jsonStr = "";
        @Override public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override public Uint32 getMinType() {
            return sMinType;
        }

        @Override public void toString(ByteString byteString) {

        }

        /**
         * Only one string is read. Any bytes after it are left unread and not checked.
         */
        @Override public void unString(ByteString byteString) {
            Unpack unpack = new Unpack(byteString.getBytes());
            jsonStr = unpack.popString();
        }
    }

    /**
     * 活动链接请求
     */
    public static class ActivityUrlReq implements RangedProtocolMessage {
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_ACTIVITY_URL_REQ;
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;

        /**
         * resId starts at 0, so a request whose id was never set still packs a value.
         */
        public Int64 resId = new Int64(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override public Uint32 getMinType() {
            return sMinType;
        }

        @Override public void toString(ByteString byteString) {
            // The layout is resId first, then the map. The server reads them by position.
            Pack pack = new Pack();
            pack.push(resId);
            MarshalContainer.marshalMapStringString(pack,extendInfo);

            byteString.setBytes(pack.toBytes());;
        }

        @Override public void unString(ByteString byteString) {

        }
    }

    /**
     * 活动链接返回
     */
    public static class ActivityUrlRsp implements RangedProtocolMessage {
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_ACTIVITY_URL_RSP;
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;

        /**
         * result keeps 0 until unString overwrites it with the server's value.
         */
        public Uint32 result = new Uint32(0);
        public String activityUrl = "";
        @Override public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override public Uint32 getMinType() {
            return sMinType;
        }

        @Override public void toString(ByteString byteString) {

        }

        /**
         * result is read before activityUrl. The URL is taken as sent, whatever the result code
         * is.
         */
        @Override public void unString(ByteString byteString) {
            Unpack unpack = new Unpack(byteString.getBytes());
            result  = unpack.popUint32();
            activityUrl = unpack.popString();
        }
    }

    /**
     * 查询全站排行榜请求
     */
    public static class QueryShenquAllRankReq implements RangedProtocolMessage {
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_ALL_RANK_REQ;
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;

        public Map<String, String> extendInfo = new HashMap<>();

        @Override public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override public Uint32 getMinType() {
            return sMinType;
        }

        @Override public void toString(ByteString byteString) {
            Pack pack = new Pack();
            MarshalContainer.marshalMapStringString(pack,extendInfo);
            byteString.setBytes(pack.toBytes());;
        }

        @Override public void unString(ByteString byteString) {

        }
    }

    /**
     * 查询全站排行榜返回
     */
    public static class QueryShenquAllRankRsp implements RangedProtocolMessage {
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_ALL_RANK_RSP;
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;

        public Uint32 result = new Uint32(0);
        public List<ShenquDetailMarshall> list = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();
        @Override public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override public Uint32 getMinType() {
            return sMinType;
        }

        @Override public void toString(ByteString byteString) {

        }

        @Override public void unString(ByteString byteString) {
            Unpack unpack = new Unpack(byteString.getBytes());
            // result comes first, then the list, then extendInfo. QueryShenquAllRankTimePointRsp
            // and QueryShenquLeaderboardMainRsp use the same layout.
            result = unpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(unpack,list,ShenquDetailMarshall.class);
            // The guard skips building the string when debug logging is off. Logging between reads
            // does not move the Unpack cursor, so these blocks can change without affecting
            // decoding.
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("test"," QueryShenquAllRankRsp list.size == "+list.size());
            }
            UnmarshalContainer.unmarshalMapStringString(unpack,extendInfo);
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("test"," QueryShenquAllRankRsp extendInfo.isEmpty() == "+extendInfo.isEmpty());
            }
        }
    }

    /**
     * 查询全站排行榜按时间点请求
     */
    public static class QueryShenquAllRankTimePointReq implements RangedProtocolMessage {
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_ALL_RANK_TIMEPOINT_REQ;
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;

        public Map<String, String> extendInfo = new HashMap<>();

        @Override public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override public Uint32 getMinType() {
            return sMinType;
        }

        @Override public void toString(ByteString byteString) {
            Pack pack = new Pack();
            MarshalContainer.marshalMapStringString(pack,extendInfo);
            byteString.setBytes(pack.toBytes());;
        }

        @Override public void unString(ByteString byteString) {

        }
    }

    /**
     * 查询全站排行榜按时间点返回
     */
    public static class QueryShenquAllRankTimePointRsp implements RangedProtocolMessage {
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_ALL_RANK_TIMEPOINT_RSP;
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;

        public Uint32 result = new Uint32(0);
        public List<ShenquDetailMarshall> list = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();
        @Override public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override public Uint32 getMinType() {
            return sMinType;
        }

        @Override public void toString(ByteString byteString) {

        }

        @Override public void unString(ByteString byteString) {
            Unpack unpack = new Unpack(byteString.getBytes());
            // Same layout as QueryShenquAllRankRsp: result, list, map.
            result = unpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(unpack,list,ShenquDetailMarshall.class);
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("test"," QueryShenquAllRankTimePointRsp list.size == "+list.size());
            }
            UnmarshalContainer.unmarshalMapStringString(unpack,extendInfo);
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("test"," QueryShenquAllRankTimePointRsp extendInfo.isEmpty() == "+extendInfo.isEmpty());
            }
        }
    }

    /**
     * 视频sq榜请求信息
     */
    public static class QueryShenquLeaderboardMainReq implements RangedProtocolMessage {
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_LEADERBOARDS_MAIN_REQ;
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;

        public Map<String, String> extendInfo = new HashMap<>();

        @Override public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override public Uint32 getMinType() {
            return sMinType;
        }

        @Override public void toString(ByteString byteString) {
            Pack pack = new Pack();
            MarshalContainer.marshalMapStringString(pack,extendInfo);
            byteString.setBytes(pack.toBytes());;
        }

        @Override public void unString(ByteString byteString) {

        }
    }

    /**
     * 返回视频分类列表
     */
    public static class QueryShenquLeaderboardMainRsp implements RangedProtocolMessage {
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_LEADERBOARDS_MAIN_RSP;
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;

        public Uint32 result = new Uint32(0);
        public List<ShenquDetailMarshall> list = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();
        @Override public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override public Uint32 getMinType() {
            return sMinType;
        }

        @Override public void toString(ByteString byteString) {

        }

        /**
         * Same layout as QueryShenquAllRankRsp: result, list, map.
         */
        @Override public void unString(ByteString byteString) {
            Unpack unpack = new Unpack(byteString.getBytes());
            result = unpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(unpack,list,ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack,extendInfo);
        }
    }

    /**
     * 视频SQ榜内容请求信息
     */
    public static class QueryShenquLeaderboardListReq implements RangedProtocolMessage {
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_LEADERBOARDS_LIST_REQ;
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        /**
         * queryType, offset and count start at 0 and are pushed in this order, before the map.
         */
        public Uint32 queryType = new Uint32(0); //	查询类型
        public Uint32 offset = new Uint32(0);//	偏移
        public Uint32 count = new Uint32(0);//	数量
        public Map<String, String> extendInfo = new HashMap<>();

        @Override public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override public Uint32 getMinType() {
            return sMinType;
        }

        @Override public void toString(ByteString byteString) {
            // Pushes follow the field declaration order, and the map comes last.
            Pack pack = new Pack();
            pack.push(queryType);
            pack.push(offset);
            pack.push(count);
            MarshalContainer.marshalMapStringString(pack,extendInfo);
            byteString.setBytes(pack.toBytes());;
        }

        @Override public void unString(ByteString byteString) {

        }
    }

    /**
     * 返回视频分类列表
     */
    public static class QueryShenquLeaderboardListRsp implements RangedProtocolMessage {
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_LEADERBOARDS_LIST_RSP;
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;

        public Uint32 result = new Uint32(0);
        public Uint32 endflag = new Uint32(0);
        public List<ShenquDetailMarshall> list = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();
        @Override public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override public Uint32 getMinType() {
            return sMinType;
        }

        @Override public void toString(ByteString byteString) {

        }

        /**
         * endflag is read right after result and before the list, the same layout as
         * PQueryAnchorCompositionRsp.
         */
        @Override public void unString(ByteString byteString) {
            Unpack unpack = new Unpack(byteString.getBytes());
            result = unpack.popUint32();
            endflag = unpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(unpack,list,ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack,extendInfo);
        }
    }

    /**
     * 获取主站sq列表信息
     */
    public static class QueryShenquMainPageReq implements RangedProtocolMessage {
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_MAIN_PAGE_REQ;
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;

        public Map<String, String> extendInfo = new HashMap<>();

        @Override public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override public Uint32 getMinType() {
            return sMinType;
        }

        @Override public void toString(ByteString byteString) {
            Pack pack = new Pack();
            MarshalContainer.marshalMapStringString(pack,extendInfo);
            byteString.setBytes(pack.toBytes());;
        }

        @Override public void unString(ByteString byteString) {

        }
    }

    /**
     * 返回主站sq列表信息
     */
    public static class QueryShenquMainPageRsp implements RangedProtocolMessage {
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_MAIN_PAGE_RSP;
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;

        public Uint32 result = new Uint32(0);
        public List<ShenquDetailMarshall> list = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();
        public Map<Uint32,Uint32> tagMap = new HashMap<>();
        @Override public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override public Uint32 getMinType() {
            return sMinType;
        }

        @Override public void toString(ByteString byteString) {

        }

        /**
         * On the wire the tag map comes between result and the video list. In the other list
         * responses in this file the list follows result or endflag directly, so keep this order
         * when copying code between them.
         */
        @Override public void unString(ByteString byteString) {
            Unpack unpack = new Unpack(byteString.getBytes());
            result = unpack.popUint32();
            UnmarshalContainer.unmarshalMapUint32Uint32(unpack,tagMap);
            UnmarshalContainer.unmarshalColMarshallable(unpack,list,ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack,extendInfo);
        }
    }
    /**
     * 视频榜请求
     */
    public static class QueryShenquVideoRankListReq implements RangedProtocolMessage {
        public final static Uint32 sMinType = MsgMinType.SHENQU_GET_VIDEO_RANK_LIST_REQ;
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public Uint32 offset = new Uint32(0);
        public Uint32 count = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override public Uint32 getMinType() {
            return sMinType;
        }

        /**
         * The layout is offset, then count, then the map. The response echoes offset and count
         * back, but in a different position.
         */
        @Override public void toString(ByteString byteString) {
            Pack pack = new Pack();
            pack.push(offset);
            pack.push(count);
            MarshalContainer.marshalMapStringString(pack,extendInfo);
            byteString.setBytes(pack.toBytes());;
        }

        @Override public void unString(ByteString byteString) {

        }
    }

    /**
     * 返回视频列表信息
     */
    public static class QueryShenquVideoRankListRsp implements RangedProtocolMessage {
        public final static Uint32 sMinType = MsgMinType.SHENQU_GET_VIDEO_RANK_LIST_RSP;
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;

        public Uint32 result = new Uint32(0);
        public Uint32 endflag = new Uint32(0);
        public Uint32 offset = new Uint32(0);
        public Uint32 count = new Uint32(0);
        public List<ShenquDetailMarshall> list = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();
        @Override public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override public Uint32 getMinType() {
            return sMinType;
        }

        @Override public void toString(ByteString byteString) {

        }

        /**
         * The wire order here is result, offset, count, endflag, which is not the order the fields
         * are declared in. Unpack only reads forward, so swapping any two pops shifts every later
         * value, and the list and map would then be decoded from the wrong bytes.
         */
        @Override public void unString(ByteString byteString) {
            Unpack unpack = new Unpack(byteString.getBytes());
            result = unpack.popUint32();
            offset = unpack.popUint32();
            count = unpack.popUint32();
            endflag = unpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(unpack,list,ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack,extendInfo);
        }
    }


    //视频首页排行榜


    /**
     * 视频sq榜请求信息
     */
    public static class QueryShenquMainPageRankReq implements RangedProtocolMessage {
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_MAIN_PAGE_RANK_REQ;
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;

        public Map<String, String> extendInfo = new HashMap<>();

        @Override public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override public Uint32 getMinType() {
            return sMinType;
        }

        @Override public void toString(ByteString byteString) {
            Pack pack = new Pack();
            MarshalContainer.marshalMapStringString(pack,extendInfo);
            byteString.setBytes(pack.toBytes());;
        }

        @Override public void unString(ByteString byteString) {

        }
    }

    /**
     * 返回视频分类列表
     */
    public static class QueryShenquMainPageRankRsp implements RangedProtocolMessage {
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_MAIN_PAGE_RANK_RSP;
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;

        public Uint32 result = new Uint32(0);
        public List<ShenquDetailMarshall> list = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();
         /**
          * This list is filled before the video list, following the wire order in unString.
          */
         public List<Uint32> tagIdList = new ArrayList<>();
        @Override public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override public Uint32 getMinType() {
            return sMinType;
        }

        @Override public void toString(ByteString byteString) {

        }

        /**
         * As in QueryShenquMainPageRsp, the Uint32 tag id collection comes before the video list.
         * Moving this line below the list read would make both decode from the wrong bytes.
         */
        @Override public void unString(ByteString byteString) {
            Unpack unpack = new Unpack(byteString.getBytes());
            result = unpack.popUint32();
            UnmarshalContainer.unmarshalColUint32(unpack,tagIdList);
            UnmarshalContainer.unmarshalColMarshallable(unpack,list,ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack,extendInfo);
        }
    }

    /**
     * 视频SQ榜顶部列表请求信息
     */
    public static class QueryShenquTabListRankReq implements RangedProtocolMessage {
        public final static Uint32 sMinType = MsgMinType.SHENQU_TAB_LIST_REQ;
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;

        public Map<String, String> extendInfo = new HashMap<>();

        @Override public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override public Uint32 getMinType() {
            return sMinType;
        }

        @Override public void toString(ByteString byteString) {
            Pack pack = new Pack();
            MarshalContainer.marshalMapStringString(pack,extendInfo);
            byteString.setBytes(pack.toBytes());
        }

        @Override public void unString(ByteString byteString) {

        }
    }

    /**
     * 视频SQ榜顶部列表返回信息
     */
    public static class QueryShenquTabListRankRsp implements RangedProtocolMessage {
        public final static Uint32 sMinType = MsgMinType.SHENQU_TAB_LIST_RSP;
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;

        public Uint32 result = new Uint32(0);
        /**
         * Each tab arrives as its own string map, and the list keeps the order the tabs were sent
         * in.
         */
        public List<Map<String, String>> tabList = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();
        @Override public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override public Uint32 getMinType() {
            return sMinType;
        }

        @Override public void toString(ByteString byteString) {

        }

        @Override public void unString(ByteString byteString) {
            Unpack unpack = new Unpack(byteString.getBytes());
            result = unpack.popUint32();
            // The tab list is read before extendInfo. Both are string maps, so a swapped order
            // might not fail loudly; it could instead put data in the wrong field.
            UnmarshalContainer.unmarshalColMapStringString(unpack,tabList);
            UnmarshalContainer.unmarshalMapStringString(unpack,extendInfo);
        }
    }
}
