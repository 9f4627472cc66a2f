/*
 * Defines a set of request and response messages and converts each between its public fields and a
 * byte payload held in a ByteString. Requests write their fields in a fixed order with Pack inside
 * toString(ByteString). Responses read a layout of the same kind back with Unpack inside
 * unString(ByteString). Each class leaves the other direction empty. Every message reports
 * ProtocolConstants.PROTOCOL_BASE as its max type and a distinct min type from ProtocolTypes, and
 * registerProtocols hands all of the message classes to EntRegistry.register in one call.
 */
package com.duowan.minivideo.subscribe;

import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.Int64;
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
 * Holds the nested message classes, the code tables and the registration entry point, and has no
 * instance state of its own.
 */
public class SubscribeProtocol {

    /**
     * Inbound-only message. unString decodes result, uid and an extension map, and
     * toString(ByteString) writes nothing. Its min type 236 is the code right after
     * FollowAnchorBatchReq's 235.
     */
    public static class AnchorFollowRsp implements RangedProtocolMessage {
        /**
         * Signed int read with popInt, unlike the Uint32 result fields of the later response
         * classes.
         */
        public int result;
        /**
         * Holds the value popped as a Uint32, widened to a Java long through longValue.
         */
        public long uid;
        public Map<String, String> extendInfo;

        /**
         * Creates the map up front so a fresh instance can be decoded without the caller supplying
         * one.
         */
        public AnchorFollowRsp() {
            this.extendInfo = new HashMap<>();
        }

        @Override
        public void toString(ByteString output) {
        }

        /**
         * Reads result, uid, then the string map. Each pop takes the next value from the buffer,
         * so this order must match the sender's layout, or every later field gets the wrong bytes.
         */
        @Override
        public void unString(ByteString byteString) {
            Unpack unPack = new Unpack(byteString.getBytes());
            this.result = unPack.popInt();
            this.uid = unPack.popUint32().longValue();
            // extendInfo is public and a caller may have set it to null. Recreating it here keeps
            // the map unmarshal from being handed null.
            if (this.extendInfo == null) {
                this.extendInfo = new HashMap<>();
            }
            UnmarshalContainer.unmarshalMapStringString(unPack, this.extendInfo);
        }

        /**
         * Together with getMaxType this pair identifies the message type. All classes here share
         * the max type and differ only in the min type.
         */
        @Override
        public Uint32 getMinType() {
            return ProtocolTypes.ANCHOR_FOLLOW_RSP;
        }

        @Override
        public Uint32 getMaxType() {
            return ProtocolConstants.PROTOCOL_BASE;
        }
    }


    /**
     * Outbound-only message. It serializes uid, a collection of Uint32 anchor uids and the
     * extension map, and unString is empty.
     */
    public static class FollowAnchorBatchReq implements RangedProtocolMessage {
        public long uid;
        /**
         * The constructor does not set this, so it stays null until the caller assigns it or
         * toString(ByteString) replaces null with an empty list.
         */
        public List<com.yy.mobile.yyprotocol.core.Uint32> anchorUidset;
        public Map<String, String> extendInfo;

        public FollowAnchorBatchReq() {
            this.extendInfo = new HashMap<>();
        }

