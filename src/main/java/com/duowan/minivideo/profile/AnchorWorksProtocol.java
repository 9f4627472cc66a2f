/*
 * Defines the wire messages for the anchor works query: a request that packs its fields into bytes
 * and a response that unpacks them. Both share one service type and each has its own subtype.
 * registerProtocols hands both classes to EntRegistry and is called from the AnchorWorksImpl
 * constructor.
 */
package com.duowan.minivideo.profile;

import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;
import com.garvato.core.ent.EntRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description  : 主播作品列表协议
 */

public class AnchorWorksProtocol {

    /**
     * These are the subtypes used as MIN_TYPE, one for the request and one for the response, both
     * under SERVICE_TYPE.
     */
    public static class AnchorWorksReqTypes {
        public static final Uint32 QUERY_REQ = new Uint32(903);
        public static final Uint32 QUERY_RSP = new Uint32(904);
    }

    public static final class ProtocolTypes {
        public static final Uint32 SERVICE_TYPE = new Uint32(3110);
    }

    public static void registerProtocols() {
        EntRegistry.register(QueryAnchorWorksReq.class, QueryAnchorWorksRsp.class);
    }

    public static class QueryAnchorWorksReq implements RangedProtocolMessage {

        public static final Uint32 MAX_TYPE = ProtocolTypes.SERVICE_TYPE;
        public static final Uint32 MIN_TYPE = AnchorWorksReqTypes.QUERY_REQ;

        /**
         * All four fields default to 0 and are written in declaration order, before params.
         */
        Uint32 uid = new Uint32(0);
        Uint32 offset = new Uint32(0);
        Uint32 limit = new Uint32(0);
        Uint32 sortType = new Uint32(0);
        public Map<String, String> params = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return MAX_TYPE;
        }

        @Override
        public Uint32 getMinType() {
            return MIN_TYPE;
        }

        @Override
        public void unString(ByteString byteString) {
            // The request is only encoded; decoding does nothing.
            return;
        }

        @Override
        public void toString(ByteString byteString) {
            // The push order is the wire layout: uid, offset, limit, sortType, then the params
            // map. Reordering these calls changes the bytes sent.
            Pack pack = new Pack();
            pack.push(uid);
            pack.push(offset);
            pack.push(limit);
            pack.push(sortType);
            MarshalContainer.marshalMapStringString(pack, params);
            byteString.setBytes(pack.toBytes());
        }
    }

    public static class QueryAnchorWorksRsp implements RangedProtocolMessage {

        public static final Uint32 MAX_TYPE = ProtocolTypes.SERVICE_TYPE;
        public static final Uint32 MIN_TYPE = AnchorWorksReqTypes.QUERY_RSP;

        /**
         * These fields keep their defaults until unString fills them; AnchorWorksImpl treats a
         * resultCode of 0 as success.
         */
        public Uint32 resultCode = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Uint32 anchorLv = new Uint32(0);
        public Uint32 currentLv = new Uint32(0);
        public Uint32 nextLv = new Uint32(0);
        /**
         * Each map in works is one entry, keyed by names such as "type" and "dpi" that
         * AnchorWorksImpl and the info classes read.
         */
        public List<Map<String, String>> works = new ArrayList<>();
        public Map<String,String> extras = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return MAX_TYPE;
        }

        @Override
        public Uint32 getMinType() {
            return MIN_TYPE;
        }

        @Override
        public void unString(ByteString byteString) {
            MLog.debug("AnchorWorksProtocol","PQueryAnchorArtisticWorksV2Rsp");
            // Pops must follow the encoded order: five Uint32 values, then a list of string maps,
            // then one string map. A shifted order would misassign every later field.
            Unpack unpack = new Unpack(byteString.getBytes());
            this.resultCode = unpack.popUint32();
            this.uid = unpack.popUint32();
            this.anchorLv = unpack.popUint32();
            this.currentLv = unpack.popUint32();
            this.nextLv = unpack.popUint32();
            UnmarshalContainer.unmarshalColMapStringString(unpack, works);
            UnmarshalContainer.unmarshalMapStringString(unpack, extras);
        }

        @Override
        public void toString(ByteString byteString) {
            // The response is only decoded; encoding writes nothing.
            return;
        }
    }
}
