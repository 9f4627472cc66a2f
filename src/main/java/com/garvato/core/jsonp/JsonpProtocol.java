/*
 * Wire definitions for JSONP traffic: command IDs, sub-type values and three response messages.
 * Each message reports its command ID as max type and its sub-type as min type, the same pair
 * EntJSONPManager keys them by. PJsonpResponse and PJsonpResponseAlt carry a header and a body
 * string. toString packs both with Pack, while unString pops the header as a packed string and
 * takes all remaining bytes as the UTF-8 body. MobTranscodeJsonpRsp is receive-only and reads the
 * whole payload into its header field.
 */
package com.garvato.core.jsonp;

import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;

public class JsonpProtocol {
    public static final class CommandIds {

        static final public Uint32 CMD_JSONP_RESPONSE_A = new Uint32(3430);

        static final public Uint32 CMD_JSONP_RESPONSE_B = new Uint32(3460);

        static final public Uint32 CMD_MOB_TRANSCODE_RSP = new Uint32(3680);
    }

    /**
     * The A, B and C sub-type constants share the values 1 and 2, so only the command ID tells the
     * three response kinds apart.
     */
    public static final class SubTypes {

        static final public Uint32 TYPE_ONE_A = new Uint32(1);

        static final public Uint32 TYPE_TWO_A = new Uint32(2);

        static final public Uint32 TYPE_ONE_B = new Uint32(1);

        static final public Uint32 TYPE_TWO_B = new Uint32(2);

        static final public Uint32 TYPE_ONE_C = new Uint32(1);

        static final public Uint32 TYPE_TWO_C = new Uint32(2);
    }

    public static class PJsonpResponse implements JsonpMessage {
        public final static Uint32 MAX_TYPE = CommandIds.CMD_JSONP_RESPONSE_A;
        public final static Uint32 MIN_TYPE = SubTypes.TYPE_TWO_A;

        String jsonHeader = "";
        String jsonBody = "";


        public PJsonpResponse() {
        }

        @Override
        public Uint32 getMaxType() {
            return MAX_TYPE;
        }

        @Override
        public Uint32 getMinType() {
            return MIN_TYPE;
        }

        @Override
        public void toString(ByteString str) {
            Pack o = new Pack();
            // unString reads the header first, so the header must be pushed before the body.
            o.push(jsonHeader);
            o.push(jsonBody);
            str.setBytes(o.toBytes());
        }

        @Override
        public void unString(ByteString str) {
            JsonpUnpacker o = new JsonpUnpacker(str.getBytes());
            jsonHeader = o.popString();
            // The body is everything after the header, decoded as UTF-8 by JsonpUnpacker.
            jsonBody = o.readRemainingString();
        }

        @Override
        public String toString() {
            return "PJSONPResponse{" +
                    "jsonHeader=" + jsonHeader +
                    ", jsonBody=" + jsonBody +
                    '}';
        }

    }

    public static class PJsonpResponseAlt implements JsonpMessage {
        public final static Uint32 MAX_TYPE = CommandIds.CMD_JSONP_RESPONSE_B;
        public final static Uint32 MIN_TYPE = SubTypes.TYPE_TWO_B;

        String jsonHeader = "";
        String jsonBody = "";


        public PJsonpResponseAlt() {
        }

        @Override
        public Uint32 getMaxType() {
            return MAX_TYPE;
        }

        @Override
        public Uint32 getMinType() {
            return MIN_TYPE;
        }

        @Override
        public void toString(ByteString str) {
            Pack o = new Pack();
            o.push(jsonHeader);
            o.push(jsonBody);
            str.setBytes(o.toBytes());
        }

        @Override
        public void unString(ByteString str) {
            JsonpUnpacker o = new JsonpUnpacker(str.getBytes());
            jsonHeader = o.popString();
            jsonBody = o.readRemainingString();
        }

        @Override
        public String toString() {
            return "PJSONPResponse{" +
                    "jsonHeader=" + jsonHeader +
                    ", jsonBody=" + jsonBody +
                    '}';
        }

    }

    public static class MobTranscodeJsonpRsp implements JsonpMessage {
        public final static Uint32 MAX_TYPE = CommandIds.CMD_MOB_TRANSCODE_RSP;
        public final static Uint32 MIN_TYPE = SubTypes.TYPE_TWO_C;

        String jsonHeader = "";
        String jsonBody = "";


        public MobTranscodeJsonpRsp() {
        }

        @Override
        public Uint32 getMaxType() {
            return MAX_TYPE;
        }

        @Override
        public Uint32 getMinType() {
            return MIN_TYPE;
        }

        @Override
        public void toString(ByteString str) {
            // 只用于接收, 不需要序列化
        }

        @Override
        public void unString(ByteString str) {
            JsonpUnpacker o = new JsonpUnpacker(str.getBytes());
            // The whole payload lands in jsonHeader, and jsonBody keeps its empty default.
            jsonHeader = o.readRemainingString();
        }

        @Override
        public String toString() {
            return "MobTranscodeJSONPRsp{" +
                    "jsonHeader=" + jsonHeader +
                    ", jsonBody=" + jsonBody +
                    '}';
        }


    }
}
