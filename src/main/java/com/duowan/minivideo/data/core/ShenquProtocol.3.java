package com.duowan.minivideo.data.core;

import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.duowan.baseapi.shenqu.ShenquDetailMarshall;
import com.yy.mobile.util.StringUtils;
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
 * Request and response message pairs. Each Req only encodes in toString, and each Rsp only decodes
 * in unString. The unused direction is left empty in every class.
 */
public class ShenquProtocol {

    /**
     * Each message pairs one of these max types with a min type. Several messages share
     * MSG_MAX_MOBILE_USERINFO or MSG_MAX_MOBILE_TINYVIDEO_ENT, so only the pair, never the max
     * type alone, identifies a message.
     */
    public static final class MsgMaxType {
        public static final Uint32 MSG_MAX_MOBILE_USERINFO = new Uint32(3110);
        public static final Uint32 MSG_MAX_MOBILE_COMMENT = new Uint32(10003);
        public static final Uint32 MSG_MAX_MOBILE_UGC_VERSION_1 = new Uint32(3119);
        public static final Uint32 MSG_MAX_MOBILE_TOPIC_VIDEO_LIST = new Uint32(4119);
        public static final Uint32 MSG_MAX_MOBILE_TINYVIDEO_ENT = new Uint32(3121);
        public static final Uint32 MSG_MAX_MOBILE_TOPIC_SEARCH = new Uint32(3303);
        public static final Uint32 MSG_MAX_TYPE_TINYVIDEO_INFO = new Uint32(1314);
        public static final Uint32 MSG_MAX_TYPE_LIKECOUNT_TOTAL = new Uint32(1893);// 0x765
    }

    public static class PVideoFollowRefreshRsp implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_TINYVIDEO_ENT;
        public static final Uint32 sMinType = MsgMinType.SHENQU_VIDEO_FOLLOW_REFRESH_RSP;

        public Uint32 result = new Uint32(0);
        public Uint32 refresh = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        /**
         * Responses are only received, so encoding writes nothing and leaves out untouched.
         */
        @Override
        public void toString(ByteString out) {

        }

