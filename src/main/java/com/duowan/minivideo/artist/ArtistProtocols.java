/*
 * Defines the binary messages exchanged with the server and the exact field order of each one on
 * the wire. Each message class pairs a service id from ServiceIds, returned as its maxType, with a
 * protocol type from ProtocolTypes, returned as its minType. Outgoing messages are filled through
 * public fields and packed by toString(ByteString). Incoming ones are rebuilt by
 * unString(ByteString), which pops values in a fixed sequence. Three nested Marshallable types are
 * decoded inside the maps of ArtistSignRequest, ArtistProfileRequest and ArtistDetailRequest, and
 * registerAll passes all eighteen message classes to EntRegistry.register in one call.
 */
package com.duowan.minivideo.artist;

import com.duowan.baseapi.service.protocol.ProtocolMessage;
import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;
import com.garvato.core.ent.EntRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ArtistProtocols {
    /**
     * The list holds every message class in this file but none of the three nested Marshallable
     * value types, which are reached only through the maps that contain them; a new message class
     * is not handed to EntRegistry until it is added here.
     */
    public static void registerAll() {
        EntRegistry.register(
                ArtistSetRequest.class,
                ArtistSignRequest.class,
                ArtistCountRequest.class,
                ArtistProfileRequest.class,
                ArtistBasicRequest.class,
                ArtistDetailRequest.class,
                SetRequest.class,
                ListResponse.class,
                NoticeRequest.class,
                AnchorInfoResponse.class,
                PushRequest.class,
                InfoResponse.class,
                UpdateAckRequest.class,
                RecordListPageResponse.class,
                UpdateRequest.class,
                RecordListResponse.class,
                SubmitRequest.class,
                QueryResponse.class);
    }

    /**
     * Service ids used as maxType: 1102 is shared by the six Artist* messages, 1101 by SetRequest,
     * ListResponse, NoticeRequest and AnchorInfoResponse, and 3110 by the remaining eight.
     */
    public static final class ServiceIds {
        public static final Uint32 serviceId1102 = new Uint32(1102);
        public static final Uint32 serviceId1101 = new Uint32(1101);
        public static final Uint32 serviceId3110 = new Uint32(3110);
    }

    /**
     * Protocol types used as minType; no two message classes share the same (maxType, minType)
     * pair, e.g. ArtistSetRequest is (1102, 211) and ArtistSignRequest is (1102, 212).
     */
    public static class ProtocolTypes {
        public static final Uint32 protocolType211 = new Uint32(211);
        public static final Uint32 protocolType212 = new Uint32(212);
        public static final Uint32 protocolType213 = new Uint32(213);
        public static final Uint32 protocolType214 = new Uint32(214);
        public static final Uint32 protocolType217 = new Uint32(217);
        public static final Uint32 protocolType218 = new Uint32(218);
        public static final Uint32 protocolType5 = new Uint32(5);
        public static final Uint32 protocolType6 = new Uint32(6);
        public static final Uint32 protocolType7 = new Uint32(7);
        public static final Uint32 protocolType8 = new Uint32(8);
        public static final Uint32 protocolType701 = new Uint32(701);
        public static final Uint32 protocolType702 = new Uint32(702);
        public static final Uint32 protocolType703 = new Uint32(703);
        public static final Uint32 protocolType704 = new Uint32(704);
        public static final Uint32 protocolType705 = new Uint32(705);
        public static final Uint32 protocolType706 = new Uint32(706);
        public static final Uint32 protocolType3000 = new Uint32(3000);
        public static final Uint32 protocolType3001 = new Uint32(3001);
    }

    /**
     * Packed for sending: toString writes seq, ids, text, four counters, text2 and extras in that
     * order; unString has no body, so received bytes are never read into this type.
     */
    public static class ArtistSetRequest implements RangedProtocolMessage {
        public static final Uint32 maxType = ServiceIds.serviceId1102;
        public static final Uint32 minType = ProtocolTypes.protocolType211;
        /**
         * Flag constants holding 1 and 0, kept as Uint32 so they can be assigned straight to
         * Uint32 fields.
         */
        public static final Uint32 enabledFlag = new Uint32(1);
        public static final Uint32 disabledFlag = new Uint32(0);
        /**
         * Every field starts as a zero Uint32, an empty string or an empty collection, so a
         * message sent with only some fields set still packs a value into every slot instead of
         * hitting a null.
         */
        public Uint32 seq = new Uint32(0);
        /**
         * HashSet iteration order is unspecified, so ids reach the wire in no fixed order, and an
         * id added twice is sent only once.
         */
        public Set<Uint32> ids = new HashSet<>();
        public String text = "";
        public Uint32 count1 = new Uint32(0);
        public Uint32 count2 = new Uint32(0);
        public Uint32 count3 = new Uint32(0);
        public Uint32 count4 = new Uint32(0);
        public String text2 = "";
        public Map<String, String> extras = new HashMap<>();

        /**
         * The bytes carry no field names, so position alone identifies each value; swapping two
         * pushes such as count1 and count2 puts each value in the other's slot, and inserting a
         * field shifts every later one.
         */
        @Override
        public void toString(ByteString result) {
            Pack pack = new Pack();
            pack.push(this.seq);
            // marshalColUint32 takes the live set and walks it at this moment, so changes made to
            // ids after toString returns do not reach the packed bytes.
            MarshalContainer.marshalColUint32(pack, this.ids);
            pack.push(this.text);
            pack.push(this.count1);
            pack.push(this.count2);
            pack.push(this.count3);
            pack.push(this.count4);
            pack.push(this.text2);
            // extras is always the last field, and HashMap iteration decides the order of its
            // pairs on the wire.
            MarshalContainer.marshalMapStringString(pack, this.extras);
            // All pushes go into a local Pack first, and result receives the bytes only after
            // every field is in.
            result.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {
        }

        /**
         * maxType and minType are static, so every instance of a class reports the same pair
         * whatever its field values.
         */
        @Override
        public Uint32 getMaxType() {
            return maxType;
        }

        @Override
        public Uint32 getMinType() {
            return minType;
        }
    }

    /**
     * Decoded on receipt: unString pops seq, uid, count, an id collection, text, five counters, a
     * Uint32-keyed map of IsSignin2, text2 and extras; toString has no body and writes nothing.
     */
    public static class ArtistSignRequest implements RangedProtocolMessage {
        public static final Uint32 maxType = ServiceIds.serviceId1102;
        public static final Uint32 minType = ProtocolTypes.protocolType212;
        /**
         * Code constants; oneCode and oneCode2 both hold 1, and zeroCode and zeroCode2 both hold
         * 0.
         */
        public static final Uint32 zeroCode = new Uint32(0);
        public static final Uint32 oneCode = new Uint32(1);
        public static final Uint32 twoCode = new Uint32(2);
        public static final Uint32 oneCode2 = new Uint32(1);
        public static final Uint32 zeroCode2 = new Uint32(0);
        public Uint32 seq = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Uint32 count = new Uint32(0);
        public Set<Uint32> ids = new HashSet<>();
        public String text = "";
        public Uint32 count1 = new Uint32(0);
        public Uint32 count2 = new Uint32(0);
        public Uint32 count3 = new Uint32(0);
        public Uint32 count4 = new Uint32(0);
        public Uint32 count5 = new Uint32(0);
        /**
         * Each value is an IsSignin2 that reads its own seven numbers and extras from the shared
         * Unpack.
         */
        public Map<Uint32, IsSignin2> records = new HashMap<>();
        public String text2 = "";
        public Map<String, String> extras = new HashMap<>();

        @Override
        public void toString(ByteString result) {
        }

        @Override
        public void unString(ByteString byteString) {
            // Unpack reads forward from the start of the array, so each pop takes the next value;
            // the pop sequence below must match the sender's push sequence exactly, or every value
            // after the first mismatch lands in the wrong field.
            Unpack unpack = new Unpack(byteString.getBytes());
            this.seq = unpack.popUint32();
            this.uid = unpack.popUint32();
            this.count = unpack.popUint32();
            // The set is filled in place: the field's existing HashSet is passed in, not a new one
            // assigned.
            UnmarshalContainer.unmarshalColUint32(unpack, this.ids);
            this.text = unpack.popString();
            this.count1 = unpack.popUint32();
            this.count2 = unpack.popUint32();
            this.count3 = unpack.popUint32();
            this.count4 = unpack.popUint32();
            this.count5 = unpack.popUint32();
            // The class argument tells the container helper which type to build for each map
            // value; each value then consumes its own bytes before text2 is popped.
            UnmarshalContainer.unmarshalMapUint32Marshallable(unpack, this.records, IsSignin2.class);
            this.text2 = unpack.popString();
            UnmarshalContainer.unmarshalMapStringString(unpack, this.extras);
        }

        @Override
        public Uint32 getMaxType() {
            return maxType;
        }

        @Override
        public Uint32 getMinType() {
            return minType;
        }
    }

    /**
     * Implements ProtocolMessage rather than RangedProtocolMessage, yet overrides getMaxType and
     * getMinType, so ProtocolMessage declares both methods too; toString packs seq, uid, five
     * counters, text and extras.
     */
    public static class ArtistCountRequest implements ProtocolMessage {
        public static final Uint32 maxType = ServiceIds.serviceId1102;
        public static final Uint32 minType = ProtocolTypes.protocolType213;
        public static final Uint32 enabledFlag = new Uint32(1);
        public static final Uint32 disabledFlag = new Uint32(0);
        public Uint32 seq = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Uint32 count1 = new Uint32(0);
        public Uint32 count2 = new Uint32(0);
        public Uint32 count3 = new Uint32(0);
        public Uint32 count4 = new Uint32(0);
        public Uint32 count5 = new Uint32(0);
        public String text = "";
        public Map<String, String> extras = new HashMap<>();

        /**
         * The layout is fully flat apart from the closing map: seven Uint32 values, one string,
         * then extras.
         */
        @Override
        public void toString(ByteString result) {
            Pack pack = new Pack();
            pack.push(this.seq);
            pack.push(this.uid);
            pack.push(this.count1);
            pack.push(this.count2);
            pack.push(this.count3);
            pack.push(this.count4);
            pack.push(this.count5);
            pack.push(this.text);
            MarshalContainer.marshalMapStringString(pack, this.extras);
            result.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {
        }

        @Override
        public Uint32 getMaxType() {
            return maxType;
        }

        @Override
        public Uint32 getMinType() {
            return minType;
        }
    }

    /**
     * Decoded on receipt: fourteen counters sit between uid and infoMap, so dropping or adding one
     * pop shifts infoMap, text and extras onto the wrong bytes; toString writes nothing.
     */
    public static class ArtistProfileRequest implements RangedProtocolMessage {
        public static final Uint32 maxType = ServiceIds.serviceId1102;
        public static final Uint32 minType = ProtocolTypes.protocolType214;
        /**
         * Same five code constants as ArtistSignRequest, with 1 and 0 each appearing twice.
         */
        public static final Uint32 zeroCode = new Uint32(0);
        public static final Uint32 oneCode = new Uint32(1);
        public static final Uint32 twoCode = new Uint32(2);
        public static final Uint32 oneCode2 = new Uint32(1);
        public static final Uint32 zeroCode2 = new Uint32(0);
        public Uint32 seq = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Uint32 count1 = new Uint32(0);
        public Uint32 count2 = new Uint32(0);
        public Uint32 count3 = new Uint32(0);
        public Uint32 count4 = new Uint32(0);
        public Uint32 count5 = new Uint32(0);
        public Uint32 count6 = new Uint32(0);
        public Uint32 count7 = new Uint32(0);
        public Uint32 count8 = new Uint32(0);
        public Uint32 count9 = new Uint32(0);
        public Uint32 count10 = new Uint32(0);
        public Uint32 count11 = new Uint32(0);
        public Uint32 count12 = new Uint32(0);
        public Uint32 count13 = new Uint32(0);
        public Uint32 count14 = new Uint32(0);
        /**
         * String-keyed map whose values are UserAnchorSignRecord, each decoding three numbers and
         * its own extras.
         */
        public Map<String, UserAnchorSignRecord> infoMap = new HashMap<>();
        public String text = "";
        public Map<String, String> extras = new HashMap<>();

        @Override
        public void toString(ByteString result) {
        }

        @Override
        public void unString(ByteString byteString) {
            // Sixteen Uint32 pops come first (seq, uid, count1 to count14) before any map is read.
            Unpack unpack = new Unpack(byteString.getBytes());
            this.seq = unpack.popUint32();
            this.uid = unpack.popUint32();
            this.count1 = unpack.popUint32();
            this.count2 = unpack.popUint32();
            this.count3 = unpack.popUint32();
            this.count4 = unpack.popUint32();
            this.count5 = unpack.popUint32();
            this.count6 = unpack.popUint32();
            this.count7 = unpack.popUint32();
            this.count8 = unpack.popUint32();
            this.count9 = unpack.popUint32();
            this.count10 = unpack.popUint32();
            this.count11 = unpack.popUint32();
            this.count12 = unpack.popUint32();
            this.count13 = unpack.popUint32();
            this.count14 = unpack.popUint32();
            // The map is decoded before text, so text is read only after every record has consumed
            // its bytes.
            UnmarshalContainer.unmarshalMapStringMarshallable(unpack, this.infoMap, UserAnchorSignRecord.class);
            this.text = unpack.popString();
            UnmarshalContainer.unmarshalMapStringString(unpack, this.extras);
        }

        @Override
        public Uint32 getMaxType() {
            return maxType;
        }

        @Override
        public Uint32 getMinType() {
            return minType;
        }
    }

    /**
     * Packed for sending; the shortest 1102 layout: seq, ids, text, text2 and extras, with no
     * counters.
     */
    public static class ArtistBasicRequest implements RangedProtocolMessage {
        public static final Uint32 maxType = ServiceIds.serviceId1102;
        public static final Uint32 minType = ProtocolTypes.protocolType217;
        public Uint32 seq = new Uint32(0);
        public Set<Uint32> ids = new HashSet<>();
        public String text = "";
        public String text2 = "";
        public Map<String, String> extras = new HashMap<>();

        @Override
        public void toString(ByteString result) {
            Pack pack = new Pack();
            pack.push(this.seq);
            // As in ArtistSetRequest, ids come from a HashSet, so their wire order is unspecified
            // and duplicates are impossible.
            MarshalContainer.marshalColUint32(pack, this.ids);
            pack.push(this.text);
            pack.push(this.text2);
            MarshalContainer.marshalMapStringString(pack, this.extras);
            result.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {
        }

        @Override
        public Uint32 getMaxType() {
            return maxType;
        }

        @Override
        public Uint32 getMinType() {
            return minType;
        }
    }

    /**
     * Decoded on receipt: seq, uid, flag, an id collection, text, a Uint32-keyed map of
     * ResultHolder, text2 and extras; toString writes nothing.
     */
    public static class ArtistDetailRequest implements RangedProtocolMessage {
        public static final Uint32 maxType = ServiceIds.serviceId1102;
        public static final Uint32 minType = ProtocolTypes.protocolType218;
        /**
         * Flag constants 1 and 0, typed Uint32 to match the flag field.
         */
        public static final Uint32 enabledFlag = new Uint32(1);
        public static final Uint32 disabledFlag = new Uint32(0);
        public Uint32 seq = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Uint32 flag = new Uint32(0);
        public Set<Uint32> ids = new HashSet<>();
        public String text = "";
        /**
         * Each value is a ResultHolder that reads one Uint32 result and an extras map.
         */
        public Map<Uint32, ResultHolder> attrs = new HashMap<>();
        public String text2 = "";
        public Map<String, String> extras = new HashMap<>();

        @Override
        public void toString(ByteString result) {
        }

        @Override
        public void unString(ByteString byteString) {
            // The three scalar header values are popped before any collection; the two strings sit
            // on either side of attrs, so their order separates them.
            Unpack unpack = new Unpack(byteString.getBytes());
            this.seq = unpack.popUint32();
            this.uid = unpack.popUint32();
            this.flag = unpack.popUint32();
            UnmarshalContainer.unmarshalColUint32(unpack, this.ids);
            this.text = unpack.popString();
            UnmarshalContainer.unmarshalMapUint32Marshallable(unpack, this.attrs, ResultHolder.class);
            this.text2 = unpack.popString();
            UnmarshalContainer.unmarshalMapStringString(unpack, this.extras);
        }

        @Override
        public Uint32 getMaxType() {
            return maxType;
        }

        @Override
        public Uint32 getMinType() {
            return minType;
        }
    }

    /**
     * Packed for sending: seq, type, value and params; UpdateAckRequest and UpdateRequest have the
     * same layout and differ only in their (maxType, minType) pair.
     */
    public static class SetRequest implements RangedProtocolMessage {
        public static final Uint32 maxType = ServiceIds.serviceId1101;
        public static final Uint32 minType = ProtocolTypes.protocolType5;
        public Uint32 seq = new Uint32(0);
        public Uint32 type = new Uint32(0);
        public Uint32 value = new Uint32(0);
        public Map<String, String> params = new HashMap<>();

        @Override
        public void toString(ByteString result) {
            Pack pack = new Pack();
            pack.push(this.seq);
            pack.push(this.type);
            pack.push(this.value);
            // params is the last field; its pair order follows HashMap iteration.
            MarshalContainer.marshalMapStringString(pack, this.params);
            result.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {
        }

        @Override
        public Uint32 getMaxType() {
            return maxType;
        }

        @Override
        public Uint32 getMinType() {
            return minType;
        }
    }

    /**
     * Decoded on receipt: four Uint32 values (seq, uid, flag, status), a list of string maps, then
     * extras.
     */
    public static class ListResponse implements RangedProtocolMessage {
        public static final Uint32 maxType = ServiceIds.serviceId1101;
        public static final Uint32 minType = ProtocolTypes.protocolType6;
        public Uint32 seq = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Uint32 flag = new Uint32(0);
        public Uint32 status = new Uint32(0);
        /**
         * A List, so rows keep the order in which they are decoded, one map per row.
         */
        public List<Map<String, String>> rows = new ArrayList<>();
        public Map<String, String> extras = new HashMap<>();

        @Override
        public void toString(ByteString result) {
        }

        @Override
        public void unString(ByteString byteString) {
            // The four header values are popped before rows; a sender that omits status would
            // shift rows onto the wrong bytes.
            Unpack unpack = new Unpack(byteString.getBytes());
            this.seq = unpack.popUint32();
            this.uid = unpack.popUint32();
            this.flag = unpack.popUint32();
            this.status = unpack.popUint32();
            // Rows are appended into the existing list, and the helper builds each string map.
            UnmarshalContainer.unmarshalColMapStringString(unpack, this.rows);
            UnmarshalContainer.unmarshalMapStringString(unpack, this.extras);
        }

        @Override
        public Uint32 getMaxType() {
            return maxType;
        }

        @Override
        public Uint32 getMinType() {
            return minType;
        }
    }

    /**
     * Packed for sending: seq, type and extras only.
     */
    public static class NoticeRequest implements RangedProtocolMessage {
        public static final Uint32 maxType = ServiceIds.serviceId1101;
        public static final Uint32 minType = ProtocolTypes.protocolType7;
        public Uint32 seq = new Uint32(0);
        public Uint32 type = new Uint32(0);
        public Map<String, String> extras = new HashMap<>();

        @Override
        public void toString(ByteString result) {
            // type is pushed between seq and extras, so it always occupies the second slot.
            Pack pack = new Pack();
            pack.push(this.seq);
            pack.push(this.type);
            MarshalContainer.marshalMapStringString(pack, this.extras);
            result.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {
        }

        @Override
        public Uint32 getMaxType() {
            return maxType;
        }

        @Override
        public Uint32 getMinType() {
            return minType;
        }
    }

    /**
     * Decoded on receipt: seq, uid and flag, then two string maps; params is read before extras,
     * so position alone tells the two maps apart.
     */
    public static class AnchorInfoResponse implements RangedProtocolMessage {
        public static final Uint32 maxType = ServiceIds.serviceId1101;
        public static final Uint32 minType = ProtocolTypes.protocolType8;
        public Uint32 seq = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Uint32 flag = new Uint32(0);
        public Map<String, String> params = new HashMap<>();
        public Map<String, String> extras = new HashMap<>();

        @Override
        public void toString(ByteString result) {
        }

        @Override
        public void unString(ByteString byteString) {
            // Both maps share one element type, so swapping these two calls would decode without
            // error but put each map in the other's field.
            Unpack unpack = new Unpack(byteString.getBytes());
            this.seq = unpack.popUint32();
            this.uid = unpack.popUint32();
            this.flag = unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unpack, this.params);
            UnmarshalContainer.unmarshalMapStringString(unpack, this.extras);
        }

        @Override
        public Uint32 getMaxType() {
            return maxType;
        }

        @Override
        public Uint32 getMinType() {
            return minType;
        }
    }

    /**
     * Packed for sending: seq followed by a single string map.
     */
    public static class PushRequest implements RangedProtocolMessage {
        public static final Uint32 maxType = ServiceIds.serviceId3110;
        public static final Uint32 minType = ProtocolTypes.protocolType701;
        public Uint32 seq = new Uint32(0);
        public Map<String, String> params = new HashMap<>();

        @Override
        public void toString(ByteString result) {
            // With no other scalar fields, the packed form is seq plus whatever params holds; an
            // empty params still writes the map slot.
            Pack pack = new Pack();
            pack.push(this.seq);
            MarshalContainer.marshalMapStringString(pack, this.params);
            result.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {
        }

        @Override
        public Uint32 getMaxType() {
            return maxType;
        }

        @Override
        public Uint32 getMinType() {
            return minType;
        }
    }

    /**
     * Decoded on receipt: the same seq, uid and flag header as AnchorInfoResponse, but a single
     * map, info, with no trailing extras.
     */
    public static class InfoResponse implements RangedProtocolMessage {
        public static final Uint32 maxType = ServiceIds.serviceId3110;
        public static final Uint32 minType = ProtocolTypes.protocolType702;
        public Uint32 seq = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Uint32 flag = new Uint32(0);
        public Map<String, String> info = new HashMap<>();

        @Override
        public void toString(ByteString result) {
        }

        @Override
        public void unString(ByteString byteString) {
            // info is the last value read, so any bytes after it are left unread.
            Unpack unpack = new Unpack(byteString.getBytes());
            this.seq = unpack.popUint32();
            this.uid = unpack.popUint32();
            this.flag = unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unpack, this.info);
        }

        @Override
        public Uint32 getMaxType() {
            return maxType;
        }

        @Override
        public Uint32 getMinType() {
            return minType;
        }
    }

    /**
     * Packed for sending with the SetRequest layout under pair (3110, 703).
     */
    public static class UpdateAckRequest implements RangedProtocolMessage {
        public static final Uint32 maxType = ServiceIds.serviceId3110;
        public static final Uint32 minType = ProtocolTypes.protocolType703;
        public Uint32 seq = new Uint32(0);
        public Uint32 type = new Uint32(0);
        public Uint32 value = new Uint32(0);
        public Map<String, String> params = new HashMap<>();

        @Override
        public void toString(ByteString result) {
            // Push order seq, type, value, params is the whole format.
            Pack pack = new Pack();
            pack.push(this.seq);
            pack.push(this.type);
            pack.push(this.value);
            MarshalContainer.marshalMapStringString(pack, this.params);
            result.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {
        }

        @Override
        public Uint32 getMaxType() {
            return maxType;
        }

        @Override
        public Uint32 getMinType() {
            return minType;
        }
    }

    /**
     * Decoded on receipt; same layout as RecordListResponse: four Uint32 header values, a list of
     * Uint32-keyed string maps, then a string map; only field names and minType (704 against 3001)
     * differ.
     */
    public static class RecordListPageResponse implements RangedProtocolMessage {
        public static final Uint32 maxType = ServiceIds.serviceId3110;
        public static final Uint32 minType = ProtocolTypes.protocolType704;
        public Uint32 seq = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Uint32 flag = new Uint32(0);
        public Uint32 status = new Uint32(0);
        /**
         * Each row maps Uint32 keys to strings, unlike ListResponse, whose rows are keyed by
         * strings.
         */
        public List<Map<Uint32, String>> rows = new ArrayList<>();
        public Map<String, String> extras = new HashMap<>();

        @Override
        public void toString(ByteString result) {
        }

        @Override
        public void unString(ByteString byteString) {
            // Header values are popped in the order seq, uid, flag, status before the row list.
            Unpack unpack = new Unpack(byteString.getBytes());
            this.seq = unpack.popUint32();
            this.uid = unpack.popUint32();
            this.flag = unpack.popUint32();
            this.status = unpack.popUint32();
            // The helper must read Uint32 keys here; reading string keys would misparse every row.
            UnmarshalContainer.unmarshalColMapUint32String(unpack, this.rows);
            UnmarshalContainer.unmarshalMapStringString(unpack, this.extras);
        }

        @Override
        public Uint32 getMaxType() {
            return maxType;
        }

        @Override
        public Uint32 getMinType() {
            return minType;
        }
    }

    /**
     * Packed for sending with the SetRequest layout under pair (3110, 3000).
     */
    public static class UpdateRequest implements RangedProtocolMessage {
        public static final Uint32 maxType = ServiceIds.serviceId3110;
        public static final Uint32 minType = ProtocolTypes.protocolType3000;
        public Uint32 seq = new Uint32(0);
        public Uint32 type = new Uint32(0);
        public Uint32 value = new Uint32(0);
        public Map<String, String> params = new HashMap<>();

        @Override
        public void toString(ByteString result) {
            // The field order matches UpdateAckRequest exactly, so the two are told apart only by
            // minType.
            Pack pack = new Pack();
            pack.push(this.seq);
            pack.push(this.type);
            pack.push(this.value);
            MarshalContainer.marshalMapStringString(pack, this.params);
            result.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {
        }

        @Override
        public Uint32 getMaxType() {
            return maxType;
        }

        @Override
        public Uint32 getMinType() {
            return minType;
        }
    }

    /**
     * Decoded on receipt; records holds the rows and infoMap the trailing string map.
     */
    public static class RecordListResponse implements RangedProtocolMessage {
        public static final Uint32 maxType = ServiceIds.serviceId3110;
        public static final Uint32 minType = ProtocolTypes.protocolType3001;
        public Uint32 seq = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Uint32 flag = new Uint32(0);
        public Uint32 status = new Uint32(0);
        public List<Map<Uint32, String>> records = new ArrayList<>();
        public Map<String, String> infoMap = new HashMap<>();

        @Override
        public void toString(ByteString result) {
        }

        @Override
        public void unString(ByteString byteString) {
            // Same pop sequence as RecordListPageResponse, so the same bytes decode identically
            // under either class.
            Unpack unpack = new Unpack(byteString.getBytes());
            this.seq = unpack.popUint32();
            this.uid = unpack.popUint32();
            this.flag = unpack.popUint32();
            this.status = unpack.popUint32();
            UnmarshalContainer.unmarshalColMapUint32String(unpack, this.records);
            UnmarshalContainer.unmarshalMapStringString(unpack, this.infoMap);
        }

        @Override
        public Uint32 getMaxType() {
            return maxType;
        }

        @Override
        public Uint32 getMinType() {
            return minType;
        }
    }

    /**
     * Packed for sending: seq, a list of item ids, then params.
     */
    public static class SubmitRequest implements RangedProtocolMessage {
        public static final Uint32 maxType = ServiceIds.serviceId3110;
        public static final Uint32 minType = ProtocolTypes.protocolType705;
        public Uint32 seq = new Uint32(0);
        /**
         * A List rather than a Set, so unlike the ids fields elsewhere, itemIds keeps insertion
         * order and duplicates on the wire, e.g. [5, 5, 3] is sent as three values.
         */
        public List<Uint32> itemIds = new ArrayList<>();
        public Map<String, String> params = new HashMap<>();

        @Override
        public void toString(ByteString result) {
            Pack pack = new Pack();
            pack.push(this.seq);
            // marshalColUint32 takes both this List and the Sets used by other messages.
            MarshalContainer.marshalColUint32(pack, this.itemIds);
            MarshalContainer.marshalMapStringString(pack, this.params);
            result.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {
        }

        @Override
        public Uint32 getMaxType() {
            return maxType;
        }

        @Override
        public Uint32 getMinType() {
            return minType;
        }
    }

    /**
     * Decoded on receipt; the only message here with no seq field, so the first value read is
     * resultCode.
     */
    public static class QueryResponse implements RangedProtocolMessage {
        public static final Uint32 maxType = ServiceIds.serviceId3110;
        public static final Uint32 minType = ProtocolTypes.protocolType706;
        public Uint32 resultCode = new Uint32(0);
        public Uint32 total = new Uint32(0);
        public Map<Uint32, Uint32> extraCounts = new HashMap<>();
        public Map<String, String> extraInfo = new HashMap<>();

        @Override
        public void toString(ByteString result) {
        }

        @Override
        public void unString(ByteString byteString) {
            // The pop order resultCode, total, then a Uint32-to-Uint32 map and a string map is the
            // entire format.
            Unpack unpack = new Unpack(byteString.getBytes());
            this.resultCode = unpack.popUint32();
            this.total = unpack.popUint32();
            // Both keys and values of extraCounts are Uint32, read as pairs.
            UnmarshalContainer.unmarshalMapUint32Uint32(unpack, this.extraCounts);
            UnmarshalContainer.unmarshalMapStringString(unpack, this.extraInfo);
        }

        @Override
        public Uint32 getMaxType() {
            return maxType;
        }

        @Override
        public Uint32 getMinType() {
            return minType;
        }
    }

    /**
     * Value type of ArtistSignRequest.records; unmarshall reads seven Uint32 values then extras,
     * and marshall writes nothing.
     */
    public static class IsSignin2 implements Marshallable {
        public Uint32 seq = new Uint32(0);
        public Uint32 contCount = new Uint32(0);
        public Uint32 userExperience = new Uint32(0);
        public Uint32 anchorDaySignCount = new Uint32(0);
        public Uint32 userForAnchorTotalCount = new Uint32(0);
        public Uint32 maxContSignCount = new Uint32(0);
        public Uint32 rank = new Uint32(0);
        public Map<String, String> extras = new HashMap<>();

        @Override
        public void marshall(Pack pack) {
        }

        @Override
        public void unmarshall(Unpack unpack) {
            this.seq = unpack.popUint32();
            this.contCount = unpack.popUint32();
            this.userExperience = unpack.popUint32();
            this.anchorDaySignCount = unpack.popUint32();
            this.userForAnchorTotalCount = unpack.popUint32();
            this.maxContSignCount = unpack.popUint32();
            this.rank = unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unpack, this.extras);
        }

        @Override
        public String toString() {
            return "IsSignin2: seq=" + this.seq + ";contCount=" + this.contCount + ";userExperience=" + this.userExperience + ";anchorDaySignCount=" + this.anchorDaySignCount + ";userForAnchorTotalCount=" + this.userForAnchorTotalCount + ";maxContSignCount=" + this.maxContSignCount + ";rank=" + this.rank;
        }
    }

    /**
     * Value type of ArtistProfileRequest.infoMap; its first three numbers follow the same order as
     * IsSignin2, then comes extras.
     */
    public static class UserAnchorSignRecord implements Marshallable {
        public Uint32 seq = new Uint32(0);
        public Uint32 contCount = new Uint32(0);
        public Uint32 userExperience = new Uint32(0);
        public Map<String, String> extras = new HashMap<>();

        @Override
        public void marshall(Pack pack) {
        }

        @Override
        public void unmarshall(Unpack unpack) {
            this.seq = unpack.popUint32();
            this.contCount = unpack.popUint32();
            this.userExperience = unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unpack, this.extras);
        }

        @Override
        public String toString() {
            return "UserAnchorSignRecord: seq=" + this.seq + ";contCount=" + this.contCount + ";userExperience=" + this.userExperience;
        }
    }

    /**
     * Value type of ArtistDetailRequest.attrs: one Uint32 result then extras; it has no toString
     * override, so printing one shows Object's default form.
     */
    public static class ResultHolder implements Marshallable {
        public Uint32 result = new Uint32(0);
        public Map<String, String> extras = new HashMap<>();

        @Override
        public void marshall(Pack pack) {
        }

        @Override
        public void unmarshall(Unpack unpack) {
            this.result = unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unpack, this.extras);
        }
    }
}
