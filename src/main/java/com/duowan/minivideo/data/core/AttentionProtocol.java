/*
 * Defines the binary messages for the attention feed and registers them with EntRegistry. Each
 * message reports a shared max type and its own min type. Request classes only pack: toString
 * pushes fields into a Pack in a fixed order. Response classes only unpack: unString pops fields
 * in the order the server wrote them, and each list item is decoded by AttentionShenquMarshall.
 * The order of pushes and pops is the wire format, so reordering, adding or removing one misreads
 * every field after it.
 */
package com.duowan.minivideo.data.core;

import android.text.TextUtils;

import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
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
import com.garvato.core.ent.EntRegistry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttentionProtocol {

    private static final String TAG = "SmallVideoAttentionProtocol";

    /**
     * Called from the AttentionCoreImpl constructor; it registers both request and response pairs
     * at once.
     */
    public static void registerProtocols() {
        EntRegistry.register(PQueryAttentionShenquReq.class, PQueryAttentionShenquRsp.class, PQueryAttentionShenquReqV2.class, PQueryAttentionShenquRspV2.class);
    }

    /**
     * All four messages below use JAVA_SHENQU_ATTENTION_MAX, so onReceive tells them apart by min
     * type alone.
     */
    public final static class MsgMaxType {
        public final static Uint32 SHENQU_ATTENTION_MAX = new Uint32(9528);
        public final static Uint32 JAVA_SHENQU_ATTENTION_MAX = new Uint32(10002);
    }

    /**
     * Requests and responses pair by consecutive min types: the messages below use 5 and 6 for the
     * V1 query and 7 and 8 for V2.
     */
    public static class MsgMinType {
        public final static Uint32 QUERY_USER_ATTENTION_SHENQU_REQ = new Uint32(1);
        public final static Uint32 QUERY_USER_ATTENTION_SHENQU_RSP = new Uint32(2);
        public final static Uint32 QUERY_USER_ATTENTION_SHENQU_REQ_V2 = new Uint32(3);
        public final static Uint32 QUERY_USER_ATTENTION_SHENQU_RSP_V2 = new Uint32(4);
        public final static Uint32 QUERY_USER_ATTENTION_REQ = new Uint32(5);
        public final static Uint32 QUERY_USER_ATTENTION_RSP = new Uint32(6);
        public final static Uint32 QUERY_USER_ATTENTION_REQ_V2 = new Uint32(7);
        public final static Uint32 QUERY_USER_ATTENTION_RSP_V2 = new Uint32(8);
    }

    /**
     * V1 feed query; AttentionCoreImpl sends it for load-more.
     */
    public static class PQueryAttentionShenquReq implements RangedProtocolMessage {

        // 关注页的网络请求
        public static final Uint32 sMaxType = MsgMaxType.JAVA_SHENQU_ATTENTION_MAX;
        public static final Uint32 sMinType = MsgMinType.QUERY_USER_ATTENTION_REQ;

        /**
         * extend key。
         */
        public static final String[] extendKeys = {
                "refresh"	// "1" 下拉刷新，"0" 上拉加载
        };

        public Uint32 uid;
        public String resId;
        public Uint32 count;
        public Map<String, String> extend = new HashMap<>();

        /**
         * Defaults give zero uid and count and an empty resId, so every field has a value before
         * packing.
         */
        public PQueryAttentionShenquReq() {
            uid = new Uint32(0);
            resId = "";
            count = new Uint32(0);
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
         * Push order defines the wire layout: uid, resId, count, then extend as a string-to-string
         * map.
         */
        @Override
        public void toString(ByteString out) {
            Pack pack = new Pack();
            pack.push(uid);
            pack.push(resId);
            pack.push(count);

            MarshalContainer.marshalMapStringString(pack, extend);
            out.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString in) {
        }
    }

    /**
     * Decoded reply to the V1 query; its fields are package-private and read directly by
     * AttentionCoreImpl.
     */
    public static class PQueryAttentionShenquRsp implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.JAVA_SHENQU_ATTENTION_MAX;
        public static final Uint32 sMinType = MsgMinType.QUERY_USER_ATTENTION_RSP;

        Uint32 result;
        Uint32 uid;
        String resId;
        Uint32 count;
        List<AttentionShenquMarshall> content;
        Map<String, String> extendInfo;

        /**
         * content and extendInfo start as empty collections because unString fills them in place
         * rather than replacing them.
         */
        public PQueryAttentionShenquRsp() {
            result = new Uint32(0);
            uid = new Uint32(0);
            resId = "";
            count = new Uint32(0);
            content = new ArrayList<>();
            extendInfo = new HashMap<>();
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
        public void toString(ByteString out) {

        }

        /**
         * Pop order must match the server's layout: result, uid, resId, count, the item list, then
         * the extend map.
         */
        @Override
        public void unString(ByteString in) {
            Unpack pack = new Unpack(in.getBytes());
            result = pack.popUint32();
            uid = pack.popUint32();
            resId = pack.popString();
            count = pack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(pack, content, AttentionShenquMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(pack, extendInfo);
        }
    }

    /**
     * Refresh query; it matches V1 except that the pending-publish resource id list comes first.
     */
    public static class PQueryAttentionShenquReqV2 implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.JAVA_SHENQU_ATTENTION_MAX;
        public static final Uint32 sMinType = MsgMinType.QUERY_USER_ATTENTION_REQ_V2;

        /**
         * extend key。
         */
        public static final String[] extendKeys = {
                "refresh"	// "1" 下拉刷新，"0" 上拉加载
        };

        public List<Uint64> waitForPublishResIdList;
        public Uint32 uid;
        public String resId;
        public Uint32 count;
        public Map<String, String> extend = new HashMap<>();

        public PQueryAttentionShenquReqV2() {
            waitForPublishResIdList = new ArrayList<>();
            uid = new Uint32(0);
            resId = "";
            count = new Uint32(0);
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
         * The pending id list is packed before uid, so the V1 and V2 layouts differ from the very
         * first field.
         */
        @Override
        public void toString(ByteString out) {
            Pack pack = new Pack();
            MarshalContainer.marshalColUint64(pack, waitForPublishResIdList);
            pack.push(uid);
            pack.push(resId);
            pack.push(count);

            MarshalContainer.marshalMapStringString(pack, extend);
            out.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString in) {
        }
    }

    /**
     * Decoded reply to the V2 query, carrying published and pending items in separate lists.
     */
    public static class PQueryAttentionShenquRspV2 implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.JAVA_SHENQU_ATTENTION_MAX;
        public static final Uint32 sMinType = MsgMinType.QUERY_USER_ATTENTION_RSP_V2;

        Uint32 result;
        Uint32 uid;
        String resId;
        Uint32 count;
        List<AttentionShenquMarshall> content;
        List<AttentionShenquMarshall> waitForPublishcontent;
        Map<String, String> extendInfo;

        public PQueryAttentionShenquRspV2() {
            result = new Uint32(0);
            uid = new Uint32(0);
            resId = "";
            count = new Uint32(0);
            content = new ArrayList<>();
            waitForPublishcontent = new ArrayList<>();
            extendInfo = new HashMap<>();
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
        public void toString(ByteString out) {

        }

        /**
         * After count come two item lists: published content first, pending content second.
         * AttentionCoreImpl reverses this order when it builds its result list.
         */
        @Override
        public void unString(ByteString in) {
            Unpack pack = new Unpack(in.getBytes());
            result = pack.popUint32();
            uid = pack.popUint32();
            resId = pack.popString();
            count = pack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(pack, content, AttentionShenquMarshall.class);
            UnmarshalContainer.unmarshalColMarshallable(pack, waitForPublishcontent, AttentionShenquMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(pack, extendInfo);
        }
    }

    /**
     * One feed item as decoded from a response list. The three getters read optional values out of
     * extend and fall back to a default instead of throwing.
     */
    public static class AttentionShenquMarshall implements Marshallable, Serializable {

        public static final String WATCHCOUNT = "watchcount";
        public static final String RESOURCETYPE = "resourcetype";
        public static final String RESOURCETYPENAME = "resourcetypename";

        /**
         * extend key。
         */
        public static final String[] extendKeys = {
                "uid",          // yyuid
                "dpi",
        };

        public String portrait;
        public String cover;
        public Uint32 type;
        public String author;
        public String title;
        public Uint32 commentCount;    // 评论数
        public Uint32 likeCount;       // 喝彩数
        public Int64 id;                // resid
        public Map<String, String> extend;

        public AttentionShenquMarshall() {
            portrait = "";
            cover = "";
            type = new Uint32(0);
            author = "";
            title = "";
            commentCount = new Uint32(0);
            likeCount = new Uint32(0);
            id = new Int64(0);
            extend = new HashMap<>();
        }

        @Override
        public void marshall(Pack out) {

        }

        /**
         * Decode order: portrait, cover, type, author, title, comment count, like count, id as a
         * signed 64-bit value, then extend filled in place.
         */
        @Override
        public void unmarshall(Unpack in) {
            portrait = in.popString();
            cover = in.popString();
            type = in.popUint32();
            author = in.popString();
            title = in.popString();
            commentCount = in.popUint32();
            likeCount = in.popUint32();
            id = in.popInt64();
            UnmarshalContainer.unmarshalMapStringString(in, extend);
        }

        /**
         * Parses the watchcount entry. A missing or empty entry gives 0, and a non-numeric one
         * such as "12k" is caught, logged and also gives 0. "12" gives 12.
         */
        public long getWatchCount() {
            long ret = 0;
            try {
                String temp = extend.get(WATCHCOUNT);
                if (!TextUtils.isEmpty(temp)) {
                    ret = Long.parseLong(temp);
                }
            } catch (Throwable e) {
                MLog.error(TAG, e);
            }
            return ret;
        }

        /**
         * Follows the same rules as getWatchCount, for the resourcetype entry.
         */
        public long getResourceType() {
            long ret = 0;
            try {
                String temp = extend.get(RESOURCETYPE);
                if (!TextUtils.isEmpty(temp)) {
                    ret = Long.parseLong(temp);
                }
            } catch (Throwable e) {
                MLog.error(TAG, e);
            }
            return ret;
        }

        /**
         * Returns the raw resourcetypename entry without parsing, or null when it is absent.
         */
        public String getResourceTypeName() {
            String ret = null;
            try {
                ret = extend.get(RESOURCETYPENAME);
            } catch (Throwable e) {
                MLog.error(TAG, e);
            }
            return ret;
        }
    }
}