        @Override
        public void unString(ByteString in) {
            // Fields are popped in exactly the order the server packs them, and the extendInfo map
            // always comes last. A new field has to be popped at its wire position, not simply
            // added at the end.
            Unpack mUnpack = new Unpack(in.getBytes());
            result = mUnpack.popUint32();
            refresh = mUnpack.popUint32();
            // The map is filled into the extendInfo instance created with this object; the field
            // is not reassigned.
            UnmarshalContainer.unmarshalMapStringString(mUnpack, extendInfo);

        }
    }

    public static class PVideoFollowRefreshReq implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_TINYVIDEO_ENT;
        public static final Uint32 sMinType = MsgMinType.SHENQU_VIDEO_FOLLOW_REFRESH_REQ;
        public Map<String, String> extendInfo = new HashMap<>();
        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {
            Pack mPack = new Pack();
            // extendInfo is the whole body of this request. It starts as an empty map, so the
            // request can be sent without setting anything.
            MarshalContainer.marshalMapStringString(mPack, extendInfo);
            out.setBytes(mPack.toBytes());
        }

        /**
         * Requests are only sent, so decoding ignores in.
         */
        @Override
        public void unString(ByteString in) {

        }
    }


    public static class PVideoFollowListRsp implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_TINYVIDEO_ENT;
        public static final Uint32 sMinType = MsgMinType.SHENQU_VIDEO_FOLLOW_LIST_RSP;
        /**
         * These fields stay null until unString runs. They are package-private, so only code in
         * this package can read the result.
         */
        Uint32 result;
        Uint32 offset;
        Uint32 count;
        Uint32 endflag;
        List<ShenquDetailMarshall> content = new ArrayList<>();
        Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {

        }

        @Override
        public void unString(ByteString in) {
            Unpack mUnpack = new Unpack(in.getBytes());
            result = mUnpack.popUint32();
            offset = mUnpack.popUint32();
            count = mUnpack.popUint32();
            endflag = mUnpack.popUint32();
            // After the four Uint32 headers come the counted list of ShenquDetailMarshall items,
            // then the map. Decoded items are added to content.
            UnmarshalContainer.unmarshalColMarshallable(mUnpack, content,
                    ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(mUnpack, extendInfo);
        }
    }


    public static class PVideoFollowListReq implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_TINYVIDEO_ENT;
        public static final Uint32 sMinType = MsgMinType.SHENQU_VIDEO_FOLLOW_LIST_REQ;
        /**
         * offset and count default to 0, so a request sent unchanged asks from offset 0 with count
         * 0.
         */
        Uint32 offset = new Uint32(0);
        Uint32 count = new Uint32(0);
        Map<String, String> extendInfo = new HashMap<>();

       @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {
            Pack mPack = new Pack();
            // offset must come before count, both as Uint32, and the map follows them.
            mPack.push(offset).push(count);
            MarshalContainer.marshalMapStringString(mPack, extendInfo);
            out.setBytes(mPack.toBytes());
        }

        @Override
        public void unString(ByteString in) {

        }
    }

    public static class PVideoSquareListListRsp implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_VIDEO_SQUARE_LIST_RSP;
        Uint32 result;
        Uint32 refreshFlag;
        String switchKey;
        Uint32 start;
        Uint32 returnStart;
        Uint32 offset;
        Uint32 count;
        Uint32 endFlag;
        String returnSwitchKey;

        public List<ShenquDetailMarshall> content = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {

        }

        @Override
        public void unString(ByteString in) {
            Unpack mUnpack = new Unpack(in.getBytes());
            result = mUnpack.popUint32();
            refreshFlag = mUnpack.popUint32();
            switchKey = mUnpack.popString();
            start = mUnpack.popUint32();
            offset = mUnpack.popUint32();
            count = mUnpack.popUint32();
            endFlag = mUnpack.popUint32();
            // returnSwitchKey is popped before returnStart, although returnStart is declared
            // earlier. These pops follow the wire order, not the field order, and swapping them
            // would misalign every field after them.
            returnSwitchKey = mUnpack.popString();
            returnStart = mUnpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(mUnpack, content,
                    ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(mUnpack, extendInfo);
        }
    }

    public static class PVideoSquareListListReq implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_VIDEO_SQUARE_LIST_REQ;
        /**
         * refreshFlag, start, offset and count default to 0, but switchKey has no default.
         */
        Uint32 refreshFlag = new Uint32(0);
        String switchKey;
        Uint32 start = new Uint32(0);
        Uint32 offset = new Uint32(0);
        Uint32 count = new Uint32(0);
        Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {
            Pack mPack = new Pack();
            // The push order is the request layout: refreshFlag, switchKey, start, offset, count,
            // then the map. switchKey has no default and stays null until the caller sets it.
            mPack.push(refreshFlag).push(switchKey).push(start).push(offset).push(count);
            MarshalContainer.marshalMapStringString(mPack, extendInfo);
            out.setBytes(mPack.toBytes());
        }

        @Override
        public void unString(ByteString in) {
        }
    }


    public static class PReportErrlogRsp implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_REPORT_ERRLOG_RSP;

        Uint32 result;
        String sendRank;
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {
        }

        @Override
        public void unString(ByteString in) {
            Unpack mUnpack = new Unpack(in.getBytes());
            result = mUnpack.popUint32();
            // sendRank is a string read directly after result, so its length decides where the map
            // begins.
            sendRank = mUnpack.popString();
            UnmarshalContainer.unmarshalMapStringString(mUnpack, extendInfo);

        }
    }

    public static class PReportErrlogReq implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_REPORT_ERRLOG_REQ;
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {
            Pack mPack = new Pack();
            MarshalContainer.marshalMapStringString(mPack, extendInfo);
            out.setBytes(mPack.toBytes());
        }

        @Override
        public void unString(ByteString in) {
        }
    }

    public static class PAddShenquWatchTimePercentRsp implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_ADD_WATCH_TIME_PERCENT_RSP;
        Uint32 result;
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {

        }

        @Override
        public void unString(ByteString in) {
            Unpack mUnpack = new Unpack(in.getBytes());
            // result is the only fixed field. The map follows it immediately.
            result = mUnpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(mUnpack, extendInfo);

        }
    }

    public static class PAddShenquWatchTimePercentReq implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_ADD_WATCH_TIME_PERCENT_REQ;
        Uint64 resid;
        Uint32 timePercent;
        String deviceImei;
        String deviceMac;
        public Map<String, String> extendInfo = new HashMap<>();
        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {
            Pack mPack = new Pack();
            // resid goes first as a 64-bit value, followed by the percent, the IMEI string and the
            // MAC string in this order. None of the four fields has a default, so all must be set
            // before toString.
            mPack.push(resid);
            mPack.push(timePercent);
            mPack.push(deviceImei);
            mPack.push(deviceMac);

            MarshalContainer.marshalMapStringString(mPack, extendInfo);
            out.setBytes(mPack.toBytes());
        }

        @Override
        public void unString(ByteString in) {

        }
    }


    public static class PGetLatestHundredHotRsp implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_GET_LATEST_HUNDRED_HOT_RSP;
        Uint32 result;
        public Uint32 offset;
        public Uint32 count;
        Uint32 endflag;
        public List<ShenquDetailMarshall> content = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {

        }

        @Override
        public void unString(ByteString in) {
            Unpack mUnpack = new Unpack(in.getBytes());
            // The layout is the same as PVideoFollowListRsp: result, offset, count, endflag, list,
            // map.
            result = mUnpack.popUint32();
            offset = mUnpack.popUint32();
            count = mUnpack.popUint32();
            endflag = mUnpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(mUnpack, content,
                    ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(mUnpack, extendInfo);
        }
    }

    public static class PGetLatestHundredHotReq implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_GET_LATEST_HUNDRED_HOT_REQ;
        /**
         * Unlike PVideoFollowListReq, offset and count have no default here. Set both before
         * toString.
         */
        public Uint32 offset;
        public Uint32 count;
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {
            Pack mPack = new Pack();
            mPack.push(offset);
            mPack.push(count);
            MarshalContainer.marshalMapStringString(mPack, extendInfo);
            out.setBytes(mPack.toBytes());
        }

        @Override
        public void unString(ByteString in) {

        }
    }

    public static class PShenquCommentAddLikeRsp implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_COMMENT_ADDLIKE_RSP;
        public Uint32 result;
        public Uint64 resid;
        public Uint64 commentid;
        public Map<String, String> extendInfo = new HashMap<>();
        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {
        }

        @Override
        public void unString(ByteString in) {
            Unpack mUnpack = new Unpack(in.getBytes());
            // The response echoes resid and commentid as 64-bit values after result, in the same
            // order the request sent them.
            result = mUnpack.popUint32();
            resid = mUnpack.popUint64();
            commentid = mUnpack.popUint64();
            UnmarshalContainer.unmarshalMapStringString(mUnpack, extendInfo);
        }
    }

    public static class PShenquCommentAddLikeReq implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_COMMENT_ADDLIKE_REQ;
        public Uint64 resid;
        public Uint64 commentid;
        public Map<String, String> extendInfo = new HashMap<>();
        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {
            // resid is packed before commentid. The response echoes them back in this same order.
            Pack mPack = new Pack();
            mPack.push(resid);
            mPack.push(commentid);
            MarshalContainer.marshalMapStringString(mPack, extendInfo);
            out.setBytes(mPack.toBytes());
        }

        @Override
        public void unString(ByteString in) {

        }
    }


    public static class PQueryAnchorDetailPageRsp implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_ANCHOR_DETAIL_PAGE_RSP;
        public Uint32 result;
        public Uint32 endflag;
        public List<ShenquDetailMarshall> content = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {
        }

        @Override
        public void unString(ByteString in) {
            Unpack mUnpack = new Unpack(in.getBytes());
            // Only result and endflag precede the list here. There are no offset or count fields
            // in this response.
            result = mUnpack.popUint32();
            endflag = mUnpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(mUnpack, content,
                    ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(mUnpack, extendInfo);

        }
    }

    public static class PQueryAnchorDetailPageReq implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_ANCHOR_DETAIL_PAGE_REQ;
        public Uint32 anchorId;
        public Uint64 resid;
        public Uint32 offset;
        public Uint32 count;
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {
            Pack mPack = new Pack();
            // anchorId is a Uint32 and resid a Uint64. Changing either width shifts offset, count
            // and the map on the wire.
            mPack.push(anchorId);
            mPack.push(resid);
            mPack.push(offset);
            mPack.push(count);
            MarshalContainer.marshalMapStringString(mPack, extendInfo);
            out.setBytes(mPack.toBytes());
        }

        @Override
        public void unString(ByteString in) {
        }
    }


    public static class PQueryNewAnchorDetailPageRsp implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_NEW_ANCHOR_DETAIL_PAGE_RSP;
        public Uint32 result;
        public Uint32 endflag;
        public Uint32 anchorId;
        public Uint32 offset;
        public Uint32 count;
        public List<ShenquDetailMarshall> content = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {
        }

        @Override
        public void unString(ByteString in) {
            Unpack mUnpack = new Unpack(in.getBytes());
            result = mUnpack.popUint32();
            endflag = mUnpack.popUint32();
            // In this response endflag comes before anchorId, offset and count. The request sends
            // anchorId first, so the request's field order cannot be reused here.
            anchorId = mUnpack.popUint32();
            offset = mUnpack.popUint32();
            count = mUnpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(mUnpack, content,
                    ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(mUnpack, extendInfo);

        }

        /**
         * Reads the "now_timestamp_second" entry from extendInfo as a long. A missing key or an
         * empty value gives 0. A non-numeric value makes Long.valueOf throw NumberFormatException.
         * For example, "42" gives 42. This only means something after unString, because extendInfo
         * is empty until then.
         */
        public long getNowTime() {
            String time = extendInfo.get("now_timestamp_second");
            return StringUtils.isEmptyString(time) ? 0 : Long.valueOf(time);
        }
    }

    public static class PQueryNewAnchorDetailPageReq implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_NEW_ANCHOR_DETAIL_PAGE_REQ;
        public Uint32 anchorId;
        public Uint32 offset;
        public Uint32 count;
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {
            Pack mPack = new Pack();
            // anchorId is sent first, with no resid, unlike PQueryAnchorDetailPageReq. The two
            // requests are not interchangeable.
            mPack.push(anchorId);
            mPack.push(offset);
            mPack.push(count);
            MarshalContainer.marshalMapStringString(mPack, extendInfo);
            out.setBytes(mPack.toBytes());
        }

        @Override
        public void unString(ByteString in) {
        }
    }


    public static class PQuerySameSongRankRsp implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_SAME_SONG_RANK_RSP;
        public Uint32 result;
        public Uint32 countSong;
        public Uint32 endflag;
        public List<ShenquDetailMarshall> content = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {
        }

        @Override
        public void unString(ByteString in) {
            Unpack mUnpack = new Unpack(in.getBytes());
            result = mUnpack.popUint32();
            // countSong sits between result and endflag, unlike the other list responses where
            // endflag follows offset and count.
            countSong = mUnpack.popUint32();
            endflag = mUnpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(mUnpack, content,
                    ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(mUnpack, extendInfo);

        }
    }

    public static class PQuerySameSongRankReq implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_SAME_SONG_RANK_REQ;
        public Uint32 anchorId;
        public Uint64 resid;
        public String songName;
        public Uint32 offset;
        public Uint32 count;
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {
            Pack mPack = new Pack();
            mPack.push(anchorId);
            mPack.push(resid);
            // songName is a string placed between the 64-bit resid and offset. anchorId, resid,
            // songName, offset and count have no defaults and must be set before encoding.
            mPack.push(songName);
            mPack.push(offset);
            mPack.push(count);

            MarshalContainer.marshalMapStringString(mPack, extendInfo);
            out.setBytes(mPack.toBytes());
        }

        @Override
        public void unString(ByteString in) {
        }
    }

}
