package com.duowan.minivideo.data.core;

import android.net.Uri;
import android.text.TextUtils;

import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.duowan.minivideo.shenqu.ShenquItem;
import com.duowan.minivideo.shenqu.ShenquUtils;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShenquProtocol {


    /**
     * Several request and response pairs below share one max type and differ only by min type.
     * Both values together pick the handler.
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
     * Outbound only: toString packs the fields and unString leaves them untouched.
     */
    public static class QueryTinyVideoTopicReq implements RangedProtocolMessage{

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_TOPIC_VIDEO_LIST;
        public static final Uint32 sMinType = MsgMinType.TINY_VIDEO_TOPIC_LIST_REQ;

        public String topicName = "";
        public Uint32 offset = new Uint32(0);
        public Uint32 count = new Uint32(0);
        public Uint32 topicType = new Uint32(1);
        public Map<String,String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString payload) {
            // Wire order is topicName, count, offset, topicType, extendInfo. Count goes before
            // offset even though the fields are declared the other way round, so keep this order
            // and not the declaration order.
            Pack pack = new Pack();
            pack.push(topicName);
            pack.push(count);
            pack.push(offset);
            pack.push(topicType);
            MarshalContainer.marshalMapStringString(pack,extendInfo);
            payload.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString payload) {

        }
    }


    /**
     * Outbound only. The payload is topicName followed by extendInfo.
     */
    public static class QueryVideoTopicGroupMemberReq implements RangedProtocolMessage{

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.VIDEO_TOPIC_GROUP_MEM_REQ;

        public String topicName = "";
        public Map<String,String> extendInfo = new HashMap<>();
        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString payload) {
            Pack pack = new Pack();
            pack.push(topicName);
            MarshalContainer.marshalMapStringString(pack,extendInfo);
            payload.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString payload) {

        }
    }

    /**
     * Inbound only: toString writes nothing. The pop order is result, topicName, member list,
     * extendInfo, and it must match the sender exactly.
     */
    public static class QueryVideoTopicGroupMemberRsp implements RangedProtocolMessage{

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.VIDEO_TOPIC_GROUP_MEM_RSP;

        public String topicName = "";
        public Uint32 result;
        public List<VideoTopicGroupMemberMarshall> memberMarshallsList = new ArrayList<>();
        public Map<String,String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString payload) {

        }

        @Override
        public void unString(ByteString payload) {
            Unpack unpack = new Unpack(payload.getBytes());
            result = unpack.popUint32();
            topicName = unpack.popString();
            UnmarshalContainer.unmarshalColMarshallable(unpack,memberMarshallsList,VideoTopicGroupMemberMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack,extendInfo);
        }
    }

    /**
     * Outbound only. The package-private type is always sent, as 0 unless it is set inside the
     * package.
     */
    public static class QueryVideoTopicGroupFollowReq implements RangedProtocolMessage{

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.VIDEO_TOPIC_FOLLOW_REQ;
        public String topicName = "";
        public Map<String,String> extendInfo = new HashMap<>();
        /**
         * Sent between topicName and extendInfo. Moving this push shifts every field after it.
         */
        Uint32 type = new Uint32(0);

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString payload) {
            Pack pack = new Pack();
            pack.push(topicName);
            pack.push(type);
            MarshalContainer.marshalMapStringString(pack,extendInfo);
            payload.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString payload) {

        }
    }

    public static class QueryVideoTopicGroupFollowRsp implements RangedProtocolMessage{

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.VIDEO_TOPIC_FOLLOW_RSP;

        public Uint32 result;
        public String topicName = "";
        public boolean isSuccess = false;
        public Map<String,String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString payload) {

        }

        /**
         * This response reads topicName first, then isSuccess, then result. The group member
         * response reads result first. Each pop order must match its own message, so the two
         * cannot share one reader.
         */
        @Override
        public void unString(ByteString payload) {
            Unpack unpack = new Unpack(payload.getBytes());
            topicName = unpack.popString();
            isSuccess = unpack.popBoolean();
            result = unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unpack,extendInfo);
        }
    }

    /**
     * Outbound only. Same payload layout as the group member request.
     */
    public static class QueryVideoTopicGroupIsFollowReq implements RangedProtocolMessage{

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.VIDEO_TOPIC_ISFOLLOW_REQ;

        public String topicName = "";
        public Map<String,String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString payload) {
            Pack pack = new Pack();
            pack.push(topicName);
            MarshalContainer.marshalMapStringString(pack,extendInfo);
            payload.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString payload) {

        }
    }

    public static class QueryVideoTopicGroupIsFollowRsp implements RangedProtocolMessage{

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.VIDEO_TOPIC_ISFOLLOW_RSP;

        public Uint32 result;
        public String topicName = "";
        public boolean isSuccess = false;
        public Map<String,String> extendInfo = new HashMap<>();


        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString payload) {

        }

        /**
         * Same field order as the follow response: topicName, isSuccess, result, extendInfo.
         */
        @Override
        public void unString(ByteString payload) {
            Unpack unpack = new Unpack(payload.getBytes());
            topicName = unpack.popString();
            isSuccess = unpack.popBoolean();
            result = unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unpack,extendInfo);
        }
    }

    /**
     * Receive-only: marshall writes nothing. Fields are popped as type, uid, logo, extendInfo.
     */
    public static class VideoTopicGroupMemberMarshall implements ShenquItem,Marshallable,Serializable{

        public Uint32 type = new Uint32(0);
        public Uint64 uid = new Uint64(0);
        public String logo = "";
        public Map<String,String> extendInfo = new HashMap<>();
        @Override
        public void marshall(Pack pack) { }

        @Override
        public void unmarshall(Unpack in) {
            type = in.popUint32();
            uid = in.popUint64();
            logo = in.popString();
            UnmarshalContainer.unmarshalMapStringString(in,extendInfo);
        }

        @Override
        public String toString() {
            return "VideoTopicGroupMemberMarshall{" +
                    "type=" + type +
                    ", uid=" + uid +
                    ", logo='" + logo + '\'' +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Outbound only. Wire order is querykey, start, offset, extendInfo.
     */
    public static class ShenquVideoSquareReq implements RangedProtocolMessage{
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_SQUARE_REQ;

        public String querykey = "";
        public Uint32 start = new Uint32(0);
        public Uint32 offset = new Uint32(0);
        public Map<String,String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString payload) {
            Pack pack = new Pack();
            // push returns the Pack, so the chained pushes keep the same order as separate calls.
            pack.push(querykey).push(start).push(offset);
            MarshalContainer.marshalMapStringString(pack,extendInfo);
            payload.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString payload) {}
    }

    /**
     * Inbound only. The pop order is result, queryKey, start, offset, content list, extendInfo.
     */
    public static class ShenquVideoSquareRsp implements RangedProtocolMessage{
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_SQUARE_RSP;

        public Uint32 result = new Uint32(0);
        public String queryKey = "";
        public Uint32 start = new Uint32(0);
        public Uint32 offset = new Uint32(0);
        public List<ShenquSquareMarshall> content = new ArrayList<>();
        public Map<String,String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString payload) {

        }

        @Override
        public void unString(ByteString payload) {
            Unpack unpack = new Unpack(payload.getBytes());
            result = unpack.popUint32();
            queryKey = unpack.popString();
            start = unpack.popUint32();
            offset = unpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(unpack,content,ShenquSquareMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack,extendInfo);
        }
    }

    /**
     * Receive-only element of the square and music lists. Most display values live in extend under
     * numeric keys, so getters return null or 0 when the server leaves a key out.
     */
    public static class ShenquSquareMarshall implements Marshallable,Serializable{

        public String redirectUrl = "";
        public String snapshotUrl = "";
        public String snapShotDpi = "";
        public String logoUrl = "";
        public Uint32 logoIdx = new Uint32(0);
        public Uint32 type = new Uint32(0);
        public Map<Uint32, String> extend = new HashMap<>();

        @Override
        public void marshall(Pack out) { }

        @Override
        public void unmarshall(Unpack in) {
            redirectUrl = in.popString();
            snapshotUrl = in.popString();
            snapShotDpi = in.popString();
            logoUrl = in.popString();
            logoIdx = in.popUint32();
            type = in.popUint32();
            // Unlike the other messages, this map has Uint32 keys, so it needs the
            // Uint32-to-String unmarshaller. A String-keyed reader would misread the rest of the
            // payload.
            UnmarshalContainer.unmarshalMapUint32String(in,extend);
        }

        // The id is the third path segment of the redirect URL.
        public long getShenquIdFromRedirectUrl() {
            try {
                String sid = Uri.parse(redirectUrl).getPathSegments().get(2);
                return StringUtils.safeParseLong(sid);
            } catch (Throwable throwable) {
                MLog.error("ShenquSquareMarshall", "getShenquIdFromRedirectUrl failed", throwable);
                return -1L;
            }
        }

        /**
         * A missing key gives null, and Long.parseLong(null) throws, so the catch logs and returns
         * 0. getCommentNum and getPlayCount check isEmpty first and return 0 for a missing value
         * without logging.
         */
        public long getLikeCount() {
            // The map is keyed by Uint32, and each lookup builds a new Uint32. A lookup matches
            // only if Uint32 compares by value.
            String likeCount = extend.get(new Uint32(1001));
            try {
                return Long.parseLong(likeCount);
            }catch (Throwable e){
                MLog.error("ShenquProtocol",e);
                return 0L;
            }
        }

        /**
         * The value under 1006 is used as both the key and the value of the single entry it puts.
         */
        public Property getProperty(){
            String ext = extend.get(new Uint32(1006));
            Property property = new Property();
            property.putString(ext, ext);
            return property;
        }

        public String getTitle() {
            return extend.get(new Uint32(1003));
        }

        public String getresDesc() {
            return  extend.get(new Uint32(1015));
        }

        /**
         * Parsed as a decimal long. A value such as "#FF0000" or a hex string throws, is logged,
         * and gives 0.
         */
        public long getTopicBannerColor(){
            String bannercolor = extend.get(new Uint32(1002));
            try {
                return Long.parseLong(bannercolor);
            }catch (Throwable e){
                MLog.error("ShenquProtocol",e);
                return 0L;
            }
        }

        public String getSongName(){
            return extend.get(new Uint32(1009));
        }

        public String getNickName(){
            return extend.get(new Uint32(1010));
        }

        /**
         * Empty or missing gives 0 without an exception. A non-numeric value is logged and also
         * gives 0.
         */
        public long getCommentNum(){
            try {
                String commentcount = extend.get(new Uint32(1016));
                return (TextUtils.isEmpty(commentcount) ? 0 : Long.parseLong(commentcount));
            }catch (Throwable e){
                MLog.error("ShenquProtocol",e);
                return 0L;
            }
        }

        /**
         * Same rule as getCommentNum, applied to key 1000.
         */
        public long getPlayCount(){
            try {
                String extCount = extend.get(new Uint32(1000));
                return (TextUtils.isEmpty(extCount) ? 0 : Long.parseLong(extCount));
            }catch (Throwable e){
                MLog.error("ShenquProtocol",e);
                return 0L;
            }
        }

        public String getAlgorithmType(){
            try {
                return extend.get(new Uint32(1017));
            }catch (Throwable e){
                MLog.error("ShenquProtocol",e);
                return null;
            }
        }

        /**
         * Same rule as getCommentNum, applied to key 1018.
         */
        public long getResourceType(){
            try {
                String resourceTypeStr = extend.get(new Uint32(1018));
                return TextUtils.isEmpty(resourceTypeStr) ? 0 : Long.parseLong(resourceTypeStr);
            }catch (Throwable e){
                MLog.error("ShenquProtocol",e);
                return 0L;
            }
        }

        public String getResourceTypeName(){
            try {
                return extend.get(new Uint32(1019));
            }catch (Throwable e){
                MLog.error("ShenquProtocol",e);
                return null;
            }
        }

        public String getDistance() {
            try {
                return extend.get(new Uint32(1020));
            }catch (Throwable e){
                MLog.error("ShenquProtocol",e);
                return null;
            }
        }

        /**
         * On failure this returns "", while the sibling getters return null. Callers may depend on
         * the difference.
         */
        public String getLocation() {
            try {
                return extend.get(new Uint32(1021));
            }catch (Throwable e){
                MLog.error("ShenquProtocol",e);
                return "";
            }
        }

        public String getLocationText() {
            try {
                return extend.get(new Uint32(1022));
            }catch (Throwable e){
                MLog.error("ShenquProtocol",e);
                return null;
            }
        }
    }

    /**
     * Outbound only. Its fields are package-private, so only code in this package can set the
     * query.
     */
    public static class ShenquVideoMusicReq implements RangedProtocolMessage{
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_MUSIC_REQ;
        String querykey = "";
        Uint32 start = new Uint32(0);
        Uint32 offset = new Uint32(0);
        Map<String,String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString payload) {
            Pack pack = new Pack();
            pack.push(querykey);
            pack.push(start);
            pack.push(offset);
            MarshalContainer.marshalMapStringString(pack,extendInfo);
            payload.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString payload) {

        }
    }

    /**
     * Inbound only. It uses the square layout and element type, so any change to
     * ShenquSquareMarshall also changes how this message is read.
     */
    public static class ShenquVideoMusicRsp implements RangedProtocolMessage{
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_MUSIC_RSP;
        Uint32 result = new Uint32(0);
        String queryKey = "";
        Uint32 start = new Uint32(0);
        Uint32 offset = new Uint32(0);
        List<ShenquSquareMarshall> content = new ArrayList<>();
        Map<String,String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
        @Override
        public void toString(ByteString payload) {

        }

        @Override
        public void unString(ByteString payload) {
            Unpack unpack = new Unpack(payload.getBytes());
            result = unpack.popUint32();
            queryKey = unpack.popString();
            start = unpack.popUint32();
            offset = unpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(unpack,content,ShenquSquareMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack,extendInfo);
        }
    }

    /**
     * Receive-only. The pop order is topicId, resource id list, extendInfo.
     */
    public static class TopicManualMarshall implements ShenquItem,Marshallable,Serializable {

        public Uint64 topicId = new Uint64(0);
        public List<Uint64> resIdList = new ArrayList<>();
        public Map<String,String> extendInfo = new HashMap<>();

        @Override
        public void marshall(Pack out) {

        }

        @Override
        public void unmarshall(Unpack in) {
            topicId = in.popUint64();
            UnmarshalContainer.unmarshalColUint64(in,resIdList);
            UnmarshalContainer.unmarshalMapStringString(in,extendInfo);
        }
    }

    /**
     * Receive-only topic video entry. It is identified by resid alone for equals and hashCode.
     */
    public static class TinyVideoTopicMarshall implements ShenquItem,Marshallable,Serializable {
        public Uint64 resid = new Uint64(0);
        public Uint64 uid = new Uint64(0);
        public String tinyUrl = "";
        public String maxUrl = "";
        public String ctitle = "";
        public String color = "";
        public String playUrl = "";
        public Uint32 cnt = new Uint32(0);
        public String dpi = "";
        public String videoEditContent = "";
        public Map<String,String> extendInfo = new HashMap<>();

        /**
         * Converts an age in minutes to a relative label. Up to 59 minutes it stays in minutes,
         * and zero or negative gives "刚刚". Above that it works in whole hours: over 23 hours
         * divides by 24, over 720 divides by 720, and over 8760 divides by 8760. For example, 1500
         * min is 25 h, giving "1天前". 8760 h exactly is not over 8760, so it gives 8760/720 = 12,
         * "12个月前".
         */
        public static String getDurationAppend(long min) {
            String ret;
            if (min > 59) {
                long hour = min / 60;
                if (hour > 8760) { // 大于一年前
                    ret = hour / 8760 + "年前";
                } else if (hour > 720) { // 大于一个月前
                    ret = hour / 720 + "个月前";
                } else if (hour > 23) { // 大于一天前
                    ret = hour / 24 + "天前";
                } else {
                    ret = hour + "小时前";
                }
            } else {
                if (min > 0) {
                    ret = min + "分钟前";
                } else {
                    ret = "刚刚";
                }
            }
            return ret;
        }

        @Override
        public void marshall(Pack out) { }

        /**
         * The pop order must match the sender field for field. Inserting or reordering a pop
         * shifts every later value.
         */
        @Override
        public void unmarshall(Unpack in) {
            resid = in.popUint64();
            uid = in.popUint64();
            tinyUrl = in.popString();
            maxUrl = in.popString();
            ctitle = in.popString();
            color = in.popString();
            playUrl = in.popString();
            cnt = in.popUint32();
            dpi = in.popString();
            videoEditContent = in.popString();
            UnmarshalContainer.unmarshalMapStringString(in,extendInfo);
        }

        public long getResId() {
            return resid.longValue();
        }

        public long getUid() {
            return uid.longValue();
        }

        public int getCnt() {
            return cnt.intValue();
        }

        /**
         * Returns ctime, a millisecond value, as whole minutes, or 0 when the key is missing,
         * empty or not all digits. For example, "125000" becomes 125 s and then 2 min. A sign or
         * decimal point fails isDigitsOnly and returns 0 without parsing.
         */
        public long getTopicTime() {
            if (extendInfo.containsKey("ctime")) {
                String ctime = extendInfo.get("ctime");
                if (ctime != null && ctime.length() > 0 && TextUtils.isDigitsOnly(ctime)) {
                    long createTime = Long.parseLong(ctime) / 1000;
                    return  createTime / 60; // 返回分钟数
                }
            }
            return 0;
        }

        /**
         * Returns null when resUrlH265 is absent, while getPlayCount and getNickName return "" for
         * missing keys.
         */
        public String getHighUrl() { // 高分辨率
            return extendInfo.containsKey("resUrlH265") ? extendInfo.get("resUrlH265") : null;
        }

        public float getHeightRatio() {
            return ShenquUtils.parseRatio(dpi);
        }

        public String getPlayCount() {
            return extendInfo.containsKey("playCntNew") ? extendInfo.get("playCntNew") : "";
        }

        public String getNickName() {
            return extendInfo.containsKey("nickNameNew") ? extendInfo.get("nickNameNew") : "";
        }

        /**
         * A missing or empty resourceType gives 0. A non-numeric value is logged and also gives 0.
         */
        public long getResourceType(){
            try {
                if (extendInfo.containsKey("resourceType")){
                    String resourceTypeStr = extendInfo.get("resourceType");
                    return TextUtils.isEmpty(resourceTypeStr) ? 0 : Long.parseLong(resourceTypeStr);
                }
            }catch (Throwable e){
                MLog.error("ShenquProtocol",e);
            }
            return 0;
        }

        /**
         * Returns null when resourceName is missing.
         */
        public String getResourceTypeName(){
            try {
                if (extendInfo.containsKey("resourceName")){
                    return extendInfo.get("resourceName");
                }
            }catch (Throwable e){
                MLog.error("ShenquProtocol",e);
            }
            return null;
        }

        @Override
        public String toString() {
            return "TinyVideoTopicMarshall{" +
                    "resid=" + resid +
                    ", uid=" + uid +
                    ", tinyUrl='" + tinyUrl + '\'' +
                    ", maxUrl='" + maxUrl + '\'' +
                    ", ctitle='" + ctitle + '\'' +
                    ", color='" + color + '\'' +
                    ", playUrl='" + playUrl + '\'' +
                    ", cnt=" + cnt +
                    "\', dpi='" + dpi + '\'' +
                    ", videoEditContent='" + videoEditContent + '\'' +
                    ", extendInfo=" + extendInfo +
                    '}';
        }

        /**
         * Hashing the decimal string of resid keeps this consistent with equals, which also
         * compares only resid. Items with the same resid count as one in hash sets and maps, even
         * when their URLs or titles differ.
         */
        @Override
        public int hashCode() {
            String rd = String.valueOf(resid.longValue());
            return rd.hashCode();
        }

        /**
         * Equality depends on resid alone. Every other field is ignored.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            TinyVideoTopicMarshall marshall = (TinyVideoTopicMarshall) obj;
            return this.resid.longValue() == marshall.resid.longValue();
        }
    }
}
