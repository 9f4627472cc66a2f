/*
 * Defines the messages for querying and pushing upload status by resource id. A query request
 * lists resource ids, its response maps ids to Uint32 status codes, and a notify message carries
 * the status of one video. Each message reports a service id as its max type and an
 * UploadStatusTypes value as its min type. Each packs or unpacks its fields in a fixed order with
 * Pack and Unpack.
 */
package com.duowan.minivideo.upload.protocol;

import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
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

public class UploadStatusProtocol {
    /**
     * The query request reports altServiceId as its max type; the response and the notify report
     * serviceId.
     */
    public static final class UploadServiceIds {
        public static final Uint32 serviceId = new Uint32(3110);
        public static final Uint32 altServiceId = new Uint32(1314);
    }

    /**
     * requestType and responseType belong to the query pair, and statusQueryType belongs to
     * TinyVideoStatusNotify.
     */
    public static class UploadStatusTypes {
        public static final Uint32 statusQueryType = new Uint32(122);
        public static final Uint32 requestType = new Uint32(1);
        public static final Uint32 responseType = new Uint32(2);
    }


    public static class QueryStatusByResIdsReq  implements RangedProtocolMessage {
        public static final Uint32 MAX_TYPE = UploadServiceIds.altServiceId;
        public static final Uint32 MIN_TYPE = UploadStatusTypes.requestType;

        @Override
        public Uint32 getMaxType() {
            return MAX_TYPE;
        }

        @Override
        public Uint32 getMinType() {
            return MIN_TYPE;
        }

        /**
         * Ids to query, packed as a Uint64 collection ahead of extendInfo.
         */
        public List<Uint64> resIds = new ArrayList<Uint64>();
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void toString(ByteString bs) {
            // Packs resIds then extendInfo; unString reads them back in the same order, so a
            // packed request round-trips.
            Pack pk = new Pack();
            MarshalContainer.marshalColUint64(pk, resIds);
            MarshalContainer.marshalMapStringString(pk, extendInfo);
            bs.setBytes(pk.toBytes());
        }

        @Override
        public void unString(ByteString bs) {
            Unpack up = new Unpack(bs.getBytes());
            // Reads into the existing resIds list and extendInfo map instead of assigning new
            // ones.
            UnmarshalContainer.unmarshalColUint64(up, resIds);
            UnmarshalContainer.unmarshalMapStringString(up, extendInfo);
        }

        @Override
        public String toString() {
            return "PQueryStatusByResIdsReq{" +
                    "resids=" + resIds +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    public static class QueryStatusByResIdsRsp  implements RangedProtocolMessage {
        public static final Uint32 MAX_TYPE = UploadServiceIds.serviceId;
        public static final Uint32 MIN_TYPE = UploadStatusTypes.responseType;

        @Override
        public Uint32 getMaxType() {
            return MAX_TYPE;
        }

        @Override
        public Uint32 getMinType() {
            return MIN_TYPE;
        }

        /**
         * Zero until unString replaces it with the decoded value.
         */
        public Uint32 result = new Uint32(0);
        /**
         * Status per resource id as decoded from the response; an id absent from the reply has no
         * entry.
         */
        public Map<Uint64, Uint32> status = new HashMap<Uint64, Uint32>();
        public Map<String, String> extendInfo = new HashMap<String, String>();


        @Override
        public void toString(ByteString bs) {
            // Layout is result, then the id-to-status map, then extendInfo; unString pops the same
            // three fields in the same order.
            Pack pk = new Pack();
            pk.push(result);
            MarshalContainer.marshalMapUint64Uint32(pk, status);
            MarshalContainer.marshalMapStringString(pk, extendInfo);
            bs.setBytes(pk.toBytes());
        }

        @Override
        public void unString(ByteString bs) {
            Unpack up = new Unpack(bs.getBytes());
            result = up.popUint32();
            UnmarshalContainer.unmarshalMapUint64Uint32(up, status);
            UnmarshalContainer.unmarshalMapStringString(up, extendInfo);
        }

        @Override
        public String toString() {
            return "PQueryStatusByResIdsRsp{" +
                    "result=" + result +
                    ", status=" + status +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    public static class TinyVideoStatusNotify implements RangedProtocolMessage {
        public static final Uint32 MAX_TYPE = UploadServiceIds.serviceId;
        public static final Uint32 MIN_TYPE = UploadStatusTypes.statusQueryType;

        @Override
        public Uint32 getMaxType() {
            return MAX_TYPE;
        }

        @Override
        public Uint32 getMinType() {
            return MIN_TYPE;
        }

        public String videoId = "";
        public Uint64 resId = new Uint64(0);
        public Uint32 status = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        /**
         * Left empty, so packing writes nothing; the notify is only read through unString.
         */
        @Override
        public void toString(ByteString bs) {
        }

        @Override
        public void unString(ByteString bs) {
            // Wire order is videoId, resId, status, then extendInfo. Each pop advances the same
            // Unpack, so reading out of order shifts every later field.
            Unpack up = new Unpack(bs.getBytes());
            videoId = up.popString();
            resId = up.popUint64();
            status = up.popUint32();
            UnmarshalContainer.unmarshalMapStringString(up, extendInfo);
        }

        @Override
        public String toString() {
            // Prints every decoded field, including extendInfo.
            return "PTinyVideoStatusNotify{" +
                    "videoId='" + videoId + '\'' +
                    ", resId=" + resId +
                    ", status=" + status +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }
}
