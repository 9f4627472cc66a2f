/*
 * Defines the messages for favorite videos: four request-and-reply pairs that share one max type
 * and differ by min type. Each request packs its fields into a ByteString in a fixed order through
 * toString(ByteString). Each reply reads its fields back in its own fixed order through unString,
 * and the opposite method in every class is empty. Constructors give every field a zero or empty
 * default, so a reply being decoded already has its maps and lists in place. registerProtocols
 * lists all eight classes for EntRegistry.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteVideoProtocol {

    /**
     * Called from the FavoriteVideoCoreImpl constructor. A new message class declared below stays
     * unregistered unless it is also added to this list.
     */
    public static void registerProtocols() {
        EntRegistry.register(PAddMyFavorTinyVideoReq.class,
                PAddMyFavorTinyVideoRsp.class,
                PQueryMyFavorTinyVideoReq.class,
                PQueryMyFavorTinyVideoRsp.class,
                PQueryMyFavorTinyVideoCountReq.class,
                PQueryMyFavorTinyVideoCountRsp.class,
                PDelMyFavorTinyVideoReq.class,
                PDelMyFavorTinyVideoRsp.class);
    }


    public static final class MsgMaxType {
        /**
         * All eight messages in this file use this one max type, including the query, delete and
         * count ones, so the min type alone tells them apart.
         */
        public static final Uint32 MSG_MAX_ADD_MY_FAVOR_TINY_VIDEO = new Uint32(10001);
    }

    /**
     * Each request code is odd and its reply is the next number: add is 1 and 2, query 3 and 4,
     * delete 5 and 6, count 7 and 8.
     */
    public static class MsgMinType {
        public static final Uint32 ADD_MY_FAVOR_TINY_VIDEO_REQ = new Uint32(1);

        public static final Uint32 ADD_MY_FAVOR_TINY_VIDEO_RSP = new Uint32(2);

        public static final Uint32 QUERY_MY_FAVOR_TINY_VIDEO_REQ = new Uint32(3);

        public static final Uint32 QUERY_MY_FAVOR_TINY_VIDEO_RSP = new Uint32(4);

        public static final Uint32 DEL_MY_FAVOR_TINY_VIDEO_REQ = new Uint32(5);

        public static final Uint32 DEL_MY_FAVOR_TINY_VIDEO_RSP = new Uint32(6);

        public static final Uint32 QUERY_MY_FAVOR_TINY_VIDEO_COUNT_REQ = new Uint32(7);

        public static final Uint32 QUERY_MY_FAVOR_TINY_VIDEO_COUNT_RSP = new Uint32(8);
    }

    /**
     * Request that adds one favorite. addMyFavorTinyVideo sets resid and leaves extendInfo empty.
     */
    public static class PAddMyFavorTinyVideoReq implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_ADD_MY_FAVOR_TINY_VIDEO;

        public static final Uint32 sMinType = MsgMinType.ADD_MY_FAVOR_TINY_VIDEO_REQ;

        public Uint64 resid;

        public Map<String, String> extendInfo;

        public PAddMyFavorTinyVideoReq() {
            // With these defaults, an unfilled request sends resid 0 and an empty map.
            resid = new Uint64(0);
            extendInfo = new HashMap<String, String>();
        }

        /**
         * The max and min type returned here are the pair that onReceive and onError match
         * against.
         */
        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        /**
         * Packs resid first, then the extendInfo map. The push order is the byte layout, so
         * reordering these lines changes the bytes sent.
         */
        @Override
        public void toString(ByteString bs) {
            Pack p = new Pack();
            p.push(resid);
            MarshalContainer.marshalMapStringString(p, extendInfo);
            bs.setBytes(p.toBytes());
        }

        /**
         * Empty, so calling unString on a request leaves its fields unchanged.
         */
        @Override
        public void unString(ByteString bs) {
        }

        @Override
        public String toString() {
            return "PAddMyFavorTinyVideoReq{" +
                    "resid=" + resid +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Reply to an add request. onReceive turns its result and extendInfo into a FavorAddEvent.
     */
    public static class PAddMyFavorTinyVideoRsp implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_ADD_MY_FAVOR_TINY_VIDEO;

        public static final Uint32 sMinType = MsgMinType.ADD_MY_FAVOR_TINY_VIDEO_RSP;

        public Uint32 result;

        public Map<String, String> extendInfo;

        public PAddMyFavorTinyVideoRsp() {
            result = new Uint32(0);
            extendInfo = new HashMap<String, String>();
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
         * Empty, so packing a reply leaves bs unchanged.
         */
        @Override
        public void toString(ByteString bs) {
        }

        /**
         * Reads result and then extendInfo, the order the reply bytes must follow. The map is
         * passed in rather than assigned, so the constructor's map is the one that receives the
         * entries.
         */
        @Override
        public void unString(ByteString bs) {
            Unpack p = new Unpack(bs.getBytes());
            result = p.popUint32();
            UnmarshalContainer.unmarshalMapStringString(p, extendInfo);
        }

        @Override
        public String toString() {
            return "PAddMyFavorTinyVideoRsp{" + "result=" + result + "," +
                    "extendInfo=" + extendInfo + '}';
        }
    }

    /**
     * Request for one page of favorites of pageSize entries. Both page numbers default to 0.
     */
    public static class PQueryMyFavorTinyVideoReq implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_ADD_MY_FAVOR_TINY_VIDEO;

        public static final Uint32 sMinType = MsgMinType.QUERY_MY_FAVOR_TINY_VIDEO_REQ;

        public Uint32 pageIndex;

        public Uint32 pageSize;

        public Map<String, String> extendInfo;

        public PQueryMyFavorTinyVideoReq() {
            pageIndex = new Uint32(0);
            pageSize = new Uint32(0);
            extendInfo = new HashMap<String, String>();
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
         * Packs pageIndex, then pageSize, then extendInfo. FavoriteVideoCoreImpl puts the optional
         * anchoruid entry into that map.
         */
        @Override
        public void toString(ByteString bs) {
            Pack p = new Pack();
            p.push(pageIndex);
            p.push(pageSize);
            MarshalContainer.marshalMapStringString(p, extendInfo);
            bs.setBytes(p.toBytes());
        }

        @Override
        public void unString(ByteString bs) {
        }

        @Override
        public String toString() {
            return "PQueryMyFavorTinyVideoReq{" +
                    "pageIndex=" + pageIndex +
                    ", pageSize=" + pageSize +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Reply to a page query. onReceive converts videoInfo and posts it in a FavorResult.
     */
    public static class PQueryMyFavorTinyVideoRsp implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_ADD_MY_FAVOR_TINY_VIDEO;

        public static final Uint32 sMinType = MsgMinType.QUERY_MY_FAVOR_TINY_VIDEO_RSP;

        public Uint32 result;

        /**
         * Decoded from the reply and passed on unchanged in FavorResult.
         */
        public boolean isEnd;

        /**
         * Each map is one video row with string values. FavorTinyVideoConverter reads keys such as
         * resid, dpi and duration from it.
         */
        public List<Map<String, String>> videoInfo;

        public Map<String, String> extendInfo;

        public PQueryMyFavorTinyVideoRsp() {
            result = new Uint32(0);
            videoInfo = new ArrayList<Map<String, String>>();
            extendInfo = new HashMap<String, String>();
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
        public void toString(ByteString bs) {

        }

        @Override
        public void unString(ByteString bs) {
            // Decodes in this order: result, isEnd, the collection of row maps, then extendInfo.
            // Changing the order shifts every later field.
            Unpack p = new Unpack(bs.getBytes());
            result = p.popUint32();
            isEnd = p.popBoolean();
            UnmarshalContainer.unmarshalColMapStringString(p, videoInfo);
            UnmarshalContainer.unmarshalMapStringString(p, extendInfo);
        }

        @Override
        public String toString() {
            // Prints only the number of rows, not their contents.
            return "PQueryMyFavorTinyVideoRsp{" +
                    "result=" + result +
                    ", isEnd=" + isEnd +
                    ", videoInfo.size=" + videoInfo.size() +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Request that removes one or more favorites. delMyFavorTinyVideo replaces resids with the
     * caller's list.
     */
    public static class PDelMyFavorTinyVideoReq implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_ADD_MY_FAVOR_TINY_VIDEO;

        public static final Uint32 sMinType = MsgMinType.DEL_MY_FAVOR_TINY_VIDEO_REQ;

        /**
         * Several ids can be deleted in one request. The default is an empty list.
         */
        public List<Uint64> resids;

        public Map<String, String> extendInfo;

        public PDelMyFavorTinyVideoReq() {
            resids = new ArrayList<Uint64>();
            extendInfo = new HashMap<String, String>();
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
        public void toString(ByteString bs) {
            Pack p = new Pack();
            // Packs the id collection first, then extendInfo.
            MarshalContainer.marshalColUint64(p, resids);
            MarshalContainer.marshalMapStringString(p, extendInfo);
            bs.setBytes(p.toBytes());
        }

        @Override
        public void unString(ByteString bs) {

        }

        @Override
        public String toString() {
            return "PDelMyFavorTinyVideoReq{" +
                    "resids=" + resids +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Reply to a delete request, which onReceive posts as a FavorDeleteResult.
     */
    public static class PDelMyFavorTinyVideoRsp implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_ADD_MY_FAVOR_TINY_VIDEO;

        public static final Uint32 sMinType = MsgMinType.DEL_MY_FAVOR_TINY_VIDEO_RSP;

        public Uint32 result;

        public Map<String, String> extendInfo;

        public PDelMyFavorTinyVideoRsp() {
            result = new Uint32(0);
            extendInfo = new HashMap<String, String>();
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
        public void toString(ByteString bs) {
        }

        @Override
        public void unString(ByteString bs) {
            // Same layout as the add reply: result, then extendInfo.
            Unpack p = new Unpack(bs.getBytes());
            result = p.popUint32();
            UnmarshalContainer.unmarshalMapStringString(p, extendInfo);
        }

        @Override
        public String toString() {
            return "PDelMyFavorTinyVideoRsp{" +
                    "result=" + result +
                    ",extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Count request. queryFavorTinyVideoCount fills anchorUid from its argument.
     */
    public static class PQueryMyFavorTinyVideoCountReq implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_ADD_MY_FAVOR_TINY_VIDEO;

        public static final Uint32 sMinType = MsgMinType.QUERY_MY_FAVOR_TINY_VIDEO_COUNT_REQ;

        /**
         * Unsigned 32-bit, unlike the 64-bit resid. FavoriteVideoCoreImpl builds it from a long.
         */
        public Uint32 anchorUid;

        public Map<String, String> extendInfo;

        public PQueryMyFavorTinyVideoCountReq() {
            anchorUid = new Uint32(0);
            extendInfo = new HashMap<String, String>();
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
        public void toString(ByteString bs) {
            Pack p = new Pack();
            // Packs anchorUid, then extendInfo.
            p.push(anchorUid);
            MarshalContainer.marshalMapStringString(p, extendInfo);
            bs.setBytes(p.toBytes());
        }

        @Override
        public void unString(ByteString bs) {

        }

        @Override
        public String toString() {
            return "PQueryMyFavorTinyVideoCountReq{" +
                    "anchorUid=" + anchorUid +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Reply to a count request, which onReceive posts as a FavorTinyVideoEvent.
     */
    public static class PQueryMyFavorTinyVideoCountRsp implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_ADD_MY_FAVOR_TINY_VIDEO;

        public static final Uint32 sMinType = MsgMinType.QUERY_MY_FAVOR_TINY_VIDEO_COUNT_RSP;

        public Uint32 result;

        /**
         * Decoded but not passed on: onReceive posts only result, count and extendInfo.
         */
        public Uint32 anchorUid;

        public Uint32 count;

        public Map<String, String> extendInfo;

        public PQueryMyFavorTinyVideoCountRsp() {
            result = new Uint32(0);
            anchorUid = new Uint32(0);
            count = new Uint32(0);
            extendInfo = new HashMap<String, String>();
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
        public void toString(ByteString bs) {

        }

        @Override
        public void unString(ByteString bs) {
            // Decodes four fields in fixed order: result, anchorUid, count, extendInfo. The count
            // becomes an int in FavorTinyVideoEvent.
            Unpack p = new Unpack(bs.getBytes());
            result = p.popUint32();
            anchorUid = p.popUint32();
            count = p.popUint32();
            UnmarshalContainer.unmarshalMapStringString(p, extendInfo);
        }

        @Override
        public String toString() {
            return "PQueryMyFavorTinyVideoCountRsp{" +
                    "result=" + result +
                    ", anchorUid=" + anchorUid +
                    ", count=" + count +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }
}
