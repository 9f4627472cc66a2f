package com.duowan.minivideo.data.core;

import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.duowan.baseapi.shenqu.ShenquDetailMarshall;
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

/**
 * Request and response message pairs. Each Req only encodes, since its unString does nothing, and
 * each Rsp only decodes, since its toString does nothing. The order of the push and pop calls is
 * the wire layout, and extendInfo is always the last field.
 */
public class ShenquProtocol {

    /**
     * Max-type values that, paired with a MsgMinType, identify a message. The Uint32 value is what
     * the code uses.
     */
    public static final class MsgMaxType {
        public static final Uint32 MSG_MAX_MOBILE_USERINFO = new Uint32(0xC1E);//3110 用户信息等消息范围
        public static final Uint32 MSG_MAX_MOBILE_TOPIC_SEARCH = new Uint32(0xCE7);//topicSearch 3303为搜索服务区间
        public static final Uint32 MSG_MAX_MOBILE_TINYVIDEO_ENT = new Uint32(0xC31);//3121
        public static final Uint32 MSG_MAX_MOBILE_UGC_VERSION_1 = new Uint32(0xC2F);//3119

        public static final Uint32 MSG_MAX_TYPE_TINYVIDEO_INFO = new Uint32(0x0522);//1314
        //用户总共赞次数
        public static final Uint32 MSG_MAX_TYPE_LIKECOUNT_TOTAL = new Uint32(0x0765);//1893
        public static final Uint32 MSG_MAX_MOBILE_TOPIC_VIDEO_LIST = new Uint32(0x1017);//4119
        public static final Uint32 MSG_MAX_MOBILE_COMMENT = new Uint32(0x2713);//10003 评论业务
    }

    /**
     * A second max-type range kept apart from MsgMaxType. 0x2714 is one above
     * MsgMaxType.MSG_MAX_MOBILE_COMMENT (0x2713, 10003).
     */
    public static final class JAVAMsgMaxType {
        public static final Uint32 MSG_MAX_MOBILE_USERINFO = new Uint32(0x2714);//10004 用户信息等消息范围
    }

    public static class PQueryShareRecommendListRsp implements RangedProtocolMessage {

        @Override
        public void toString(ByteString bs) {
            // Do nothing.
        }

        @Override
        public void unString(ByteString bs) {
            // content is a list of string maps, read with the Col variant, and it is followed by a
            // single map. The two reads must not be swapped.
            Unpack unp = new Unpack(bs.getBytes());
            // result has no initializer, so it stays null until unString has run. The same holds
            // for the other responses whose result field is not initialized.
            result = unp.popUint32();
            UnmarshalContainer.unmarshalColMapStringString(unp, content);
            UnmarshalContainer.unmarshalMapStringString(unp, extendInfo);
        }

