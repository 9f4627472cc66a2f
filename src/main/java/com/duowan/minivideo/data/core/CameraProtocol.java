/*
 * Defines the request and response for deleting a short video by resource id, and registers both
 * with EntRegistry. The request packs resid and then the extend map; the response unpacks result,
 * resid and the extend map in that order. Both report the same max type and the consecutive min
 * types 120 and 121.
 */
package com.duowan.minivideo.data.core;

import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;
import com.garvato.core.ent.EntRegistry;

import java.util.HashMap;
import java.util.Map;

public class CameraProtocol {

    private static final String TAG = "SmallVideoAttentionProtocol";

    public static void registerProtocols() {
        EntRegistry.register(
                PTinyVideoDeleteReq.class,
                PTinyVideoDeleteRsp.class);
    }

    public static class MsgMinType {
        public final static Uint32 TINY_VIDEO_DELETE_REQ = new Uint32(120);
        public final static Uint32 TINY_VIDEO_DELETE_RSP = new Uint32(121);
    }

    public final static class MsgMaxType {
        public final static Uint32 MSG_MAX_MOBILE_USERINFO = new Uint32(3110);
        public final static Uint32 MSG_MAX_MOBILE_VIDEOINFO = new Uint32(3119);
    }

    public static class PTinyVideoDeleteReq implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.TINY_VIDEO_DELETE_REQ;

        public Uint64 resid;
        public Map<String, String> extendInfo;

        /**
         * resid defaults to 0 and extendInfo to an empty map, so an unfilled request still has
         * every field set.
         */
        public PTinyVideoDeleteReq() {
            resid = new Uint64(0L);

            extendInfo = new HashMap<>();
        }

        /**
         * Wire layout: resid as an unsigned 64-bit value, then extendInfo as a string-to-string
         * map.
         */
        @Override
        public void toString(ByteString out) {
            Pack pack = new Pack();

            pack.push(resid);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            out.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString in) {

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
            return "PTinyVideoDeleteReq{" +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Reply to the delete request; its public fields are filled by unString.
     */
    public static class PTinyVideoDeleteRsp implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.TINY_VIDEO_DELETE_RSP;

        public Uint32 result; // unsigned int,
        public Uint64 resid;
        public Map<String, String> extendInfo;

        /**
         * extendInfo starts empty because unString fills it in place.
         */
        public PTinyVideoDeleteRsp() {
            result = new Uint32(0L);
            resid = new Uint64(0L);
            extendInfo = new HashMap<>();
        }

        @Override
        public void toString(ByteString out) {
        }

        /**
         * Pop order must mirror the server's layout: result, resid, then extendInfo. Changing it
         * misreads every later field.
         */
        @Override
        public void unString(ByteString in) {
            Unpack pack = new Unpack(in.getBytes());
            result = pack.popUint32();
            resid = pack.popUint64();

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

        /**
         * Joins all three fields into one string for logging.
         */
        @Override
        public String toString() {
            return "PTinyVideoDeleteRsp{" +
                    "result=" + result +
                    "resid=" + resid +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }
}