        /**
         * Wire layout is uid as a Uint32, then the Uint32 collection, then the string map. The
         * long uid is wrapped in a new Uint32 for the 32-bit slot.
         */
        @Override
        public void toString(ByteString output) {
            Pack pak = new Pack();
            pak.push(new Uint32(this.uid));
            // A null list becomes an empty ArrayList and is stored back into the field.
            // Serializing therefore mutates the request, and a missing list goes out as an empty
            // collection instead of failing.
            if (this.anchorUidset == null) {
                this.anchorUidset = new ArrayList();
            }
            MarshalContainer.marshalColUint32(pak, this.anchorUidset);
            // Same guard for the map: a null extendInfo is replaced in the field and sent as an
            // empty map.
            if (this.extendInfo == null) {
                this.extendInfo = new HashMap<>();
            }
            MarshalContainer.marshalMapStringString(pak, this.extendInfo);
            // The ByteString passed in is only a carrier for the result. Its bytes are replaced
            // with the packed buffer here, after every push is done.
            output.setBytes(pak.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {
        }

        @Override
        public Uint32 getMinType() {
            return ProtocolTypes.FOLLOW_ANCHOR_BATCH_REQ;
        }

        @Override
        public Uint32 getMaxType() {
            return ProtocolConstants.PROTOCOL_BASE;
        }
    }

    /**
     * Outbound-only message with min type 237. It writes uid and the extension map, and
     * FollowListInfoRsp uses the next code, 238.
     */
    public static class FollowStatusReq implements RangedProtocolMessage {
        public long uid;
        public Map<String, String> extendInfo;

        public FollowStatusReq() {
            this.extendInfo = new HashMap<>();
        }

        /**
         * The layout is uid, then the map. FollowUidReq, SubscribeAnchorReq, SubscribeStatusReq,
         * ShenquSubscribeReq and UserExtendReq write the same two-part layout, so only the min
         * type tells them apart.
         */
        @Override
        public void toString(ByteString output) {
            Pack pak = new Pack();
            pak.push(new Uint32(this.uid));
            // Guards a caller-assigned null the same way FollowAnchorBatchReq does, storing the
            // new empty map back into the field.
            if (this.extendInfo == null) {
                this.extendInfo = new HashMap<>();
            }
            MarshalContainer.marshalMapStringString(pak, this.extendInfo);
            output.setBytes(pak.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {
        }

        @Override
        public Uint32 getMinType() {
            return ProtocolTypes.FOLLOW_STATUS_REQ;
        }

        @Override
        public Uint32 getMaxType() {
            return ProtocolConstants.PROTOCOL_BASE;
        }
    }

    /**
     * Inbound-only message. It decodes result, uid, a list of string-to-string maps and the
     * extension map.
     */
    public static class FollowListInfoRsp implements RangedProtocolMessage {
        public int result;
        public long uid;
        public Map<String, String> extendInfo;
        /**
         * The constructor does not create this list, so it is null until the first unString call
         * builds it.
         */
        public List<Map<String, String>> userList;

        public FollowListInfoRsp() {
            this.extendInfo = new HashMap<>();
        }

        @Override
        public void toString(ByteString output) {
        }

        /**
         * Order is result, uid, userList, extendInfo. Here the list sits directly after uid, while
         * the Uint32-based list responses below read offset and size before their list.
         */
        @Override
        public void unString(ByteString byteString) {
            Unpack unPack = new Unpack(byteString.getBytes());
            this.result = unPack.popInt();
            this.uid = unPack.popUint32().longValue();
            // userList starts out null, so this check is what gives the collection unmarshal a
            // list to fill.
            if (this.userList == null) {
                this.userList = new ArrayList<>();
            }
            UnmarshalContainer.unmarshalColMapStringString(unPack, this.userList);
            if (this.extendInfo == null) {
                this.extendInfo = new HashMap<>();
            }
            UnmarshalContainer.unmarshalMapStringString(unPack, this.extendInfo);
        }

        @Override
        public Uint32 getMinType() {
            return ProtocolTypes.FOLLOW_LIST_INFO_RSP;
        }

        @Override
        public Uint32 getMaxType() {
            return ProtocolConstants.PROTOCOL_BASE;
        }
    }

    /**
     * Outbound-only message with the same uid-then-map layout as FollowStatusReq, but with min
     * type 239.
     */
    public static class FollowUidReq implements RangedProtocolMessage {
        public long uid;
        public Map<String, String> extendInfo;

        public FollowUidReq() {
            this.extendInfo = new HashMap<>();
        }

        /**
         * The long uid is wrapped in a Uint32 for the wire, then the map follows. A null
         * extendInfo is replaced and stored back first.
         */
        @Override
        public void toString(ByteString output) {
            Pack pak = new Pack();
            pak.push(new Uint32(this.uid));
            if (this.extendInfo == null) {
                this.extendInfo = new HashMap<>();
            }
            MarshalContainer.marshalMapStringString(pak, this.extendInfo);
            output.setBytes(pak.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {
        }

        @Override
        public Uint32 getMinType() {
            return ProtocolTypes.FOLLOW_UID_REQ;
        }

        @Override
        public Uint32 getMaxType() {
            return ProtocolConstants.PROTOCOL_BASE;
        }
    }

    /**
     * Inbound-only message with min type 240, the code after FollowUidReq. It decodes result, uid,
     * endFlag and the extension map.
     */
    public static class FollowListRsp implements RangedProtocolMessage {
        /**
         * Declared before result, yet unString reads result first. The wire order follows
         * unString, not the order of these declarations.
         */
        public long uid;
        public int result;
        /**
         * Plain int read with popInt directly after uid.
         */
        public int endFlag;
        public Map<String, String> extendInfo;

        public FollowListRsp() {
            this.extendInfo = new HashMap<>();
        }

        @Override
        public void toString(ByteString out) {
        }

        /**
         * Result comes first, then uid as a Uint32 widened to long, then endFlag, then the map.
         * Moving endFlag would shift the map's start in the buffer.
         */
        @Override
        public void unString(ByteString in) {
            Unpack unPack = new Unpack(in.getBytes());
            this.result = unPack.popInt();
            this.uid = unPack.popUint32().longValue();
            this.endFlag = unPack.popInt();
            if (this.extendInfo == null) {
                this.extendInfo = new HashMap<>();
            }
            UnmarshalContainer.unmarshalMapStringString(unPack, this.extendInfo);
        }

        @Override
        public Uint32 getMinType() {
            return ProtocolTypes.FOLLOW_LIST_RSP;
        }

        @Override
        public Uint32 getMaxType() {
            return ProtocolConstants.PROTOCOL_BASE;
        }
    }

    /**
     * Inbound-only message. It decodes result, uid, objectId, updateTime and the extension map.
     * MIN_TYPE 0xf2 is 242, the code after BookAnchorSingleReq's 0xf1.
     */
    public static class BookAnchorSingleRsp implements RangedProtocolMessage {

        /**
         * Static copies of the type codes. getMinType and getMaxType return them, and callers can
         * read them without an instance.
         */
        public static final Uint32 MAX_TYPE = ProtocolConstants.PROTOCOL_BASE;
        public static final Uint32 MIN_TYPE = ProtocolTypes.BOOK_ANCHOR_SINGLE_RSP;

        public Uint32 result;

        public Uint32 uid;

        public Uint32 objectId;

        public String updateTime;

        public Map<String, String> extendInfo;

        /**
         * Non-null defaults (zero Uint32 values, an empty string and an empty map) let field reads
         * and toString() work before any decode.
         */
        public BookAnchorSingleRsp() {
            this.result = new Uint32(0);
            this.uid = new Uint32(0);
            this.objectId = new Uint32(0);
            this.updateTime = "";
            this.extendInfo = new HashMap<>();
        }

        @Override
        public void toString(ByteString output) {

        }

        /**
         * Unlike the int and long classes above, the fields keep the Uint32 objects returned by
         * popUint32. No null check comes before the map unmarshal, so extendInfo must still hold a
         * non-null map when this runs.
         */
        @Override
        public void unString(ByteString byteString) {
            Unpack unPack = new Unpack(byteString.getBytes());
            this.result = unPack.popUint32();
            this.uid = unPack.popUint32();
            this.objectId = unPack.popUint32();
            // The only string field among the responses, read between objectId and the map.
            this.updateTime = unPack.popString();
            UnmarshalContainer.unmarshalMapStringString(unPack, this.extendInfo);
        }

        @Override
        public Uint32 getMinType() {
            return MIN_TYPE;
        }

        @Override
        public Uint32 getMaxType() {
            return MAX_TYPE;
        }

        /**
         * Readable dump for logs. It is separate from the wire bytes, which come only from
         * toString(ByteString).
         */
        @Override
        public String toString() {
            return "BookAnchorSingleRsp{" +
                    "result=" + result +
                    ", uid=" + uid +
                    ", objectId=" + objectId +
                    ", updateTime=" + updateTime +
                    ", extendInfo=" + extendInfo +
                    '}';
        }

        /**
         * Ordinals are 0 for ISNOTBOOK and 1 for ISBOOK.
         */
        public enum BookEnum {
            ISNOTBOOK, //没有预约
            ISBOOK;    //有预约
        }
    }

    /**
     * Outbound-only message with min type 0xf1, which is 241. It writes uid, objectId and the
     * extension map.
     */
    public static class BookAnchorSingleReq implements RangedProtocolMessage {

        public static final Uint32 MAX_TYPE = ProtocolConstants.PROTOCOL_BASE;
        public static final Uint32 MIN_TYPE = ProtocolTypes.BOOK_ANCHOR_SINGLE_REQ;


        public Uint32 uid;

        public Uint32 objectId;

        public Map<String, String> extendInfo;

        /**
         * Zero Uint32 values and an empty map mean an unfilled request still serializes every
         * slot.
         */
        public BookAnchorSingleReq() {
            this.uid = new Uint32(0);
            this.objectId = new Uint32(0);
            this.extendInfo = new HashMap<>();
        }

        /**
         * Pushes the Uint32 field objects directly, with none of the null guards
         * FollowAnchorBatchReq uses. It relies on the constructor's defaults or on values the
         * caller assigned.
         */
        @Override
        public void toString(ByteString output) {
            Pack pak = new Pack();
            pak.push(this.uid);
            pak.push(this.objectId);
            MarshalContainer.marshalMapStringString(pak, this.extendInfo);
            output.setBytes(pak.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }

        @Override
        public Uint32 getMinType() {
            return MIN_TYPE;
        }

        @Override
        public Uint32 getMaxType() {
            return MAX_TYPE;
        }

        /**
         * Log text only. The wire form is produced by toString(ByteString).
         */
        @Override
        public String toString() {
            return "BookAnchorSingleReq{" +
                    ", uid=" + uid +
                    ", objectId=" + objectId +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Inbound-only message with min type 220, the code after QueryBookAnchorBatchReq's 219. It
     * decodes result, uid, a Uint32-to-Uint32 map and the extension map.
     */
    public static class AttentionFriendBatchRsp implements RangedProtocolMessage {

        public static final Uint32 MAX_TYPE = ProtocolConstants.PROTOCOL_BASE;
        public static final Uint32 MIN_TYPE = ProtocolTypes.ATTENTION_FRIEND_BATCH_RSP;


        public Uint32 result;

        public Uint32 uid;

        /**
         * HashMap keyed by Uint32, so lookups depend on the equals and hashCode that Uint32
         * defines.
         */
        public Map<Uint32, Uint32> userList;

        public Map<String, String> extendInfo;

        public AttentionFriendBatchRsp() {
            this.result = new Uint32(0);
            this.uid = new Uint32(0);
            this.userList = new HashMap<>();
            this.extendInfo = new HashMap<>();
        }

        @Override
        public void toString(ByteString output) {

        }

        /**
         * Reads result and uid first, then the Uint32 map, then the string map. The two maps are
         * read back to back, so the first must consume exactly its own bytes.
         */
        @Override
        public void unString(ByteString byteString) {
            Unpack unPack = new Unpack(byteString.getBytes());
            this.result = unPack.popUint32();
            this.uid = unPack.popUint32();
            UnmarshalContainer.unmarshalMapUint32Uint32(unPack, this.userList);
            UnmarshalContainer.unmarshalMapStringString(unPack, this.extendInfo);
        }

        @Override
        public Uint32 getMinType() {
            return MIN_TYPE;
        }

        @Override
        public Uint32 getMaxType() {
            return MAX_TYPE;
        }

        @Override
        public String toString() {
            return "AttentionFriendBatchRsp{" +
                    "result=" + result +
                    ", uid=" + uid +
                    ", userList=" + userList +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }


    /**
     * Outbound-only message with min type 207. It writes action, then anchorId, then the extension
     * map, and has no uid field, unlike most requests here.
     */
    public static class BookAnchorReq implements RangedProtocolMessage {

        public static final Uint32 MAX_TYPE = ProtocolConstants.PROTOCOL_BASE;
        public static final Uint32 MIN_TYPE = ProtocolTypes.BOOK_ANCHOR_REQ;

        /**
         * Action values 1 and 2. The constructor defaults action to 0, which is neither, so a
         * caller sets one of these before sending.
         */
        public static final Uint32 ACTION_1 = new Uint32(1);
        public static final Uint32 ACTION_2 = new Uint32(2);

        public Uint32 action;

        public Uint32 anchorId;

        public Map<String, String> extendInfo;

        public BookAnchorReq() {
            this.action = new Uint32(0);
            this.anchorId = new Uint32(0);
            this.extendInfo = new HashMap<>();
        }

        /**
         * Three slots in a fixed order: action, anchorId, map. Swapping the two pushes would swap
         * their meaning for the reader, since the layout carries no field names.
         */
        @Override
        public void toString(ByteString output) {
            Pack pak = new Pack();
            pak.push(this.action);
            pak.push(this.anchorId);
            MarshalContainer.marshalMapStringString(pak, this.extendInfo);
            output.setBytes(pak.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }

        @Override
        public Uint32 getMinType() {
            return MIN_TYPE;
        }

        @Override
        public Uint32 getMaxType() {
            return MAX_TYPE;
        }

        @Override
        public String toString() {
            return "BookAnchorReq{" +
                    "action=" + action +
                    ", anchorId=" + anchorId +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Inbound-only message with min type 208, the code after BookAnchorReq's 207. It reads result,
     * action, anchorId and the map.
     */
    public static class BookAnchorRsp implements RangedProtocolMessage {

        public static final Uint32 MAX_TYPE = ProtocolConstants.PROTOCOL_BASE;
        public static final Uint32 MIN_TYPE = ProtocolTypes.BOOK_ANCHOR_RSP;

        /**
         * Action values 0 through 3, a wider set than the request's 1 and 2.
         */
        public static final Uint32 ACTION_0 = new Uint32(0);
        public static final Uint32 ACTION_1 = new Uint32(1);
        public static final Uint32 ACTION_2 = new Uint32(2);
        public static final Uint32 ACTION_3 = new Uint32(3);

        public Uint32 result;

        public Uint32 action;

        public Uint32 anchorId;

        public Map<String, String> extendInfo;

        public BookAnchorRsp() {
            this.result = new Uint32(0);
            this.action = new Uint32(0);
            this.anchorId = new Uint32(0);
            this.extendInfo = new HashMap<>();
        }

        @Override
        public void toString(ByteString output) {

        }

        /**
         * result, then action, then anchorId, then the map. The action read here is the response's
         * own field and is not checked against the constants.
         */
        @Override
        public void unString(ByteString byteString) {
            Unpack unPack = new Unpack(byteString.getBytes());
            this.result = unPack.popUint32();
            this.action = unPack.popUint32();
            this.anchorId = unPack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unPack, this.extendInfo);
        }

        @Override
        public Uint32 getMinType() {
            return MIN_TYPE;
        }

        @Override
        public Uint32 getMaxType() {
            return MAX_TYPE;
        }

        @Override
        public String toString() {
            return "BookAnchorRsp{" +
                    "result=" + result +
                    ", action=" + action +
                    ", anchorId=" + anchorId +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Outbound-only message with min type 3002. It uses the same uid, offset, size and map layout
     * as BookAnchorListInfoReq and AttentionFriendListReq.
     */
    public static class SudaSubscribeListInfoReq implements RangedProtocolMessage {
        public static final Uint32 MAX_TYPE = ProtocolConstants.PROTOCOL_BASE;
        public static final Uint32 MIN_TYPE = ProtocolTypes.SUDA_SUBSCRIBE_LIST_INFO_REQ;
        /**
         * These field initializers do the work the other classes give to a constructor, so every
         * field is non-null on creation.
         */
        public Uint32 uid = new Uint32(0);
        public Uint32 offset = new Uint32(0);
        public Uint32 size = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        /**
         * Writes the three Uint32 values in declaration order, then the map. The reader sees only
         * positions, so offset and size must not be reordered.
         */
        @Override
        public void toString(ByteString output) {
            Pack pak = new Pack();
            pak.push(this.uid);
            pak.push(this.offset);
            pak.push(this.size);
            MarshalContainer.marshalMapStringString(pak, this.extendInfo);
            output.setBytes(pak.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }

        @Override
        public Uint32 getMinType() {
            return MIN_TYPE;
        }

        @Override
        public Uint32 getMaxType() {
            return MAX_TYPE;
        }

        @Override
        public String toString() {
            return "SudaSubscribeListInfoReq{" +
                    "uid=" + uid +
                    ", offset=" + offset +
                    ", size=" + size +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Outbound-only message with min type 205. It writes uid, offset, size and the map.
     */
    public static class BookAnchorListInfoReq implements RangedProtocolMessage {
        public static final Uint32 MAX_TYPE = ProtocolConstants.PROTOCOL_BASE;
        public static final Uint32 MIN_TYPE = ProtocolTypes.BOOK_ANCHOR_LIST_INFO_REQ;


        public Uint32 uid;

        public Uint32 offset;

        public Uint32 size;


        public Map<String, String> extendInfo;

        /**
         * All three Uint32 fields default to zero and the map to empty, so an unfilled request
         * sends zeros rather than failing.
         */
        public BookAnchorListInfoReq() {

            this.uid = new Uint32(0);
            this.offset = new Uint32(0);
            this.size = new Uint32(0);
            this.extendInfo = new HashMap<>();
        }

        /**
         * Each push writes the Uint32 object as is. Only toString(ByteString) produces bytes, and
         * unString below does nothing for this outbound message.
         */
        @Override
        public void toString(ByteString output) {
            Pack pak = new Pack();
            pak.push(this.uid);
            pak.push(this.offset);
            pak.push(this.size);
            MarshalContainer.marshalMapStringString(pak, this.extendInfo);
            output.setBytes(pak.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }

        @Override
        public Uint32 getMinType() {
            return MIN_TYPE;
        }

        @Override
        public Uint32 getMaxType() {
            return MAX_TYPE;
        }


        @Override
        public String toString() {
            return "BookAnchorListInfoReq{" +
                    "uid=" + uid +
                    ", offset=" + offset +
                    ", size=" + size +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Inbound-only message with min type 206, the code after BookAnchorListInfoReq. It reads
     * result, uid, offset, size, the user list, endFlag and the map.
     */
    public static class BookAnchorListInfoRsp implements RangedProtocolMessage {

        public static final Uint32 MAX_TYPE = ProtocolConstants.PROTOCOL_BASE;
        public static final Uint32 MIN_TYPE = ProtocolTypes.BOOK_ANCHOR_LIST_INFO_RSP;

        /**
         * Flag values 1 and 2. endFlag defaults to 0 and matches neither until a decode sets it.
         */
        public static final Uint32 FLAG_1 = new Uint32(1);
        public static final Uint32 FLAG_2 = new Uint32(2);

        public Uint32 result;

        public Uint32 uid;

        public Uint32 offset;

        public Uint32 size;

        /**
         * 用户信息列表
         */
        public List<Map<Uint32, String>> userList;

        public Uint32 endFlag;

        public Map<String, String> extendInfo;

        public BookAnchorListInfoRsp() {
            this.result = new Uint32(0);
            this.uid = new Uint32(0);
            this.offset = new Uint32(0);
            this.size = new Uint32(0);
            this.userList = new ArrayList<>();
            this.endFlag = new Uint32(0);
            this.extendInfo = new HashMap<>();
        }

        @Override
        public void toString(ByteString output) {

        }

        /**
         * endFlag is read between the user list and the map, so the list unmarshal must consume
         * exactly the list's bytes for endFlag and the map to land at the right positions.
         */
        @Override
        public void unString(ByteString byteString) {
            Unpack unPack = new Unpack(byteString.getBytes());
            this.result = unPack.popUint32();
            this.uid = unPack.popUint32();
            this.offset = unPack.popUint32();
            this.size = unPack.popUint32();
            // Fills the list created in the constructor, one Uint32-keyed map per entry.
            UnmarshalContainer.unmarshalColMapUint32String(unPack, this.userList);
            this.endFlag = unPack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unPack, this.extendInfo);
        }

        @Override
        public Uint32 getMinType() {
            return MIN_TYPE;
        }

        @Override
        public Uint32 getMaxType() {
            return MAX_TYPE;
        }

        /**
         * Log text only, built by string concatenation of the field objects.
         */
        @Override
        public String toString() {
            return "BookAnchorListInfoRsp{" +
                    "uid=" + uid +
                    ", offset=" + offset +
                    ", size=" + size +
                    ", userList=" + userList +
                    ", endFlag=" + endFlag +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Inbound-only message with min type 3003. It has the same field set, flag constants and read
     * order as BookAnchorListInfoRsp.
     */
    public static class SudaSubscribeListInfoRsp implements RangedProtocolMessage {
        public static final Uint32 MAX_TYPE = ProtocolConstants.PROTOCOL_BASE;
        public static final Uint32 MIN_TYPE = ProtocolTypes.SUDA_SUBSCRIBE_LIST_INFO_RSP;

        public static final Uint32 FLAG_1 = new Uint32(1);
        public static final Uint32 FLAG_2 = new Uint32(2);

        /**
         * As in SudaSubscribeListInfoReq, field initializers stand in for a constructor, so a
         * fresh instance holds a zero value in every field and empty collections.
         */
        public Uint32 result = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Uint32 offset = new Uint32(0);
        public Uint32 size = new Uint32(0);
        public List<Map<Uint32, String>> userList = new ArrayList<>();
        public Uint32 endFlag = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString output) {

        }

        /**
         * Decodes into the list and map objects created by the field initializers. There is no
         * null guard, so it relies on userList and extendInfo still being non-null.
         */
        @Override
        public void unString(ByteString byteString) {
            Unpack unPack = new Unpack(byteString.getBytes());
            this.result = unPack.popUint32();
            this.uid = unPack.popUint32();
            this.offset = unPack.popUint32();
            this.size = unPack.popUint32();
            UnmarshalContainer.unmarshalColMapUint32String(unPack, this.userList);
            this.endFlag = unPack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unPack, this.extendInfo);
        }

        @Override
        public Uint32 getMinType() {
            return MIN_TYPE;
        }

        @Override
        public Uint32 getMaxType() {
            return MAX_TYPE;
        }

        @Override
        public String toString() {
            return "SudaSubscribeListInfoRsp{" +
                    "uid=" + uid +
                    ", offset=" + offset +
                    ", size=" + size +
                    ", userList=" + userList +
                    ", endFlag=" + endFlag +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Outbound-only message with min type 441. It writes a 64-bit resid, then anchorId and uid as
     * Uint32, then the map.
     */
    public static class ShenquFollowAnchorReq implements RangedProtocolMessage {

        public static final Uint32 MAX_TYPE = ProtocolConstants.PROTOCOL_BASE;
        public static final Uint32 MIN_TYPE = ProtocolTypes.SHENQU_FOLLOW_ANCHOR_REQ;

        /**
         * Int64 rather than Uint32. It is the only 64-bit value among the requests and is pushed
         * first.
         */
        public Int64 resid;

        public Uint32 anchorId;

        public Uint32 uid;

        public Map<String, String> extendInfo;

        public ShenquFollowAnchorReq() {
            this.resid = new Int64(0);
            this.anchorId = new Uint32(0);
            this.uid = new Uint32(0);
            this.extendInfo = new HashMap<>();
        }

        /**
         * resid, anchorId, uid, then the map. The Int64 slot is wider than the others, so moving
         * it changes the offset of everything after it.
         */
        @Override
        public void toString(ByteString output) {
            Pack pak = new Pack();
            pak.push(this.resid);
            pak.push(this.anchorId);
            pak.push(this.uid);
            MarshalContainer.marshalMapStringString(pak, this.extendInfo);
            output.setBytes(pak.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }

        @Override
        public Uint32 getMinType() {
            return MIN_TYPE;
        }

        @Override
        public Uint32 getMaxType() {
            return MAX_TYPE;
        }

        @Override
        public String toString() {
            return "ShenquFollowAnchorReq{" +
                    "resid=" + resid +
                    ", anchorId=" + anchorId +
                    ", uid=" + uid +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Inbound-only message with min type 442. Its layout is the request's layout with a leading
     * result: result, resId as Int64, anchorId, uid, map.
     */
    public static class ShenquFollowAnchorRsp implements RangedProtocolMessage {

        public static final Uint32 MAX_TYPE = ProtocolConstants.PROTOCOL_BASE;
        public static final Uint32 MIN_TYPE = ProtocolTypes.SHENQU_FOLLOW_ANCHOR_RSP;

        public Uint32 result;

        /**
         * Named resId here and resid in the request. Both hold the Int64 in the same relative
         * slot.
         */
        public Int64 resId;

        public Uint32 anchorId;

        public Uint32 uid;

        public Map<String, String> extendInfo;

        public ShenquFollowAnchorRsp() {
            this.resId = new Int64(0);
            this.result = new Uint32(0);
            this.uid = new Uint32(0);
            this.anchorId = new Uint32(0);
            this.extendInfo = new HashMap<>();
        }

        @Override
        public void toString(ByteString output) {

        }

        /**
         * The Int64 is popped with popInt64 right after the Uint32 result. Reading it as a Uint32
         * would misalign anchorId, uid and the map.
         */
        @Override
        public void unString(ByteString byteString) {
            Unpack unPack = new Unpack(byteString.getBytes());
            this.result = unPack.popUint32();
            this.resId = unPack.popInt64();
            this.anchorId = unPack.popUint32();
            this.uid = unPack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unPack, this.extendInfo);
        }

        @Override
        public Uint32 getMinType() {
            return MIN_TYPE;
        }

        @Override
        public Uint32 getMaxType() {
            return MAX_TYPE;
        }

        @Override
        public String toString() {
            return "ShenquFollowAnchorRsp{" +
                    "result=" + result +
                    ", resId=" + resId +
                    ", anchorId=" + anchorId +
                    ", uid=" + uid +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Groups four Uint32 action codes, 1 through 4, outside any message class.
     */
    public static class BookActionCodes {
        public static final Uint32 ACTION_A = new Uint32(1);
        public static final Uint32 ACTION_B = new Uint32(2);
        public static final Uint32 ACTION_C = new Uint32(3);
        public static final Uint32 ACTION_D = new Uint32(4);
    }

    /**
     * Groups further Uint32 action codes in one holder, with values from 1 up to 13.
     */
    public static class ActionCodes {
        public static final Uint32 ACTION_A = new Uint32(1);
        public static final Uint32 ACTION_B = new Uint32(2);
        public static final Uint32 ACTION_C = new Uint32(1);
        public static final Uint32 ACTION_D = new Uint32(2);
        public static final Uint32 ACTION_E = new Uint32(3);
        public static final Uint32 ACTION_F = new Uint32(4);
        public static final Uint32 ACTION_G = new Uint32(5);
        public static final Uint32 ACTION_H = new Uint32(6);
        public static final Uint32 ACTION_I = new Uint32(7);
        public static final Uint32 ACTION_J = new Uint32(8);
        public static final Uint32 ACTION_K = new Uint32(9);
        public static final Uint32 ACTION_L = new Uint32(10);
        public static final Uint32 ACTION_M = new Uint32(11);
        public static final Uint32 ACTION_N = new Uint32(12);
        public static final Uint32 ACTION_O = new Uint32(13);
    }

    /**
     * Outbound-only message with min type 219. Its layout matches FollowAnchorBatchReq: uid, a
     * Uint32 collection, the map. It has no null checks and relies on the list and map the
     * constructor creates.
     */
    public static class QueryBookAnchorBatchReq implements RangedProtocolMessage {

        public static final Uint32 MAX_TYPE = ProtocolConstants.PROTOCOL_BASE;
        public static final Uint32 MIN_TYPE = ProtocolTypes.QUERY_BOOK_ANCHOR_BATCH_REQ;

        public Uint32 uid;

        public List<Uint32> anchorUidset;

        public Map<String, String> extendInfo;

        public QueryBookAnchorBatchReq() {
            this.uid = new Uint32(0);
            this.anchorUidset = new ArrayList<>();
            this.extendInfo = new HashMap<>();
        }

        /**
         * uid is already a Uint32 here, so it is pushed directly instead of being wrapped from a
         * long.
         */
        @Override
        public void toString(ByteString output) {
            Pack pak = new Pack();
            pak.push(this.uid);
            MarshalContainer.marshalColUint32(pak, this.anchorUidset);
            MarshalContainer.marshalMapStringString(pak, this.extendInfo);
            output.setBytes(pak.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }

        @Override
        public Uint32 getMinType() {
            return MIN_TYPE;
        }

        @Override
        public Uint32 getMaxType() {
            return MAX_TYPE;
        }

        @Override
        public String toString() {
            return "QueryBookAnchorBatchReq{" +
                    ", uid=" + uid +
                    ", anchorUidset=" + anchorUidset +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Outbound-only message with min type 221. It writes uid, then the map.
     */
    public static class SubscribeStatusReq implements RangedProtocolMessage {

        public static final Uint32 MAX_TYPE = ProtocolConstants.PROTOCOL_BASE;
        public static final Uint32 MIN_TYPE = ProtocolTypes.SUBSCRIBE_STATUS_TYPE;

        public Uint32 uid;

        public Map<String, String> extendInfo;

        public SubscribeStatusReq() {
            this.uid = new Uint32(0);
            this.extendInfo = new HashMap<>();
        }

        /**
         * Two slots only; the status itself comes back in SubscribeStatusRsp.
         */
        @Override
        public void toString(ByteString output) {
            Pack pak = new Pack();
            pak.push(this.uid);
            MarshalContainer.marshalMapStringString(pak, this.extendInfo);
            output.setBytes(pak.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }

        @Override
        public Uint32 getMinType() {
            return MIN_TYPE;
        }

        @Override
        public Uint32 getMaxType() {
            return MAX_TYPE;
        }
    }

    /**
     * Inbound-only message with min type 222. It reads result, uid, status, then the map.
     */
    public static class SubscribeStatusRsp implements RangedProtocolMessage {

        public static final Uint32 MAX_TYPE = ProtocolConstants.PROTOCOL_BASE;
        public static final Uint32 MIN_TYPE = ProtocolTypes.SUBSCRIBE_STATUS_RSP_TYPE;

        public Uint32 result;

        public Uint32 uid;

        /**
         * Uint32 read third, after uid and before the map.
         */
        public Uint32 status;

        public Map<String, String> extendInfo;

        public SubscribeStatusRsp() {
            this.result = new Uint32(0);
            this.uid = new Uint32(0);
            this.status = new Uint32(0);
            this.extendInfo = new HashMap<String, String>();
        }

        @Override
        public void toString(ByteString output) {

        }

        @Override
        public void unString(ByteString byteString) {
            Unpack unPack = new Unpack(byteString.getBytes());
            this.result = unPack.popUint32();
            this.uid = unPack.popUint32();
            this.status = unPack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unPack, this.extendInfo);
        }

        @Override
        public Uint32 getMinType() {
            return MIN_TYPE;
        }

        @Override
        public Uint32 getMaxType() {
            return MAX_TYPE;
        }
    }

    /**
     * Inbound-only message with min type 204. It reads result, uid, anchorId, then the map: uid
     * before anchorId, the opposite of ShenquSubscribeRsp.
     */
    public static class SubscribeAnchorRsp implements RangedProtocolMessage {

        public static final Uint32 MAX_TYPE = ProtocolConstants.PROTOCOL_BASE;
        public static final Uint32 MIN_TYPE = ProtocolTypes.SUBSCRIBE_ANCHOR_RSP;

        public Uint32 result;

        public Uint32 uid;

        public Uint32 anchorId;

        public Map<String, String> extendInfo;

        public SubscribeAnchorRsp() {
            this.result = new Uint32(0);
            this.uid = new Uint32(0);
            this.anchorId = new Uint32(0);
            this.extendInfo = new HashMap<String, String>();
        }

        @Override
        public void toString(ByteString output) {

        }

        @Override
        public void unString(ByteString byteString) {
            Unpack unPack = new Unpack(byteString.getBytes());
            this.result = unPack.popUint32();
            this.uid = unPack.popUint32();
            this.anchorId = unPack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unPack, this.extendInfo);
        }

        @Override
        public Uint32 getMinType() {
            return MIN_TYPE;
        }

        @Override
        public Uint32 getMaxType() {
            return MAX_TYPE;
        }
    }

    /**
     * Outbound-only message with min type 203. It writes uid, then the map, and carries no
     * anchorId, even though SubscribeAnchorRsp reads one back.
     */
    public static class SubscribeAnchorReq implements RangedProtocolMessage {

        public static final Uint32 MAX_TYPE = ProtocolConstants.PROTOCOL_BASE;
        public static final Uint32 MIN_TYPE = ProtocolTypes.SUBSCRIBE_ANCHOR_REQ;


        public Uint32 uid;

        public Map<String, String> extendInfo;

        public SubscribeAnchorReq() {
            this.uid = new Uint32(0);
            this.extendInfo = new HashMap<String, String>();
        }

        @Override
        public void toString(ByteString output) {
            Pack pak = new Pack();
            pak.push(this.uid);
            MarshalContainer.marshalMapStringString(pak, this.extendInfo);
            output.setBytes(pak.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }

        @Override
        public Uint32 getMinType() {
            return MIN_TYPE;
        }

        @Override
        public Uint32 getMaxType() {
            return MAX_TYPE;
        }
    }

    /**
     * Outbound-only message with min type 229, using the same uid-then-map layout as
     * SubscribeAnchorReq.
     */
    public static class ShenquSubscribeReq implements RangedProtocolMessage {

        public static final Uint32 MAX_TYPE = ProtocolConstants.PROTOCOL_BASE;
        public static final Uint32 MIN_TYPE = ProtocolTypes.SHENQU_SUBSCRIBE_REQ;

        public Uint32 uid;

        public Map<String, String> extendInfo;

        public ShenquSubscribeReq() {
            this.uid = new Uint32(0);
            this.extendInfo = new HashMap<String, String>();
        }

        @Override
        public void toString(ByteString output) {
            Pack pak = new Pack();
            pak.push(this.uid);
            MarshalContainer.marshalMapStringString(pak, this.extendInfo);
            output.setBytes(pak.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }

        @Override
        public Uint32 getMinType() {
            return MIN_TYPE;
        }

        @Override
        public Uint32 getMaxType() {
            return MAX_TYPE;
        }
    }

    /**
     * Inbound-only message with min type 230. It reads result, anchorId, uid, then the map.
     */
    public static class ShenquSubscribeRsp implements RangedProtocolMessage {

        public static final Uint32 MAX_TYPE = ProtocolConstants.PROTOCOL_BASE;
        public static final Uint32 MIN_TYPE = ProtocolTypes.SHENQU_SUBSCRIBE_RSP;

        public Uint32 result;

        public Uint32 anchorId;

        public Uint32 uid;

        public Map<String, String> extendInfo;

        public ShenquSubscribeRsp() {
            this.result = new Uint32(0);
            this.anchorId = new Uint32(0);
            this.uid = new Uint32(0);
            this.extendInfo = new HashMap<String, String>();
        }

        @Override
        public void toString(ByteString output) {

        }

        /**
         * anchorId is popped before uid here. Copying this body from SubscribeAnchorRsp without
         * swapping the lines would put each value into the other's field.
         */
        @Override
        public void unString(ByteString byteString) {
            Unpack unPack = new Unpack(byteString.getBytes());
            this.result = unPack.popUint32();
            this.anchorId = unPack.popUint32();
            this.uid = unPack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unPack, this.extendInfo);
        }

        @Override
        public Uint32 getMinType() {
            return MIN_TYPE;
        }

        @Override
        public Uint32 getMaxType() {
            return MAX_TYPE;
        }
    }

    /**
     * Outbound-only message with min type 215, using the uid-then-map layout. Its getters come
     * before the serializer, which has no effect on behaviour.
     */
    public static class UserExtendReq implements RangedProtocolMessage {

        public static final Uint32 MAX_TYPE = ProtocolConstants.PROTOCOL_BASE;
        public static final Uint32 MIN_TYPE = ProtocolTypes.USER_EXTEND_REQ;

        public Uint32 uid;

        public Map<String, String> extendInfo;

        public UserExtendReq() {
            this.uid = new Uint32(0);
            this.extendInfo = new HashMap<String, String>();
        }

        @Override
        public Uint32 getMinType() {
            return MIN_TYPE;
        }

        @Override
        public Uint32 getMaxType() {
            return MAX_TYPE;
        }

        /**
         * Same two-slot layout as the other uid-only requests. Only getMinType distinguishes it on
         * the wire.
         */
        @Override
        public void toString(ByteString output) {
            Pack pak = new Pack();
            pak.push(this.uid);
            MarshalContainer.marshalMapStringString(pak, this.extendInfo);
            output.setBytes(pak.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }
    }

    /**
     * Outbound-only message with min type 213. It writes uid, offset, size, then the map.
     */
    public static class AttentionFriendListReq implements RangedProtocolMessage {

        public static final Uint32 MAX_TYPE = ProtocolConstants.PROTOCOL_BASE;
        public static final Uint32 MIN_TYPE = ProtocolTypes.ATTENTION_FRIEND_LIST_REQ;

        public Uint32 uid;
        public Uint32 offset;
        public Uint32 size;

        public Map<String, String> extendInfo;


        public AttentionFriendListReq() {
            this.uid = new Uint32(0);
            this.offset = new Uint32(0);
            this.size = new Uint32(0);
            this.extendInfo = new HashMap<String, String>();
        }

        /**
         * Pushes the three Uint32 fields in declaration order, then the map, into one buffer
         * assigned to output at the end.
         */
        @Override
        public void toString(ByteString output) {
            Pack pak = new Pack();
            pak.push(this.uid);
            pak.push(this.offset);
            pak.push(this.size);
            MarshalContainer.marshalMapStringString(pak, this.extendInfo);
            output.setBytes(pak.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }

        @Override
        public Uint32 getMinType() {
            return MIN_TYPE;
        }

        @Override
        public Uint32 getMaxType() {
            return MAX_TYPE;
        }

        @Override
        public String toString() {
            return "AttentionFriendListReq{" +
                    "uid=" + uid +
                    ", offset=" + offset +
                    ", size=" + size +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Inbound-only message with min type 214. It reads like BookAnchorListInfoRsp, but its list
     * field is friendList.
     */
    public static class AttentionFriendListRsp implements RangedProtocolMessage {

        public static final Uint32 MAX_TYPE = ProtocolConstants.PROTOCOL_BASE;
        public static final Uint32 MIN_TYPE = ProtocolTypes.ATTENTION_FRIEND_LIST_RSP;

        public static final Uint32 FLAG_1 = new Uint32(1);
        public static final Uint32 FLAG_2 = new Uint32(2);

        public Uint32 result;

        public Uint32 uid;

        public Uint32 offset;

        public Uint32 size;
        public List<Map<Uint32, String>> friendList;
        public Uint32 endFlag;

        public Map<String, String> extendInfo;


        public AttentionFriendListRsp() {
            this.result = new Uint32(0);
            this.uid = new Uint32(0);
            this.offset = new Uint32(0);
            this.size = new Uint32(0);
            this.friendList = new ArrayList<Map<Uint32, String>>();
            this.endFlag = new Uint32(0);
            this.extendInfo = new HashMap<String, String>();
        }

        @Override
        public void toString(ByteString output) {

        }

        @Override
        public void unString(ByteString byteString) {
            Unpack unPack = new Unpack(byteString.getBytes());
            this.result = unPack.popUint32();
            this.uid = unPack.popUint32();
            this.offset = unPack.popUint32();
            this.size = unPack.popUint32();
            // The friend list is unmarshalled between size and endFlag, so endFlag is read only
            // after the whole list has been consumed.
            UnmarshalContainer.unmarshalColMapUint32String(unPack, this.friendList);
            this.endFlag = unPack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unPack, this.extendInfo);
        }

        @Override
        public Uint32 getMinType() {
            return MIN_TYPE;
        }

        @Override
        public Uint32 getMaxType() {
            return MAX_TYPE;
        }

        /**
         * Log text only; the decoded values come from unString.
         */
        @Override
        public String toString() {
            return "AttentionFriendListRsp{" +
                    "uid=" + uid +
                    ", offset=" + offset +
                    ", size=" + size +
                    ", friendList=" + friendList +
                    ", endFlag=" + endFlag +
                    ", extendInfo=" + extendInfo +
                    '}';
        }

    }

    /**
     * Inbound-only message with min type 216, the code after UserExtendReq's 215. It reads uid,
     * offset, size and the map with no result field, so the first decoded value goes to uid.
     */
    public static class AttentionFriendRsp implements RangedProtocolMessage {

        public static final Uint32 MAX_TYPE = ProtocolConstants.PROTOCOL_BASE;
        public static final Uint32 MIN_TYPE = ProtocolTypes.ATTENTION_FRIEND_RSP;

        public Uint32 uid;
        public Uint32 offset;
        public Uint32 size;
        public Map<String, String> extendInfo;

        public AttentionFriendRsp() {
            this.uid = new Uint32(0);
            this.offset = new Uint32(0);
            this.size = new Uint32(0);
            this.extendInfo = new HashMap<String, String>();
        }

        @Override
        public void toString(ByteString output) {

        }

        /**
         * Three Uint32 pops, then the map. A sender that put a result first would shift every
         * field by one slot.
         */
        @Override
        public void unString(ByteString byteString) {
            Unpack unPack = new Unpack(byteString.getBytes());
            this.uid = unPack.popUint32();
            this.offset = unPack.popUint32();
            this.size = unPack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unPack, this.extendInfo);
        }

        @Override
        public Uint32 getMinType() {
            return MIN_TYPE;
        }

        @Override
        public Uint32 getMaxType() {
            return MAX_TYPE;
        }
    }

    /**
     * Min-type codes, one per message class. Each request using code n has a response class using
     * n+1, for example 203 and 204, or 3002 and 3003. Changing a value changes what getMinType
     * reports for every class that reads it.
     */
    public static class ProtocolTypes {
        public static final Uint32 SUDA_SUBSCRIBE_LIST_INFO_REQ = new Uint32(3002);
        public static final Uint32 SUDA_SUBSCRIBE_LIST_INFO_RSP = new Uint32(3003);

        public static final Uint32 BOOK_ANCHOR_LIST_INFO_REQ = new Uint32(205);
        public static final Uint32 BOOK_ANCHOR_LIST_INFO_RSP = new Uint32(206);
        public static final Uint32 BOOK_ANCHOR_REQ = new Uint32(207);
        public static final Uint32 BOOK_ANCHOR_RSP = new Uint32(208);
        public static final Uint32 SUBSCRIBE_ANCHOR_REQ = new Uint32(203);
        public static final Uint32 SUBSCRIBE_ANCHOR_RSP = new Uint32(204);


        public static final Uint32 SHENQU_FOLLOW_ANCHOR_REQ = new Uint32(441);
        public static final Uint32 SHENQU_FOLLOW_ANCHOR_RSP = new Uint32(442);

        public static final Uint32 TYPE_211 = new Uint32(211);
        public static final Uint32 TYPE_212 = new Uint32(212);

        public static final Uint32 ATTENTION_FRIEND_LIST_REQ = new Uint32(213);

        public static final Uint32 ATTENTION_FRIEND_LIST_RSP = new Uint32(214);
        public static final Uint32 USER_EXTEND_REQ = new Uint32(215);
        public static final Uint32 ATTENTION_FRIEND_RSP = new Uint32(216);

        public static final Uint32 TYPE_217 = new Uint32(217);
        public static final Uint32 TYPE_218 = new Uint32(218);

        public static final Uint32 QUERY_BOOK_ANCHOR_BATCH_REQ = new Uint32(219);
        public static final Uint32 ATTENTION_FRIEND_BATCH_RSP = new Uint32(220);
        public static final Uint32 SUBSCRIBE_STATUS_TYPE = new Uint32(221);

        public static final Uint32 SUBSCRIBE_STATUS_RSP_TYPE = new Uint32(222);

        public static final Uint32 SHENQU_SUBSCRIBE_REQ = new Uint32(229);

        public static final Uint32 SHENQU_SUBSCRIBE_RSP = new Uint32(230);
        /**
         * Written in hex: 0xf1 is 241 and 0xf2 is 242, just after FOLLOW_LIST_RSP's 240.
         */
        public static final Uint32 BOOK_ANCHOR_SINGLE_REQ = new Uint32(0xf1);
        public static final Uint32 BOOK_ANCHOR_SINGLE_RSP = new Uint32(0xf2);
        public static final Uint32 FOLLOW_ANCHOR_BATCH_REQ = new Uint32(235);
        public static final Uint32 ANCHOR_FOLLOW_RSP = new Uint32(236);
        public static final Uint32 FOLLOW_STATUS_REQ = new Uint32(237);
        public static final Uint32 FOLLOW_LIST_INFO_RSP = new Uint32(238);
        public static final Uint32 FOLLOW_UID_REQ = new Uint32(239);
        public static final Uint32 FOLLOW_LIST_RSP = new Uint32(240);
    }

    /**
     * PROTOCOL_BASE (3110) is the max type that every message class in this holder returns.
     */
    public static final class ProtocolConstants {
        public static final Uint32 PROTOCOL_BASE = new Uint32(3110);
    }

    /**
     * Passes all 28 message classes to EntRegistry.register in a single call. A message class
     * added to this holder is left out of that registration unless it is also added to this
     * argument list.
     */
    public static void registerProtocols() {
        EntRegistry.register(BookAnchorListInfoReq.class, BookAnchorListInfoRsp.class, BookAnchorReq.class, BookAnchorRsp.class, SubscribeAnchorReq.class, SubscribeAnchorRsp.class, SubscribeStatusReq.class
                , SubscribeStatusRsp.class, ShenquFollowAnchorReq.class, ShenquFollowAnchorRsp.class, UserExtendReq.class, AttentionFriendRsp.class, AttentionFriendListReq.class, AttentionFriendListRsp.class
                , QueryBookAnchorBatchReq.class, AttentionFriendBatchRsp.class, ShenquSubscribeReq.class, ShenquSubscribeRsp.class, BookAnchorSingleReq.class, BookAnchorSingleRsp.class, FollowAnchorBatchReq.class, AnchorFollowRsp.class, FollowStatusReq.class, FollowListInfoRsp.class, FollowUidReq.class, FollowListRsp.class, SudaSubscribeListInfoReq.class, SudaSubscribeListInfoRsp.class);
    }
}