        /**
         * Request and response share sMaxType and differ only in sMinType. The same holds for
         * every pair below.
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_SHARE_RECOMMEND_LIST_RSP;

        public Uint32 result;
        public List<Map<String, String>> content = new ArrayList<>();    //数据
        public Map<String, String> extendInfo = new HashMap<>();  //扩展字段

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    public static class PQueryShareRecommendListReq implements RangedProtocolMessage {

        @Override
        public void toString(ByteString bs) {
            Pack pkg = new Pack();
            // This map is the whole request body, and it is marshalled even when empty.
            MarshalContainer.marshalMapStringString(pkg, extendInfo);
            bs.setBytes(pkg.toBytes());
        }

        @Override
        public void unString(ByteString bs) {
            // Do nothing.
        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_SHARE_RECOMMEND_LIST_REQ;

        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    public static class QueryShenquAnchorBestRsp implements RangedProtocolMessage {
        @Override
        public void toString(ByteString bs) {
            // Do nothing.
        }

        @Override
        public void unString(ByteString bs) {
            Unpack unp = new Unpack(bs.getBytes());
            result = unp.popUint32();
            anchorId = unp.popUint32();
            // Works are added to the list created at field initialization. The field reference is
            // never replaced here.
            UnmarshalContainer.unmarshalColMarshallable(unp, list, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unp, extendInfo);
        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_ANCHOR_BEST_RSP;

        public Uint32 result;
        public Uint32 anchorId;
        public List<ShenquDetailMarshall> list = new ArrayList<>(); //主播的优秀作品
        public Map<String, String> extendInfo = new HashMap<>();    //扩展字段

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    public static class QueryShenquAnchorBestReq implements RangedProtocolMessage {
        @Override
        public void toString(ByteString bs) {
            Pack pkg = new Pack();
            // anchorId goes first, then the map. It defaults to 0 when the caller leaves it unset.
            pkg.push(anchorId);
            MarshalContainer.marshalMapStringString(pkg, extendInfo);
            bs.setBytes(pkg.toBytes());
        }

        @Override
        public void unString(ByteString bs) {
            // Do nothing.
        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_ANCHOR_BEST_REQ;

        public Uint32 anchorId = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();    //扩展字段

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    public static class QueryShenquSameSongPlayRsp implements RangedProtocolMessage {
        @Override
        public void toString(ByteString bs) {
            // Do nothing.
        }

        @Override
        public void unString(ByteString bs) {
            Unpack unp = new Unpack(bs.getBytes());
            result = unp.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(unp, list, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unp, extendInfo);
        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_SAMESONG_PLAY_RSP;

        public Uint32 result;
        public List<ShenquDetailMarshall> list = new ArrayList<>();        //返回音乐的神趣作品集合
        public Map<String, String> extendInfo = new HashMap<>();        //扩展字段

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    public static class QueryShenquSameSongPlayReq implements RangedProtocolMessage {
        @Override
        public void toString(ByteString bs) {
            Pack pkg = new Pack();
            // songname defaults to "", so a request built without setting it still pushes a string
            // rather than null.
            pkg.push(songname);
            MarshalContainer.marshalMapStringString(pkg, extendInfo);
            bs.setBytes(pkg.toBytes());
        }

        @Override
        public void unString(ByteString bs) {
            // Do nothing.
        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_SAMESONG_PLAY_REQ;

        //歌名
        public String songname = "";

        public Map<String, String> extendInfo = new HashMap<>();        //扩展字段

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    public static class QueryShenquInfoRsp implements RangedProtocolMessage {
        @Override
        public void toString(ByteString bs) {
            // Do nothing.
        }

        @Override
        public void unString(ByteString bs) {
            Unpack unp = new Unpack(bs.getBytes());
            result = unp.popUint32();
            // info decodes itself in place from the same Unpack, and extendInfo is read only after
            // it. The map read therefore depends on ShenquDetailMarshall consuming exactly its own
            // fields.
            info.unmarshall(unp);
            UnmarshalContainer.unmarshalMapStringString(unp, extendInfo);
        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_INFO_RSP;

        public Uint32 result = new Uint32(0);
        public ShenquDetailMarshall info = new ShenquDetailMarshall();  //神趣作品
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    public static class QueryShenquInfoReq implements RangedProtocolMessage {
        @Override
        public void toString(ByteString bs) {
            Pack pkg = new Pack();
            // resId is an Int64 here, while ids such as uid are Uint32. The pushed type decides
            // the field width on the wire, so changing a field's type changes the layout.
            pkg.push(resId);
            MarshalContainer.marshalMapStringString(pkg, extendInfo);
            bs.setBytes(pkg.toBytes());
        }

        @Override
        public void unString(ByteString bs) {
            // Do nothing.
        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_INFO_REQ;

        //作品ID
        public Int64 resId = new Int64(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    public static class QueryShenquFavorListRsp implements RangedProtocolMessage {
        @Override
        public void toString(ByteString bs) {
            // Do nothing.
        }

        @Override
        public void unString(ByteString bs) {
            Unpack unp = new Unpack(bs.getBytes());
            result = unp.popUint32();
            // uid and endFlag both come before the works list. endFlag is read as a Uint32, not as
            // a boolean.
            uid = unp.popUint32();
            endFlag = unp.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(unp, list, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unp, extendInfo);
        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_FAVOR_LIST_RSP;

        public Uint32 result = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Uint32 endFlag = new Uint32(0);
        public List<ShenquDetailMarshall> list = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    public static class QueryShenquFavorListReq implements RangedProtocolMessage {
        @Override
        public void toString(ByteString bs) {
            Pack pkg = new Pack();
            // The order is uid, offset, limit, then the map. All three default to 0, so unset
            // fields are sent as zero.
            pkg.push(uid);
            pkg.push(offset);
            pkg.push(limit);
            MarshalContainer.marshalMapStringString(pkg, extendInfo);
            bs.setBytes(pkg.toBytes());
        }

        @Override
        public void unString(ByteString bs) {
            // Do nothing.
        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_FAVOR_LIST_REQ;

        public Uint32 uid = new Uint32(0);
        public Uint32 offset = new Uint32(0);
        public Uint32 limit = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    public static class IsShenquFavorRsp implements RangedProtocolMessage {
        @Override
        public void toString(ByteString bs) {
            // Do nothing.
        }

        @Override
        public void unString(ByteString bs) {
            Unpack unp = new Unpack(bs.getBytes());
            // Fields are popped in exactly the order the server writes them: result, uid, resId,
            // then the map. Swapping any two misreads every field after them.
            result = unp.popUint32();
            uid = unp.popUint32();
            resId = unp.popInt64();
            UnmarshalContainer.unmarshalMapStringString(unp, extendInfo);
        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_ISFAVOR_RSP;

        public Uint32 result = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Int64 resId = new Int64(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    public static class IsShenquFavorReq implements RangedProtocolMessage {
        @Override
        public void toString(ByteString bs) {
            Pack pkg = new Pack();
            // The request sends resId before uid, while IsShenquFavorRsp reads uid before resId.
            // Each side follows its own wire layout, so neither order should be changed to match
            // the other.
            pkg.push(resId);
            pkg.push(uid);
            MarshalContainer.marshalMapStringString(pkg, extendInfo);
            bs.setBytes(pkg.toBytes());
        }

        @Override
        public void unString(ByteString bs) {
            // Do nothing.
        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_ISFAVOR_REQ;

        public Int64 resId = new Int64(0);
        public Uint32 uid = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();       //扩展字段

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    public static class QueryShenquFavorCountRsp implements RangedProtocolMessage {
        @Override
        public void toString(ByteString bs) {
            // Do nothing.
        }

        @Override
        public void unString(ByteString bs) {
            Unpack unp = new Unpack(bs.getBytes());
            result = unp.popUint32();
            // count follows resId in the response, while QueryShenquFavorCountReq sends only resId
            // and the map.
            resId = unp.popInt64();
            count = unp.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unp, extendInfo);
        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_FAVOR_COUNT_RSP;

        public Uint32 result = new Uint32(0);
        public Int64 resId = new Int64(0);
        public Uint32 count = new Uint32(0);        //作品的关注数
        public Map<String, String> extendInfo = new HashMap<>();        //扩展字段

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    public static class QueryShenquFavorCountReq implements RangedProtocolMessage {
        @Override
        public void toString(ByteString bs) {
            Pack pkg = new Pack();
            pkg.push(resId);
            MarshalContainer.marshalMapStringString(pkg, extendInfo);
            bs.setBytes(pkg.toBytes());
        }

        @Override
        public void unString(ByteString bs) {
            // Do nothing.
        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_FAVOR_COUNT_REQ;

        public Int64 resId = new Int64(0);
        public Map<String, String> extendInfo = new HashMap<>();       //扩展字段

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    public static class DelShenquFavorRsp implements RangedProtocolMessage {
        @Override
        public void toString(ByteString bs) {
            // Do nothing.
        }

        @Override
        public void unString(ByteString bs) {
            Unpack unp = new Unpack(bs.getBytes());
            result = unp.popUint32();
            // Same layout as AddShenquFavorRsp: result, resId, then the map.
            resId = unp.popInt64();
            UnmarshalContainer.unmarshalMapStringString(unp, extendInfo);
        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_DEL_FAVOR_RSP;

        public Uint32 result = new Uint32(0);
        public Int64 resId = new Int64(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    public static class DelShenquFavorReq implements RangedProtocolMessage {
        @Override
        public void toString(ByteString bs) {
            Pack pkg = new Pack();
            pkg.push(resId);
            MarshalContainer.marshalMapStringString(pkg, extendInfo);
            bs.setBytes(pkg.toBytes());
        }

        @Override
        public void unString(ByteString bs) {
            // Do nothing.
        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_DEL_FAVOR_REQ;

        public Int64 resId = new Int64(0);
        public Map<String, String> extendInfo = new HashMap<>();       //扩展字段

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    public static class AddShenquFavorRsp implements RangedProtocolMessage {
        @Override
        public void toString(ByteString bs) {
            // Do nothing.
        }

        @Override
        public void unString(ByteString bs) {
            Unpack unp = new Unpack(bs.getBytes());
            result = unp.popUint32();
            // Same layout as DelShenquFavorRsp: result, resId, then the map.
            resId = unp.popInt64();
            UnmarshalContainer.unmarshalMapStringString(unp, extendInfo);
        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_ADD_FAVOR_RSP;

        public Uint32 result = new Uint32(0);
        public Int64 resId = new Int64(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    public static class AddShenquFavorReq implements RangedProtocolMessage {
        @Override
        public void toString(ByteString bs) {
            Pack pkg = new Pack();
            pkg.push(resId);
            MarshalContainer.marshalMapStringString(pkg, extendInfo);
            bs.setBytes(pkg.toBytes());
        }

        @Override
        public void unString(ByteString bs) {
            // Do nothing.
        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_ADD_FAVOR_REQ;

        public Int64 resId = new Int64(0);
        public Map<String, String> extendInfo = new HashMap<>();       //扩展字段

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    public static class AddshenquWatchRecordRsp implements RangedProtocolMessage {
        @Override
        public void toString(ByteString bs) {
            // Do nothing.
        }

        @Override
        public void unString(ByteString bs) {
            Unpack unp = new Unpack(bs.getBytes());
            result = unp.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unp, extendInfo);
        }

        /**
         * This pair is routed under JAVAMsgMaxType (0x2714, 10004), not under
         * MsgMaxType.MSG_MAX_MOBILE_USERINFO like every other message in this file. Switching it
         * to the shared constant would place it in a different range.
         */
        public static final Uint32 sMaxType = JAVAMsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_ADD_WATCH_RSP;

