package com.duowan.minivideo.data.core;

import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.duowan.minivideo.shenqu.ShenquItem;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.Int64;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class ShenquProtocol {

    /**
     * deflate 格式的最大压缩比
     */
    private static final long MAX_DEFLATE_RATIO = 1032L;

    /**
     * Accepts the declared inflated length only if it is positive, its double still fits in an
     * int, and the compressed body could plausibly expand to it. Uint32 values above
     * Integer.MAX_VALUE turn negative through intValue() and fail the first test. A null or empty
     * body counts as 0 compressed bytes, so it always fails. Example: a 100-byte body allows at
     * most 100 * 1032 = 103,200 inflated bytes.
     */
    private static boolean isInflatedLengthValid(Uint32 orignLen, byte[] bodyByte) {
        int len = orignLen.intValue();
        int compressedLen = bodyByte == null ? 0 : bodyByte.length;
        // The long cast keeps len * 2 from overflowing before the comparison; that doubled value
        // is the inflater buffer size used below. compressedLen * MAX_DEFLATE_RATIO is already
        // long because the constant is long.
        return len > 0
                && (long) len * 2 <= Integer.MAX_VALUE
                && len <= compressedLen * MAX_DEFLATE_RATIO;
    }

    public static final class MsgMaxType {
        /**
         * 3110
         */
        public static final Uint32 MSG_MAX_MOBILE_USERINFO = new Uint32(0xC26);
        /**
         * 10003
         */
        public static final Uint32 MSG_MAX_MOBILE_COMMENT = new Uint32(0x2713);
        /**
         * 3119
         */
        public static final Uint32 MSG_MAX_MOBILE_UGC_VERSION_1 = new Uint32(0xC2F);
        /**
         * 4119
         */
        public static final Uint32 MSG_MAX_MOBILE_TOPIC_VIDEO_LIST = new Uint32(0x1017);
        /**
         * 3121
         */
        public static final Uint32 MSG_MAX_MOBILE_TINYVIDEO_ENT = new Uint32(0xC31);
        /**
         * 3303
         */
        public static final Uint32 MSG_MAX_MOBILE_TOPIC_SEARCH = new Uint32(0xCE7);
        /**
         * 1314
         */
        public static final Uint32 MSG_MAX_TYPE_TINYVIDEO_INFO = new Uint32(0x522);
        /**
         * 1893
         */
        public static final Uint32 MSG_MAX_TYPE_LIKECOUNT_TOTAL = new Uint32(0x765);

    }

    /*
        JAVA_only
     */
    public static final class JAVAMsgMaxType {
        /**
         * 10004
         */
        public static final Uint32 MSG_MAX_MOBILE_USERINFO = new Uint32(0x2714);
    }

    /**
     * 一级评论
     */
    public static class AddShenquCommentReq implements RangedProtocolMessage {

        /**
         * The max/min type pair returned by getMaxType and getMinType is the identity this message
         * is tagged with. Request and response share the max type and differ by min type.
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_COMMENT; // 10003
        public static final Uint32 sMinType = MsgMinType.SHENQU_ADD_COMMENT_REQ;

        public Uint64 resId;
        public Uint32 offset;
        public String comment = "";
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
            Pack pk = new Pack();

            // The push order is the wire layout: resId, offset, comment, then the extend map.
            // unString pops in the same order, and both must change together.
            pk.push(resId);
            pk.push(offset);
            pk.push(comment);

            MarshalContainer.marshalMapStringString(pk, extendInfo);

            out.setBytes(pk.toBytes());
        }

        @Override
        public void unString(ByteString in) {
            Unpack unpack = new Unpack(in.getBytes());
            resId = unpack.popUint64();
            offset = unpack.popUint32();
            comment = unpack.popString();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public String toString() {
            return "PAddShenquCommentReq " + " --[resid : " + resId + "]"
                    + "[offset : " + offset + "]"
                    + "[comment : " + comment
                    + "]{extendInfo size:" + extendInfo.size() + "}";
        }
    }

    /**
     * 一级评论
     */
    public static class AddShenquCommentRsp implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_COMMENT; // 10003
        public static final Uint32 sMinType = MsgMinType.SHENQU_ADD_COMMENT_RSP;

        /**
         * result stays null until unString fills it.
         */
        public Uint32 result = null;
        public Map<String, String> extendInfo = new HashMap<String, String>();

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
            Pack pk = new Pack();

            pk.push(result);
            MarshalContainer.marshalMapStringString(pk, extendInfo);

            out.setBytes(pk.toBytes());
        }

        @Override
        public void unString(ByteString in) {
            Unpack unpack = new Unpack(in.getBytes());
            result = unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        /**
         * Only the exact string "1" counts as shared. A missing key or any other value gives
         * false.
         */
        public boolean isShared() {
            String is = extendInfo.get("isshare");
            return is != null && is.equals("1");
        }

        @Override
        public String toString() {
            return "PAddShenquCommentRsp " + " --[result : "
                    + result + "]" + "{extendInfo size:" + extendInfo.size() + "}";
        }

        /**
         * True only when "islike" is exactly "1".
         */
        public boolean isAddLike() {
            String is = extendInfo.get("islike");
            return is != null && is.equals("1");
        }
    }

    /**
     * 删除一级评论
     */
    public static class DelShenquCommentReq implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_COMMENT; // 10003
        public static final Uint32 sMinType = MsgMinType.SHENQU_DEL_COMMENT_REQ;

        public Uint64 commentId;
        public Uint64 resId;
        public Map<String, String> extendInfo = new HashMap<String, String>();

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
            Pack pk = new Pack();

            // commentId is written before resId, and unString reads them back in that order.
            pk.push(commentId);
            pk.push(resId);

            MarshalContainer.marshalMapStringString(pk, extendInfo);

            out.setBytes(pk.toBytes());
        }

        @Override
        public void unString(ByteString in) {
            Unpack unpack = new Unpack(in.getBytes());
            commentId = unpack.popUint64();
            resId = unpack.popUint64();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public String toString() {
            return "PDelShenquCommentReq " + " --[commentid : " + commentId + "]"
                    + "[resid : " + resId + "]"
                    + "{extendInfo size:" + extendInfo.size() + "}";
        }
    }

    /**
     * 删除一级评论
     */
    public static class DelShenquCommentRsp implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_COMMENT; // 10003
        public static final Uint32 sMinType = MsgMinType.SHENQU_DEL_COMMENT_RSP;

        public Uint32 result;
        public Map<String, String> extendInfo = new HashMap<String, String>();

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
            Pack pk = new Pack();
            pk.push(result);
            MarshalContainer.marshalMapStringString(pk, extendInfo);
            out.setBytes(pk.toBytes());
        }

        @Override
        public void unString(ByteString in) {
            Unpack unpack = new Unpack(in.getBytes());
            result = unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public String toString() {
            return "PDelShenquCommentRsp " + " --[result : "
                    + result + "]" + "{extendInfo size:" + extendInfo.size() + "}";
        }
    }

    public static class QueryShenquTanmuReq implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO; // 3110
        public static final Uint32 sMinType = MsgMinType.SHENQU_TANMU_REQ;

        /**
         * A signed Int64, while the comment requests carry resId as Uint64. The type has to match
         * what the peer reads for this min type.
         */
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

        @Override
        public void toString(ByteString out) {
            Pack p = new Pack();
            p.push(resId);
            MarshalContainer.marshalMapStringString(p, extendInfo);
            out.setBytes(p.toBytes());
        }

        /**
         * This request is only encoded here. Decoding leaves every field unchanged.
         */
        @Override
        public void unString(ByteString in) {

        }
    }

    /**
     * A list of ShenquTanmuInfoMarshall entries, marshalled as one collection. It is the value
     * type of the content maps in the tanmu and barrage responses.
     */
    public static class ShenquTanmuMarshall implements Marshallable, Serializable {

        public List<ShenquTanmuInfoMarshall> content = new ArrayList<>();

        @Override
        public void marshall(Pack p) {
            MarshalContainer.marshalColMarshallable(p, content);
        }

        @Override
        public void unmarshall(Unpack up) {
            UnmarshalContainer.unmarshalColMarshallable(up, content, ShenquTanmuInfoMarshall.class);
        }
    }

    /**
     * The tanmu payload arrives deflated. Its body is a Uint32 inflated length followed by a
     * 32-bit-length byte block, which inflates to the content map and then the extend map.
     */
    public static class QueryShenquTanmuRsp implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO; // 3110
        public static final Uint32 sMinType = MsgMinType.SHENQU_TANMU_RSP;

        public Uint32 result = new Uint32(0);
        public Map<Uint32, ShenquTanmuMarshall> content = new HashMap<>();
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
         * This response is only decoded here. Encoding writes nothing to out.
         */
        @Override
        public void toString(ByteString out) {

        }

        @Override
        public void unString(ByteString in) {
            Unpack up = new Unpack(in.getBytes());
            result = up.popUint32();

            // The compressed block only follows a zero result. Any other result leaves both maps
            // empty.
            if (result.intValue() == 0) {
                // extend 压缩包，算出解码后的大小
                Uint32 orignLen = up.popUint32();
                byte[] bodyByte = up.popBytes32();
                // On a rejected length, decoding stops with result still 0 and content and
                // extendInfo left empty. Callers cannot tell this case apart from an empty success
                // by result alone.
                if (!isInflatedLengthValid(orignLen, bodyByte)) {
                    MLog.error("ShenquProtocol", "invalid inflated length " + orignLen);
                    return;
                }
                byte[] bytes = new byte[orignLen.intValue()];
                // The inflater's input buffer is twice the declared length, e.g. 5,000 -> 10,000
                // bytes. isInflatedLengthValid has already ensured this product does not overflow
                // int.
                InflaterInputStream zis = new InflaterInputStream(new ByteArrayInputStream(bodyByte), new Inflater(), orignLen.intValue() * 2);
                try {
                    // read returns -1 only at the end of the stream. Each pass decodes from index
                    // 0 of the full buffer and adds the results into content and extendInfo.
                    while (zis.read(bytes, 0, orignLen.intValue()) != -1) {
                        Unpack unpack = new Unpack(bytes);
                        UnmarshalContainer.unmarshalMapUint32Marshallable(unpack, content, ShenquTanmuMarshall.class);
                        UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
                    }
                } catch (Exception exp) {
                    MLog.error("ShenquProtocol", exp);
                } finally {
                    // The stream is closed in finally so the Inflater is released on both the
                    // success and the error path. A failure while closing is only logged.
                    try {
                        zis.close();
                    } catch (Exception ex) {
                        MLog.error("ShenquProtocol", ex);
                    }
                }
            }
        }

        @Override
        public String toString() {
            return "QueryShenquTanmuRsp{" +
                    "result=" + result +
                    ", content=" + content +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    public static class ConfigViewItem implements ShenquItem, Marshallable, Serializable {

        public static final int CONFIG_DANMU_OPEN = 1;
        public static final int CONFIG_DANMU_CLOSE = 2;
        public static final int CONFIG_DANMU_BLOCK = 3;

        public Uint32 view = new Uint32(0);
        public String scope = "";
        public Uint32 part = new Uint32(0);
        public String configval = "";
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void marshall(Pack p) {

        }

        @Override
        public void unmarshall(Unpack up) {
            // The read order is view, scope, part, configval, then the extend map.
            view = up.popUint32();
            scope = up.popString();
            part = up.popUint32();
            configval = up.popString();
            UnmarshalContainer.unmarshalMapStringString(up, extendInfo);
        }

        @Override
        public String toString() {
            return "ConfigViewItem{" +
                    "view=" + view +
                    ", scope='" + scope + '\'' +
                    ", part=" + part +
                    ", configval='" + configval + '\'' +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * 扩展推荐
     */
    public static class PQueryShareRecommendReq implements RangedProtocolMessage {

        /**
         * This has the same 3110 max type as the tanmu and barrage messages; only the min type
         * tells them apart.
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_SHARE_RECOMMEND_REQ;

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
            Pack p = new Pack();
            MarshalContainer.marshalMapStringString(p, extendInfo);
            out.setBytes(p.toBytes());
        }

        @Override
        public void unString(ByteString in) {

        }
    }

    public static class PQueryShareRecommendRsp implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_SHARE_RECOMMEND_RSP;

        public Uint32 result;
        public Map<String, String> content = new HashMap<>();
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
            Unpack up = new Unpack(in.getBytes());
            result = up.popUint32();
            // The content map is read before extendInfo. Both are string-to-string maps, so
            // swapping the calls would silently exchange their contents.
            UnmarshalContainer.unmarshalMapStringString(up, content);
            UnmarshalContainer.unmarshalMapStringString(up, extendInfo);
        }
    }

    /**
     * 历史弹幕
     */
    public static class PQueryShenquBarrageReq implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO; // 3110
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_BARRAGE_REQ;

        public Uint64 resId = new Uint64(0);
        public Uint32 blockNum = new Uint32(0);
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
            Pack p = new Pack();
            p.push(resId);
            p.push(blockNum);
            MarshalContainer.marshalMapStringString(p, extendInfo);
            out.setBytes(p.toBytes());
        }

        @Override
        public void unString(ByteString in) {

        }
    }

    /**
     * 历史弹幕
     */
    public static class PQueryShenquBarrageRsp implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO; // 3110
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_BARRAGE_RSP;

        public Uint32 result = new Uint32(0);
        public Uint64 resId = new Uint64(0);
        public Uint32 blockNum = new Uint32(0); //回包中的块数
        public Uint32 blockLen = new Uint32(0); //整个资源的块数
        public Map<Uint32, ShenquTanmuMarshall> content = new HashMap<>();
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
            Unpack up = new Unpack(in.getBytes());
            result = up.popUint32();
            // The field order is result, resId, blockNum, blockLen, the content map, then the
            // extend map. Reordering any pop shifts every later field.
            resId = up.popUint64();
            blockNum = up.popUint32();
            blockLen = up.popUint32();
            UnmarshalContainer.unmarshalMapUint32Marshallable(up, content, ShenquTanmuMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(up, extendInfo);
        }
    }

    public static class QueryShenquBottomTanmuReq implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_BOTTOMTANMU_REQ;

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

        @Override
        public void toString(ByteString out) {
            Pack p = new Pack();
            p.push(resId);
            MarshalContainer.marshalMapStringString(p, extendInfo);
            out.setBytes(p.toBytes());
        }

        @Override
        public void unString(ByteString in) {

        }
    }

    public static class QueryShenquBottomTanmuRsp implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_BOTTOMTANMU_RSP;

        public Uint32 result = new Uint32(0);
        public Int64 resId = new Int64(0);
        public Map<Uint32, ShenquTanmuMarshall> content = new HashMap<>();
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
            Unpack up = new Unpack(in.getBytes());
            result = up.popUint32();
            // Unlike QueryShenquTanmuRsp, this response carries resId (signed 64-bit) between
            // result and the compressed block.
            resId = up.popInt64();

            if (result.intValue() == 0) {
                // extend 压缩包，算出解码后的大小
                Uint32 orignLen = up.popUint32();
                byte[] bodyByte = up.popBytes32();
                // The same length rule as QueryShenquTanmuRsp applies here. A rejection returns
                // after result and resId are set but before any content is read.
                if (!isInflatedLengthValid(orignLen, bodyByte)) {
                    MLog.error("ShenquProtocol", "invalid inflated length " + orignLen);
                    return;
                }
                byte[] bytes = new byte[orignLen.intValue()];
                // The buffer size is twice the declared length, and isInflatedLengthValid keeps it
                // within int range.
                InflaterInputStream zis = new InflaterInputStream(new ByteArrayInputStream(bodyByte), new Inflater(), orignLen.intValue() * 2);
                int read;
                try {
                    while ((read = zis.read(bytes, 0, orignLen.intValue())) != -1) {
                        if (orignLen.intValue() != read) {

                        }
                        Unpack unpack = new Unpack(bytes);
                        UnmarshalContainer.unmarshalMapUint32Marshallable(unpack, content, ShenquTanmuMarshall.class);
                        UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
                    }
                } catch (Exception exp) {
                    MLog.error("ShenquProtocol", exp);
                } finally {
                    try {
                        zis.close();
                    } catch (Exception ex) {
                        MLog.error("ShenquProtocol", ex);
                    }
                }
            }
        }

        @Override
        public String toString() {
            return "QueryShenquBottomTanmuRsp{" +
                    "result=" + result +
                    ", content=" + content +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * 分享
     */
    public static class AddShenquShareRsp implements RangedProtocolMessage {

        /**
         * This uses the Java-only 10004 constant, not MsgMaxType's 3110, even though both share
         * the name MSG_MAX_MOBILE_USERINFO. The share request and response must use the same one.
         */
        public static final Uint32 sMaxType = JAVAMsgMaxType.MSG_MAX_MOBILE_USERINFO; // 10004
        public static final Uint32 sMinType = MsgMinType.SHENQU_ADD_SHARE_RSP;

        public Uint32 result;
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
            Unpack unpack = new Unpack(in.getBytes());
            result = unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        /**
         * True only when "iscomment" is exactly "1"; a missing key gives false.
         */
        public boolean isComment() {
            String is = extendInfo.get("iscomment");
            return is != null && is.equals("1");
        }

        public boolean isAddLike() {
            String is = extendInfo.get("islike");
            return is != null && is.equals("1");
        }
    }

    /**
     * 分享
     */
    public static class AddShenquShareReq implements RangedProtocolMessage {

        /**
         * This must stay the same max type as AddShenquShareRsp (10004).
         */
        public static final Uint32 sMaxType = JAVAMsgMaxType.MSG_MAX_MOBILE_USERINFO; // 10004
        public static final Uint32 sMinType = MsgMinType.SHENQU_ADD_SHARE_REQ;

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

        @Override
        public void toString(ByteString out) {
            Pack p = new Pack();
            p.push(resId);
            MarshalContainer.marshalMapStringString(p, extendInfo);
            out.setBytes(p.toBytes());
        }

        @Override
        public void unString(ByteString in) {

        }
    }

    /**
     * 播放进度
     */
    public static class AddCompleteWatchReq implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO; // 3110
        public static final Uint32 sMinType = MsgMinType.SHENQU_ADD_COMPLETE_WATCH_REQ;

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

        @Override
        public void toString(ByteString out) {
            Pack p = new Pack();
            p.push(resId);
            MarshalContainer.marshalMapStringString(p, extendInfo);
            out.setBytes(p.toBytes());
        }

        @Override
        public void unString(ByteString in) {

        }
    }

    public static class AddCompleteWatchRsp implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO; // 3110
        public static final Uint32 sMinType = MsgMinType.SHENQU_ADD_COMPLETE_WATCH_RSP;

        public Int64 resId;
        public Uint32 result;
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
            Unpack unpack = new Unpack(in.getBytes());
            // result is read before resId even though resId is declared first. The read order
            // follows the wire, not the field order.
            result = unpack.popUint32();
            resId = unpack.popInt64();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }
    }
}
