/*
 * Defines the binary request and response messages for three server services. Each message is
 * identified by a pair of type numbers: a max type from ServiceIds and a min type from TypeIds.
 * Request classes only write their fields into a ByteString through Pack, and their unString is
 * empty. Response classes only read fields back through Unpack, and their toString(ByteString) is
 * empty. Readers must pop fields in exactly the order the server wrote them. registerProtocols
 * hands all eight message classes to EntRegistry.
 */
package com.duowan.minivideo;

import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;
import com.garvato.core.ent.EntRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TinyVideoProtocols {


    /**
     * Max type numbers, one per service. Several message classes share each value.
     */
    public static final class ServiceIds {

        public static final Uint32 MAX_TYPE_TINY_VIDEO = new Uint32(9984);

        public static final Uint32 MAX_TYPE_QUERY_RES = new Uint32(3110);

        public static final Uint32 MAX_TYPE_COLLECTION = new Uint32(9981);

    }

    /**
     * Min type numbers. They are not unique on their own: 1 serves both SET_QUERY and DATA_REQ,
     * and 2 serves both CLEAR and DATA_RSP. Only the pair with a max type tells messages apart.
     */
    public static class TypeIds {

        public static final Uint32 MIN_TYPE_SET_QUERY = new Uint32(1);

        public static final Uint32 MIN_TYPE_CLEAR = new Uint32(2);

        public static final Uint32 MIN_TYPE_SHOW_ANSWER_REQ = new Uint32(501);

        public static final Uint32 MIN_TYPE_SHOW_ANSWER_RSP = new Uint32(502);

        public static final Uint32 MIN_TYPE_QUERY_RES_REQ = new Uint32(503);

        public static final Uint32 MIN_TYPE_QUERY_RES_RSP = new Uint32(504);

        public static final Uint32 MIN_TYPE_DATA_REQ = new Uint32(1);

        public static final Uint32 MIN_TYPE_DATA_RSP = new Uint32(2);
    }


    /**
     * 问答事件请求
     */
    public static class ShowAnswerReq implements RangedProtocolMessage {

        /**
         * Together with MIN_TYPE (501), this pair is what getMaxType and getMinType return to
         * identify the message.
         */
        public static final Uint32 MAX_TYPE = ServiceIds.MAX_TYPE_QUERY_RES;

        public static final Uint32 MIN_TYPE = TypeIds.MIN_TYPE_SHOW_ANSWER_REQ;

        /**
         * Unlike the response fields, this has no default value, so set it before the message is
         * marshalled.
         */
        public Uint64 residId; // RESID

        public String answer;

        public Map<String,String> extendInfo = new HashMap<String,String>();//扩展字段映射表

        @Override
        public Uint32 getMaxType() {

            return ShowAnswerReq.MAX_TYPE;
        }

        @Override
        public Uint32 getMinType() {
            return ShowAnswerReq.MIN_TYPE;
        }

        @Override
        public void toString(ByteString body) {
            Pack pack = new Pack();

            // The push order defines the wire layout: residId as Uint64, then the answer string,
            // then the string map. Changing the order changes what the server receives.
            pack.push(residId);
            pack.push(answer);
            MarshalContainer.marshalMapStringString(pack, extendInfo);

            body.setBytes(pack.toBytes());
        }

        /**
         * Left empty because this request is only sent, never parsed.
         */
        @Override
        public void unString(ByteString body) {
        }

        public String toString() {

            return "ShowAnswerReq resid =  " +residId +" answer = "+answer + " extendInfo "+extendInfo;
        }
    }

    /**
     * 问答事件响应
     */
    public static class ShowAnswerRsp implements RangedProtocolMessage {

        public static final Uint32 MAX_TYPE = ServiceIds.MAX_TYPE_QUERY_RES;

        public static final Uint32 MIN_TYPE = TypeIds.MIN_TYPE_SHOW_ANSWER_RSP;

        /**
         * Defaults of 0 mean the numeric fields are non-null even before unString runs.
         */
        public Uint32 result = new Uint32(0);//返回码

        public Uint64 reqsId = new Uint64(0L);//请求seq

        public String answer;//回答的内容

        public Uint32 correct = new Uint32(0);

        public Map<String,String> extendInfo = new HashMap<String,String>();//扩展字段映射表

        public Uint32 getMaxType() {
            return ShowAnswerRsp.MAX_TYPE;
        }

        public Uint32 getMinType() {
            return ShowAnswerRsp.MIN_TYPE;
        }

        public void toString(ByteString body) {
        }

        public void unString(ByteString body) {
            // Fields are popped in wire order: result, reqsId, answer, correct, then the map. Each
            // pop advances the cursor, so moving one line misreads every field after it.
            Unpack up = new Unpack(body.getBytes());
            result = up.popUint32();
            reqsId = up.popUint64();
            answer = up.popString();
            correct = up.popUint32();
            // The existing extendInfo map is passed as the target rather than being replaced by a
            // new one.
            UnmarshalContainer.unmarshalMapStringString(up, extendInfo);
        }

        public String toString() {
            return "ShowAnswerResp result =  " + result + " reqsId = " + reqsId + " answer = "+answer+" correct = " + correct +" extendInfo = " +extendInfo;
        }
    }

    public static class QueryResIdInfoReq implements RangedProtocolMessage {

        public static final Uint32 MAX_TYPE = ServiceIds.MAX_TYPE_QUERY_RES;

        public static final Uint32 MIN_TYPE = TypeIds.MIN_TYPE_QUERY_RES_REQ;

        /**
         * No default, so it must be set before toString(ByteString) pushes it first.
         */
        public Uint64 residId;//RESID
        public Map<String,String> extendInfo = new HashMap<String,String>();//扩展字段映射表

        @Override
        public Uint32 getMaxType() {

            return QueryResIdInfoReq.MAX_TYPE;
        }

        @Override
        public Uint32 getMinType() {
            return QueryResIdInfoReq.MIN_TYPE;
        }

        @Override
        public void toString(ByteString body) {
            Pack pack = new Pack();

            pack.push(residId);
            // The layout is residId, then the string map.
            MarshalContainer.marshalMapStringString(pack, extendInfo);

            body.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString body) {
        }

        public String toString() {
            return "QueryResIDInfoReq resid =  " +residId + " extendInfo = " + extendInfo;
        }
    }

    public static class QueryResIdInfoRsp implements RangedProtocolMessage {

        public static final Uint32 MAX_TYPE = ServiceIds.MAX_TYPE_QUERY_RES;

        public static final Uint32 MIN_TYPE = TypeIds.MIN_TYPE_QUERY_RES_RSP;

        public Uint32 result = new Uint32(0); //返回码
        public List<Map<String,String>> userInfos = new ArrayList<Map<String,String>>();//返回的用户信息
        public Uint64 residId = new Uint64(0);//RESID
        public Map<String,String> extendInfo = new HashMap<String,String>();//扩展字段映射表

        public Uint32 getMaxType() {
            return QueryResIdInfoRsp.MAX_TYPE;
        }

        public Uint32 getMinType() {
            return QueryResIdInfoRsp.MIN_TYPE;
        }

        public void toString(ByteString body) {
        }

        public void unString(ByteString body) {
            Unpack up = new Unpack(body.getBytes());
            result = up.popUint32();
            // The user list, a collection of string maps, sits between result and residId on the
            // wire, so it must be read before residId.
            UnmarshalContainer.unmarshalColMapStringString(up, userInfos);
            residId = up.popUint64();

            UnmarshalContainer.unmarshalMapStringString(up, extendInfo);
        }

        public String toString() {
            return "QueryResIDInfoResp result =  " + result + " replyUserInfos = " + userInfos + " resid = "+residId+" extendInfo = " +extendInfo;
        }
    }
    /**
     * 获取视频信息请求 PTinyVideoDataReq
     */
    public static class TinyVideoDataReq implements RangedProtocolMessage {

        public static final Uint32 MAX_TYPE = ServiceIds.MAX_TYPE_TINY_VIDEO;

        public static final Uint32 MIN_TYPE = TypeIds.MIN_TYPE_DATA_REQ;

        /**
         * These three Uint32 values are pushed in declaration order (dataType, offset, count), all
         * defaulting to 0.
         */
        public Uint32 dataType = new Uint32(0);
        public Uint32 offset = new Uint32(0);
        public Uint32 count = new Uint32(0);
        public Map<String,String> extendInfo = new HashMap<String,String>();//扩展字段映射表

        @Override
        public Uint32 getMaxType() {
            return TinyVideoDataReq.MAX_TYPE;
        }

        @Override
        public Uint32 getMinType() {
            return TinyVideoDataReq.MIN_TYPE;
        }

        @Override
        public void toString(ByteString body) {
            Pack pack = new Pack();

            pack.push(dataType);
            pack.push(offset);
            pack.push(count);
            MarshalContainer.marshalMapStringString(pack, extendInfo);

            // The bytes from Pack replace the body's contents, and this is the only output of the
            // method.
            body.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString body) {
        }

        public String toString() {
            return "PTinyVideoDataProxyReq{" + "datatype=" + dataType + ", offset=" + offset + ", count=" + count + ", extendInfo=" + extendInfo + "}";
        }
    }

    /**
     * 小视频信息返回
     */
    public static class TinyVideoDataRsp implements RangedProtocolMessage {

        public static final Uint32 MAX_TYPE = ServiceIds.MAX_TYPE_TINY_VIDEO;

        public static final Uint32 MIN_TYPE = TypeIds.MIN_TYPE_DATA_RSP;

        public Uint32 result = new Uint32(0);
        /**
         * A primitive boolean read with popBoolean. It sits between result and nextOffset, so it
         * must be popped second.
         */
        public boolean isEnd;
        public Uint32 nextOffset = new Uint32(0);
        public List<Map<String,String>> videoInfo = new ArrayList<Map<String,String>>();
        public Map<String,String> extendInfo = new HashMap<String,String>();

        public Uint32 getMaxType() {
            return TinyVideoDataRsp.MAX_TYPE;
        }

        public Uint32 getMinType() {
            return TinyVideoDataRsp.MIN_TYPE;
        }

        public void toString(ByteString body) {//do nothing
        }

        public void unString(ByteString body) {
            Unpack up = new Unpack(body.getBytes());
            result = up.popUint32();
            isEnd = up.popBoolean();
            nextOffset = up.popUint32();
            // videoInfo is a list of string maps read after nextOffset and before the trailing
            // extendInfo map.
            UnmarshalContainer.unmarshalColMapStringString(up, videoInfo);
            UnmarshalContainer.unmarshalMapStringString(up, extendInfo);
        }

        public String toString() {
            return "PTinyVideoDataProxyRsp{" +
                    "result=" + result +
                    ", isEnd=" + isEnd +
                    ", nextOffset=" + nextOffset +
                    ", videoInfo=" + videoInfo +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }



    public static class SetQueryReq implements RangedProtocolMessage {

        public static final Uint32 MAX_TYPE = ServiceIds.MAX_TYPE_COLLECTION;

        public static final Uint32 MIN_TYPE = TypeIds.MIN_TYPE_SET_QUERY;

        /**
         * Being a Set, duplicate ids collapse to one entry. Because it is a HashSet, the order in
         * which ids are written is not fixed.
         */
        public Set<Uint32> ids = new HashSet<Uint32>();
        /**
         * No default value; it is pushed first, so set it before marshalling.
         */
        public Uint32 dataType;
        public Map<String,String> extendInfo = new HashMap<String,String>();// 扩展字段

        @Override
        public Uint32 getMaxType() {
            return SetQueryReq.MAX_TYPE;
        }

        @Override
        public Uint32 getMinType() {
            return SetQueryReq.MIN_TYPE;
        }

        @Override
        public void toString(ByteString body) {

            Pack pack = new Pack();

            // The wire order is dataType, then the id collection, then the map. This differs from
            // the field declaration order.
            pack.push(dataType);
            MarshalContainer.marshalColUint32(pack, ids);
            MarshalContainer.marshalMapStringString(pack, extendInfo);

            body.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString body) {

        }

    }

    public static class ResultMapRsp implements RangedProtocolMessage {

        public static final Uint32 MAX_TYPE = ServiceIds.MAX_TYPE_COLLECTION;

        /**
         * This response is identified by the collection max type with min type 2 (MIN_TYPE_CLEAR).
         */
        public static final Uint32 MIN_TYPE = TypeIds.MIN_TYPE_CLEAR;

        public Uint32 result = new Uint32(0); // 返回码
        public Map<Uint32,String> userNames = new HashMap<Uint32,String>();
        public Map<String,String> extendInfo = new HashMap<String,String>(); // 扩展字段

        public Uint32 getMaxType() {
            return ResultMapRsp.MAX_TYPE;
        }

        public Uint32 getMinType() {
            return ResultMapRsp.MIN_TYPE;
        }

        public void toString(ByteString body) { // do nothing
        }

        public void unString(ByteString body) {
            Unpack up = new Unpack(body.getBytes());
            result = up.popUint32();
            // userNames is keyed by Uint32, unlike the string-keyed maps elsewhere, so it uses the
            // Uint32-to-String reader.
            UnmarshalContainer.unmarshalMapUint32String(up, userNames);
            UnmarshalContainer.unmarshalMapStringString(up, extendInfo);
        }

    }

    /**
     * Passes every message class defined here to EntRegistry in a single call.
     */
    public static void registerProtocols() {
        EntRegistry.registry(
                ShowAnswerReq.class,
                ShowAnswerRsp.class,
                QueryResIdInfoReq.class,
                TinyVideoDataReq.class,
                TinyVideoDataRsp.class,
                QueryResIdInfoRsp.class,
                SetQueryReq.class,
                ResultMapRsp.class
        );
    }

}