        public Uint32 result;
        public Map<String, String> extendInfo = new HashMap<>();    //扩展字段

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    public static class AddshenquWatchRecordReq implements RangedProtocolMessage {
        @Override
        public void toString(ByteString bs) {
            Pack pkg = new Pack();
            pkg.push(resId);
            // devId defaults to "", so an unset device id is pushed as an empty string, not null.
            pkg.push(devId);
            MarshalContainer.marshalMapStringString(pkg, extendInfo);
            bs.setBytes(pkg.toBytes());
        }

        @Override
        public void unString(ByteString bs) {
            // Do nothing.
        }

        /**
         * Must stay equal to AddshenquWatchRecordRsp.sMaxType so that request and response sit in
         * the same JAVAMsgMaxType range.
         */
        public static final Uint32 sMaxType = JAVAMsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_ADD_WATCH_REQ;

        public Int64 resId = new Int64(0);       //作品ID
        public String devId = "";           //设备ID
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    public static class RefreshShenquMyFollowRsp implements RangedProtocolMessage {
        @Override
        public void toString(ByteString bs) {
            // Do nothing.
        }

        @Override
        public void unString(ByteString bs) {
            Unpack unp = new Unpack(bs.getBytes());
            result = unp.popUint32();
            // endflag is read before the list and result before endflag. Reordering these pops
            // misreads the list.
            endflag = unp.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(unp, list, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unp, extendInfo);
        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_REFRESH_RSP;

        public Uint32 result;
        public Uint32 endflag;//结束标志
        public List<ShenquDetailMarshall> list = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    public static class RefreshShenquMyFollowReq implements RangedProtocolMessage {
        @Override
        public void toString(ByteString bs) {
            Pack pkg = new Pack();
            // offset goes before count, and both default to 0.
            pkg.push(offset);
            pkg.push(count);
            MarshalContainer.marshalMapStringString(pkg, extendInfo);
            bs.setBytes(pkg.toBytes());
        }

        @Override
        public void unString(ByteString bs) {
            // Do nothing.
        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_REFRESH_REQ;

        public Uint32 offset = new Uint32(0);
        public Uint32 count = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    public static class CheckShenquMyFollowRsp implements RangedProtocolMessage {
        @Override
        public void toString(ByteString bs) {
            // Do nothing.
        }

        @Override
        public void unString(ByteString bs) {
            Unpack unp = new Unpack(bs.getBytes());
            result = unp.popUint32();
            // needRefresh sits between result and the map. It must be read as the same type the
            // server writes, or the map read that follows is shifted.
            needRefresh = unp.popBoolean();
            UnmarshalContainer.unmarshalMapStringString(unp, extendInfo);
        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_CHECK_RSP;

        public Uint32 result;
        public boolean needRefresh;
        public Map<String, String> extendInfo = new HashMap<>();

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
