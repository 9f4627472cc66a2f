/*
 * Nano protobuf message classes that encode and decode a short-video record and the
 * request/response pairs that fetch such records by resource ids, list them by uid, count them by
 * uid, and fetch a video's create script. Every class follows one cycle: the constructor calls
 * clear to set defaults (zero, false, empty string, null, empty array), writeTo emits each
 * non-default field in field-number order, computeSerializedSize adds up the same fields under the
 * same conditions, and mergeFrom reads tags until readTag returns 0 or parseUnknownField reports
 * false. VideoInfo nests User, MusicInfo and CertInfo and holds arrays of TagInfo and Topic, and
 * both list responses carry arrays of VideoInfo. Each request and response class also exposes a
 * min and max pair, as int constants and as Uint32 values from getMinType and getMaxType.
 */
package com.yy.sv.videoinfo.bean.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.WireFormatNano;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.protos.EntMessageNano;

import java.io.IOException;

/**
 * The interface declares no methods and only groups the messages: every message is a public static
 * nested class, referred to as Videoinfo.VideoInfo, Videoinfo.User and so on.
 */
public interface Videoinfo {
    /**
     * One video record of thirty fields; the field numbers 1 to 30 are fixed twice, by the writeTo
     * calls and by the tags matched in mergeFrom, so any renumbering must change both together
     * with computeSerializedSize.
     */
    public static final class VideoInfo extends EntMessageNano {
        /**
         * Shared zero-length array, created on the first emptyArray call; volatile so that the
         * lazily assigned array is seen fully built by other threads.
         */
        private static volatile VideoInfo[] _emptyArray;
        /**
         * Fields are declared alphabetically, not in wire order; their wire numbers come from
         * writeTo, for example clientExtend is field 29 and resid is field 1.
         */
        public String clientExtend;
        public int commentCount;
        public String dpi;
        public long addTime;
        public int resourceType;
        public int likeCount;
        public int materialId;
        public String materialType;
        public int duration;
        public String dynamicSnapshotUrl;
        public long uid;
        public boolean online;
        public int pendingStatus;
        /**
         * Message-typed fields (certInfo, musicInfo, user) default to null and are left off the
         * wire while null; mergeFrom creates them when their first record arrives.
         */
        public CertInfo certInfo;
        public MusicInfo musicInfo;
        public String snapshotUrlShare;
        public String snapshotUrl;
        public User user;
        public String redirectUrl;
        public int shareCount;
        /**
         * Repeated field 20; writeTo and computeSerializedSize skip null elements and treat a null
         * array as empty, and mergeFrom treats a null array as zero length.
         */
        public TagInfo[] tagInfoList;
        public String resUrl;
        public String flShotCmd;
        public boolean existCreateScript;
        public String resUrlH265;
        public int watchCount;
        public String resDesc;
        /**
         * Repeated field 21, handled the same way as tagInfoList in writing, sizing and merging.
         */
        public Topic[] topics;
        public long resid;
        public String flShotIconUrl;

        /**
         * Double-checked locking on the library-wide InternalNano.LAZY_INIT_LOCK: the unlocked
         * first read keeps later calls lock-free, and the second read inside the lock stops two
         * threads from each assigning an array. Every caller gets the same instance, which is
         * harmless because a zero-length array holds no elements to share.
         */
        public static VideoInfo[] emptyArray() {
            if (VideoInfo._emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (VideoInfo._emptyArray == null) {
                        VideoInfo._emptyArray = new VideoInfo[0];
                    }
                }
            }
            return VideoInfo._emptyArray;
        }

        /**
         * Runs clear so that every String field starts non-null and every array starts empty;
         * writeTo and computeSerializedSize call equals on the strings and rely on that.
         */
        public VideoInfo() {
            clear();
        }

        /**
         * Sets each field to the value writeTo treats as absent, so after clear none of the thirty
         * fields would be written; returns this so it can be chained, as the constructor and
         * callers of new VideoInfo().clear() may do.
         */
        public VideoInfo clear() {
            resid = 0l;
            uid = 0l;
            resUrl = "";
            resDesc = "";
            snapshotUrl = "";
            dynamicSnapshotUrl = "";
            redirectUrl = "";
            dpi = "";
            resourceType = 0;
            commentCount = 0;
            likeCount = 0;
            watchCount = 0;
            shareCount = 0;
            addTime = 0l;
            online = false;
            materialId = 0;
            materialType = "";
            // Nested messages go back to null rather than to cleared instances, so a following
            // mergeFrom builds fresh children instead of merging into old ones.
            user = null;
            musicInfo = null;
            // Arrays are reset to the shared empty arrays rather than null, so length checks in
            // writeTo and the append logic in mergeFrom both see zero elements.
            tagInfoList = TagInfo.emptyArray();
            topics = Topic.emptyArray();
            snapshotUrlShare = "";
            duration = 0;
            certInfo = null;
            flShotCmd = "";
            flShotIconUrl = "";
            pendingStatus = 0;
            existCreateScript = false;
            clientExtend = "";
            resUrlH265 = "";
            // -1 is the nano protobuf marker for a size not yet computed, so after clear the
            // message is measured afresh instead of reusing a size taken before the reset.
            cachedSize = -1;
            return this;
        }

        /**
         * Emits fields in ascending field number and skips each one equal to its clear default, so
         * a zero count, a false flag or an empty string is indistinguishable on the wire from one
         * never set. The string fields must not be null here, since equals is called on each of
         * them.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // writeInt64 writes tag byte 8 (field 1 as varint) and then the value as a varint; a
            // negative resid takes the full ten varint bytes.
            if (resid != 0L) {
                output.writeInt64(1, resid);
            }
            if (uid != 0L) {
                output.writeInt64(2, uid);
            }
            // An empty string counts as unset and is omitted; writeString writes the tag, a length
            // varint and the UTF-8 bytes.
            if (!resUrl.equals("")) {
                output.writeString(3, resUrl);
            }
            if (!resDesc.equals("")) {
                output.writeString(4, resDesc);
            }
            if (!snapshotUrl.equals("")) {
                output.writeString(5, snapshotUrl);
            }
            if (!dynamicSnapshotUrl.equals("")) {
                output.writeString(6, dynamicSnapshotUrl);
            }
            if (!redirectUrl.equals("")) {
                output.writeString(7, redirectUrl);
            }
            if (!dpi.equals("")) {
                output.writeString(8, dpi);
            }
            // int32 fields are written as plain varints; every value other than 0 is emitted,
            // negatives included, which writeInt32 sign-extends to ten bytes.
            if (resourceType != 0) {
                output.writeInt32(9, resourceType);
            }
            if (commentCount != 0) {
                output.writeInt32(10, commentCount);
            }
            if (likeCount != 0) {
                output.writeInt32(11, likeCount);
            }
            if (watchCount != 0) {
                output.writeInt32(12, watchCount);
            }
            if (shareCount != 0) {
                output.writeInt32(13, shareCount);
            }
            if (addTime != 0L) {
                output.writeInt64(14, addTime);
            }
            // Only true is written, as the two bytes tag 120 and value 1; false leaves the field
            // out entirely.
            if (online) {
                output.writeBool(15, online);
            }
            // From field 16 on, tags exceed 127 and need two varint bytes, for example field 16 as
            // varint gives tag 128.
            if (materialId != 0) {
                output.writeInt32(16, materialId);
            }
            if (!materialType.equals("")) {
                output.writeString(17, materialType);
            }
            // Nested messages are written length-delimited; the length prefix comes from the
            // child's computed size, so a child whose computeSerializedSize disagrees with its
            // writeTo corrupts the parent's bytes.
            if (user != null) {
                output.writeMessage(18, user);
            }
            if (musicInfo != null) {
                output.writeMessage(19, musicInfo);
            }
            // Each non-null element becomes its own field-20 record, not packed, so the reader
            // sees a run of consecutive tag-162 records.
            if (tagInfoList != null && tagInfoList.length > 0) {
                for (int i = 0; i < tagInfoList.length; i++) {
                    TagInfo element = tagInfoList[i];
                    if (element != null) {
                        output.writeMessage(20, element);
                    }
                }
            }
            // Same one-record-per-element layout for field 21, which a reader sees as a run of tag
            // 170.
            if (topics != null && topics.length > 0) {
                for (int i = 0; i < topics.length; i++) {
                    Topic element = topics[i];
                    if (element != null) {
                        output.writeMessage(21, element);
                    }
                }
            }
            if (!snapshotUrlShare.equals("")) {
                output.writeString(22, snapshotUrlShare);
            }
            if (duration != 0) {
                output.writeInt32(23, duration);
            }
            if (certInfo != null) {
                output.writeMessage(24, certInfo);
            }
            if (!flShotCmd.equals("")) {
                output.writeString(25, flShotCmd);
            }
            if (!flShotIconUrl.equals("")) {
                output.writeString(26, flShotIconUrl);
            }
            if (pendingStatus != 0) {
                output.writeInt32(27, pendingStatus);
            }
            if (existCreateScript) {
                output.writeBool(28, existCreateScript);
            }
            if (!clientExtend.equals("")) {
                output.writeString(29, clientExtend);
            }
            if (!resUrlH265.equals("")) {
                output.writeString(30, resUrlH265);
            }
            // Whatever EntMessageNano's own writeTo emits follows the thirty known fields on the
            // wire.
            super.writeTo(output);
        }

        /**
         * Starts from the superclass size and adds, under exactly the conditions writeTo uses, the
         * tag plus payload length of each field. Any field added to writeTo needs the matching
         * term here, otherwise the length prefix written around this message inside a parent will
         * not match its bytes.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (resid != 0L) {
                // Example: resid 1 adds 1 tag byte plus 1 value byte, 2 in all; a negative resid
                // adds 1 + 10 = 11.
                size += CodedOutputByteBufferNano.computeInt64Size(1, resid);
            }
            if (uid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, uid);
            }
            if (!resUrl.equals("")) {
                // computeStringSize counts tag, length varint and UTF-8 bytes, so a resUrl of
                // "abc" adds 1 + 1 + 3 = 5.
                size += CodedOutputByteBufferNano.computeStringSize(3, resUrl);
            }
            if (!resDesc.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, resDesc);
            }
            if (!snapshotUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, snapshotUrl);
            }
            if (!dynamicSnapshotUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, dynamicSnapshotUrl);
            }
            if (!redirectUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, redirectUrl);
            }
            if (!dpi.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, dpi);
            }
            if (resourceType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(9, resourceType);
            }
            if (commentCount != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(10, commentCount);
            }
            if (likeCount != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(11, likeCount);
            }
            if (watchCount != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(12, watchCount);
            }
            if (shareCount != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(13, shareCount);
            }
            if (addTime != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(14, addTime);
            }
            if (online) {
                // online true adds computeBoolSize(15, true), one tag byte and one value byte, 2
                // in all.
                size += CodedOutputByteBufferNano.computeBoolSize(15, online);
            }
            if (materialId != 0) {
                // Two tag bytes from here on: materialId 5 adds 2 + 1 = 3.
                size += CodedOutputByteBufferNano.computeInt32Size(16, materialId);
            }
            if (!materialType.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(17, materialType);
            }
            if (user != null) {
                // computeMessageSize counts tag, length varint and the child's own size, so sizing
                // a VideoInfo also sizes each nested child.
                size += CodedOutputByteBufferNano.computeMessageSize(18, user);
            }
            if (musicInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(19, musicInfo);
            }
            if (tagInfoList != null && tagInfoList.length > 0) {
                // Each non-null element adds its own tag and length, matching the one record per
                // element that writeTo emits; null elements add nothing, as they write nothing.
                for (int i = 0; i < tagInfoList.length; i++) {
                    TagInfo element = tagInfoList[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(20, element);
                    }
                }
            }
            if (topics != null && topics.length > 0) {
                for (int i = 0; i < topics.length; i++) {
                    Topic element = topics[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(21, element);
                    }
                }
            }
            if (!snapshotUrlShare.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(22, snapshotUrlShare);
            }
            if (duration != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(23, duration);
            }
            if (certInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(24, certInfo);
            }
            if (!flShotCmd.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(25, flShotCmd);
            }
            if (!flShotIconUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(26, flShotIconUrl);
            }
            if (pendingStatus != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(27, pendingStatus);
            }
            if (existCreateScript) {
                size += CodedOutputByteBufferNano.computeBoolSize(28, existCreateScript);
            }
            if (!clientExtend.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(29, clientExtend);
            }
            if (!resUrlH265.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(30, resUrlH265);
            }
            return size;
        }

        /**
         * Merges into the current contents rather than replacing them: scalars and strings take
         * the last value read, nested messages merge into any instance already held, and repeated
         * fields append to the arrays already held. The loop ends when readTag returns 0 or when
         * parseUnknownField declines a tag, and in both cases returns this.
         */
        public VideoInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // Scratch variables are redeclared on every pass; only the two repeated-field
                // cases use them, and they carry nothing from one tag to the next.
                int length = 0;
                int j = 0;
                int k = 0;
                TagInfo[] newArray = null;
                Topic[] newArray2 = null;
                // Case labels are wire tags, the field number shifted left by three plus the wire
                // type: 8 is field 1 as varint and 26 is field 3 length-delimited.
                switch (tag) {
                    case 0:
                        // readTag returns 0 at the end of the input, the normal way out of the
                        // loop.
                        return this;
                    default:
                        // Tags not listed below are skipped by parseUnknownField, so input holding
                        // extra fields still parses; a false return ends the merge early with
                        // whatever was read so far.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    case 8:
                        resid = input.readInt64();
                        break;
                    case 16:
                        uid = input.readInt64();
                        break;
                    case 26:
                        resUrl = input.readString();
                        break;
                    case 34:
                        resDesc = input.readString();
                        break;
                    case 42:
                        snapshotUrl = input.readString();
                        break;
                    case 50:
                        dynamicSnapshotUrl = input.readString();
                        break;
                    case 58:
                        redirectUrl = input.readString();
                        break;
                    case 66:
                        dpi = input.readString();
                        break;
                    // Tags 72 through 120 rise by 8 because they are consecutive varint fields 9
                    // to 15.
                    case 72:
                        resourceType = input.readInt32();
                        break;
                    case 80:
                        commentCount = input.readInt32();
                        break;
                    case 88:
                        likeCount = input.readInt32();
                        break;
                    case 96:
                        watchCount = input.readInt32();
                        break;
                    case 104:
                        shareCount = input.readInt32();
                        break;
                    case 112:
                        addTime = input.readInt64();
                        break;
                    case 120:
                        online = input.readBool();
                        break;
                    case 128:
                        materialId = input.readInt32();
                        break;
                    // Tag 138 is field 17 with wire type 2; on the wire it takes two bytes, but
                    // readTag returns it as a plain int.
                    case 138:
                        materialType = input.readString();
                        break;
                    case 146:
                        // Allocated only when absent, so a second field-18 record merges into the
                        // same User rather than replacing it, and a User left by a caller before
                        // mergeFrom is merged into as well.
                        if (this.user == null) {
                            this.user = new User();
                        }
                        input.readMessage(this.user);
                        break;
                    case 154:
                        // musicInfo follows the same rule as user: a new MusicInfo only when none
                        // is held yet.
                        if (this.musicInfo == null) {
                            this.musicInfo = new MusicInfo();
                        }
                        input.readMessage(this.musicInfo);
                        break;
                    case 162:
                        // getRepeatedFieldArrayLength counts how many field-20 records follow one
                        // after another, starting with the one whose tag was just read, then
                        // rewinds so those records can be read; j holds that count.
                        j = WireFormatNano.getRepeatedFieldArrayLength(input, 162);
                        if (this.tagInfoList == null) {
                            length = 0;
                        } else {
                            length = this.tagInfoList.length;
                        }
                        // Grows by copying: held elements stay at the front and the new records
                        // fill the tail. Example: 2 TagInfo already held and a run of 3 records
                        // give j = 3 and an array of 5, with indexes 0 and 1 copied over.
                        newArray = new TagInfo[(length + j)];
                        // Skips the copy when nothing is held, which also covers a null
                        // tagInfoList.
                        if (length != 0) {
                            System.arraycopy(this.tagInfoList, 0, newArray, 0, length);
                        }
                        k = length;
                        // length is reused as the last index (4 in the example), so the loop fills
                        // indexes 2 and 3 and the final element is read after it.
                        length = newArray.length - 1;
                        while (k < length) {
                            newArray[k] = new TagInfo();
                            input.readMessage(newArray[k]);
                            // Consumes the tag of the next record in the run; the record after the
                            // last one must keep its tag for the outer readTag, which is why the
                            // final element is read outside the loop without a readTag.
                            input.readTag();
                            k++;
                        }
                        newArray[k] = new TagInfo();
                        input.readMessage(newArray[k]);
                        // The field is replaced only after every record in the run has been read,
                        // so an IOException midway leaves the old array untouched.
                        this.tagInfoList = newArray;
                        break;
                    case 170:
                        // Same counting, copying and tail-filling steps as for tagInfoList, here
                        // for field 21 (tag 170) into topics.
                        j = WireFormatNano.getRepeatedFieldArrayLength(input, 170);
                        if (this.topics == null) {
                            length = 0;
                        } else {
                            length = this.topics.length;
                        }
                        newArray2 = new Topic[(length + j)];
                        if (length != 0) {
                            System.arraycopy(this.topics, 0, newArray2, 0, length);
                        }
                        k = length;
                        length = newArray2.length - 1;
                        while (k < length) {
                            newArray2[k] = new Topic();
                            input.readMessage(newArray2[k]);
                            input.readTag();
                            k++;
                        }
                        newArray2[k] = new Topic();
                        input.readMessage(newArray2[k]);
                        this.topics = newArray2;
                        break;
                    // Tag 178 is field 22 as a string; numbering resumes after the two repeated
                    // message fields 20 and 21.
                    case 178:
                        snapshotUrlShare = input.readString();
                        break;
                    case 184:
                        duration = input.readInt32();
                        break;
                    case 194:
                        // certInfo merges like user: a new CertInfo only when none exists yet.
                        if (certInfo == null) {
                            certInfo = new CertInfo();
                        }
                        input.readMessage(certInfo);
                        break;
                    case 202:
                        flShotCmd = input.readString();
                        break;
                    case 210:
                        flShotIconUrl = input.readString();
                        break;
                    case 216:
                        pendingStatus = input.readInt32();
                        break;
                    case 224:
                        // Tag 224 is field 28 as varint; readBool maps any nonzero varint to true.
                        existCreateScript = input.readBool();
                        break;
                    case 234:
                        clientExtend = input.readString();
                        break;
                    case 242:
                        resUrlH265 = input.readString();
                        break;
                }
            }
        }
    }

    /**
     * Two strings, iconUrl as field 1 and description as field 2, the reverse of their declaration
     * order; VideoInfo holds one as field 24.
     */
    public static final class CertInfo extends EntMessageNano {
        private static volatile CertInfo[] _emptyArray;
        public String description;
        public String iconUrl;

        /**
         * Same lazy, shared zero-length array as VideoInfo.emptyArray, guarded by the same library
         * lock.
         */
        public static CertInfo[] emptyArray() {
            if (CertInfo._emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (CertInfo._emptyArray == null) {
                        CertInfo._emptyArray = new CertInfo[0];
                    }
                }
            }
            return CertInfo._emptyArray;
        }

        public CertInfo() {
            clear();
        }

        /**
         * Both strings become empty, which writeTo treats as absent, and cachedSize goes back to
         * -1.
         */
        public CertInfo clear() {
            iconUrl = "";
            description = "";
            cachedSize = -1;
            return this;
        }

        /**
         * iconUrl is written before description because writeTo follows field number; an empty
         * string is left out.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!iconUrl.equals("")) {
                output.writeString(1, iconUrl);
            }
            if (!description.equals("")) {
                output.writeString(2, description);
            }
            super.writeTo(output);
        }

        /**
         * Returning early on the last field gives the same total as adding to size and falling
         * through.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!iconUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, iconUrl);
            }
            if (!description.equals("")) {
                return size + CodedOutputByteBufferNano.computeStringSize(2, description);
            }
            return size;
        }

        /**
         * Tags 10 and 18 are fields 1 and 2 as length-delimited strings; default sits last here,
         * unlike in VideoInfo, which does not change which case a switch picks.
         */
        public CertInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        iconUrl = input.readString();
                        break;
                    case 18:
                        description = input.readString();
                        break;
                    default:
                        // Unknown tags are skipped and the loop goes on; a false return from
                        // parseUnknownField stops reading and returns the partly filled message.
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }
    }

    /**
     * A 64-bit id as field 1 and a name as field 2; VideoInfo carries these in its topics array.
     */
    public static final class Topic extends EntMessageNano {
        private static volatile Topic[] _emptyArray;
        public long id;
        public String name;

        /**
         * Shared empty Topic array, which VideoInfo.clear assigns to topics.
         */
        public static Topic[] emptyArray() {
            if (Topic._emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (Topic._emptyArray == null) {
                        Topic._emptyArray = new Topic[0];
                    }
                }
            }
            return Topic._emptyArray;
        }

        public Topic() {
            clear();
        }

        /**
         * id 0 and an empty name are both the absent values writeTo skips.
         */
        public Topic clear() {
            id = 0l;
            name = "";
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // A 64-bit id written as int64; a negative id takes ten bytes.
            if (id != 0L) {
                output.writeInt64(1, id);
            }
            if (!name.equals("")) {
                output.writeString(2, name);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (id != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, id);
            }
            if (!name.equals("")) {
                return size + CodedOutputByteBufferNano.computeStringSize(2, name);
            }
            return size;
        }

        /**
         * Tag 8 reads id as int64 and tag 18 reads name; a repeated id or name record overwrites
         * the earlier one.
         */
        public Topic mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        id = input.readInt64();
                        break;
                    case 18:
                        name = input.readString();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }
    }

    /**
     * Five fields in wire order id, playUrl, songName, singerName, logoUrl, though declared
     * alphabetically; VideoInfo holds one as field 19.
     */
    public static final class MusicInfo extends EntMessageNano {
        private static volatile MusicInfo[] _emptyArray;
        public int id;
        public String logoUrl;
        public String playUrl;
        public String singerName;
        public String songName;

        public static MusicInfo[] emptyArray() {
            if (MusicInfo._emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (MusicInfo._emptyArray == null) {
                        MusicInfo._emptyArray = new MusicInfo[0];
                    }
                }
            }
            return MusicInfo._emptyArray;
        }

        public MusicInfo() {
            clear();
        }

        /**
         * Resets the 32-bit id and the four strings to the defaults writeTo omits.
         */
        public MusicInfo clear() {
            id = 0;
            playUrl = "";
            songName = "";
            singerName = "";
            logoUrl = "";
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // id is 32-bit here, unlike Topic.id, so it goes through writeInt32; a negative id
            // still takes ten varint bytes.
            if (id != 0) {
                output.writeInt32(1, id);
            }
            if (!playUrl.equals("")) {
                output.writeString(2, playUrl);
            }
            if (!songName.equals("")) {
                output.writeString(3, songName);
            }
            if (!singerName.equals("")) {
                output.writeString(4, singerName);
            }
            if (!logoUrl.equals("")) {
                output.writeString(5, logoUrl);
            }
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo term for term; the last string returns early with the same total.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (id != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, id);
            }
            if (!playUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, playUrl);
            }
            if (!songName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, songName);
            }
            if (!singerName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, singerName);
            }
            if (!logoUrl.equals("")) {
                return size + CodedOutputByteBufferNano.computeStringSize(5, logoUrl);
            }
            return size;
        }

        /**
         * Tags 8, 18, 26, 34 and 42 are fields 1 to 5 in wire order; each record read overwrites
         * the field.
         */
        public MusicInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        id = input.readInt32();
                        break;
                    case 18:
                        playUrl = input.readString();
                        break;
                    case 26:
                        songName = input.readString();
                        break;
                    case 34:
                        singerName = input.readString();
                        break;
                    case 42:
                        logoUrl = input.readString();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }
    }

    /**
     * Same layout as Topic but with a 32-bit id, read and written with the int32 calls; VideoInfo
     * carries these as repeated field 20.
     */
    public static final class TagInfo extends EntMessageNano {
        private static volatile TagInfo[] _emptyArray;
        public int id;
        public String name;

        /**
         * Shared empty TagInfo array, which VideoInfo.clear assigns to tagInfoList.
         */
        public static TagInfo[] emptyArray() {
            if (TagInfo._emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (TagInfo._emptyArray == null) {
                        TagInfo._emptyArray = new TagInfo[0];
                    }
                }
            }
            return TagInfo._emptyArray;
        }

        public TagInfo() {
            clear();
        }

        /**
         * Defaults match the skip conditions in writeTo: id 0 and an empty name.
         */
        public TagInfo clear() {
            id = 0;
            name = "";
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (id != 0) {
                output.writeInt32(1, id);
            }
            if (!name.equals("")) {
                output.writeString(2, name);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (id != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, id);
            }
            if (!name.equals("")) {
                return size + CodedOutputByteBufferNano.computeStringSize(2, name);
            }
            return size;
        }

        /**
         * Tag 8 reads the 32-bit id and tag 18 the name; other tags are skipped or end the read.
         */
        public TagInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        id = input.readInt32();
                        break;
                    case 18:
                        name = input.readString();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }
    }

    /**
     * uid as int64 field 1, nickName field 2, avatarUrl field 3; VideoInfo holds one as field 18,
     * apart from its own uid field 2.
     */
    public static final class User extends EntMessageNano {
        private static volatile User[] _emptyArray;
        public String avatarUrl;
        public String nickName;
        public long uid;

        public static User[] emptyArray() {
            if (User._emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (User._emptyArray == null) {
                        User._emptyArray = new User[0];
                    }
                }
            }
            return User._emptyArray;
        }

        public User() {
            clear();
        }

        /**
         * Resets all three fields to the values writeTo leaves out.
         */
        public User clear() {
            uid = 0l;
            nickName = "";
            avatarUrl = "";
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (uid != 0L) {
                output.writeInt64(1, uid);
            }
            if (!nickName.equals("")) {
                output.writeString(2, nickName);
            }
            if (!avatarUrl.equals("")) {
                output.writeString(3, avatarUrl);
            }
            super.writeTo(output);
        }

        /**
         * Three terms under the same conditions as writeTo; the early return on avatarUrl gives
         * the same total.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (uid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, uid);
            }
            if (!nickName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, nickName);
            }
            if (!avatarUrl.equals("")) {
                return size + CodedOutputByteBufferNano.computeStringSize(3, avatarUrl);
            }
            return size;
        }

        /**
         * Tags 8, 18 and 26 map to uid, nickName and avatarUrl.
         */
        public User mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        uid = input.readInt64();
                        break;
                    case 18:
                        nickName = input.readString();
                        break;
                    case 26:
                        avatarUrl = input.readString();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }
    }

    /**
     * Request carrying a list of resource ids as repeated int64 field 1 and an isOnline flag as
     * field 2.
     */
    public static final class GetVideoinfoByResidsReq extends EntMessageNano {

        /**
         * none, min and max are plain int constants; min equals the value getMinType returns and
         * max the value getMaxType returns.
         */
        public static final int none = 0;
        public static final int min = 1;
        public static final int max = 1893;

        private static volatile GetVideoinfoByResidsReq[] _emptyArray;
        public boolean isOnline;
        /**
         * Repeated int64 field 1; writeTo emits it unpacked, while mergeFrom accepts both the
         * unpacked and the packed encoding.
         */
        public long[] resids;

        public static GetVideoinfoByResidsReq[] emptyArray() {
            if (GetVideoinfoByResidsReq._emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (GetVideoinfoByResidsReq._emptyArray == null) {
                        GetVideoinfoByResidsReq._emptyArray = new GetVideoinfoByResidsReq[0];
                    }
                }
            }
            return GetVideoinfoByResidsReq._emptyArray;
        }

        public GetVideoinfoByResidsReq() {
            clear();
        }

        public GetVideoinfoByResidsReq clear() {
            // WireFormatNano.EMPTY_LONG_ARRAY is the library's shared zero-length long array, so a
            // cleared request writes no ids.
            resids = WireFormatNano.EMPTY_LONG_ARRAY;
            isOnline = false;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // One tag-8 record per id, zero included: unlike single scalar fields, array elements
            // are not checked against a default.
            if (resids != null && resids.length > 0) {
                for (int i = 0; i < resids.length; i++) {
                    output.writeInt64(1, resids[i]);
                }
            }
            if (isOnline) {
                output.writeBool(2, isOnline);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (resids != null && resids.length > 0) {
                // dataSize sums the bare varint lengths, and one tag byte per id is added after
                // the loop because field 1 as varint has the one-byte tag 8. Example: resids {1,
                // 300} give a dataSize of 1 + 2 = 3, plus 2 tag bytes, 5 in all.
                int dataSize = 0;
                for (int i = 0; i < resids.length; i++) {
                    dataSize += CodedOutputByteBufferNano.computeInt64SizeNoTag(resids[i]);
                }
                size += dataSize;
                // The factor 1 is the tag length for field 1; a field number above 15 would need
                // two tag bytes per id here.
                size += 1 * resids.length;
            }
            if (isOnline) {
                size += CodedOutputByteBufferNano.computeBoolSize(2, isOnline);
            }
            return size;
        }

        @Override
        public GetVideoinfoByResidsReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Unpacked run: tag is reused to hold the count of consecutive tag-8 records,
                    // and i starts at the held length so new ids are appended after existing ones.
                    case 8: {
                        tag = WireFormatNano.getRepeatedFieldArrayLength(input, 8);
                        int i = resids == null ? 0 : resids.length;
                        long[] newArray = new long[(i + tag)];
                        if (i != 0) {
                            System.arraycopy(resids, 0, newArray, 0, i);
                        }
                        // Reads every id but the last, each followed by the next record's tag; the
                        // last id is read after the loop so the outer readTag sees the tag that
                        // ends the run.
                        while (i < newArray.length - 1) {
                            newArray[i] = input.readInt64();
                            input.readTag();
                            i++;
                        }
                        newArray[i] = input.readInt64();
                        resids = newArray;
                        break;
                    }
                    // Packed form, tag 10: a length prefix, then varints back to back. pushLimit
                    // caps reading at that length and returns the previous limit, kept in tag for
                    // popLimit.
                    case 10: {
                        tag = input.pushLimit(input.readRawVarint32());
                        int pos = input.getPosition();
                        int arrayLength = 0;
                        // The first pass only counts varints so the array can be sized exactly,
                        // then rewindToPosition goes back to the start of the payload for the
                        // second pass. Example: a 3-byte payload holding 1 and 300 counts 2.
                        while (input.getBytesUntilLimit() > 0) {
                            input.readInt64();
                            arrayLength++;
                        }
                        input.rewindToPosition(pos);
                        int i = resids == null ? 0 : resids.length;
                        long[] newArray = new long[(i + arrayLength)];
                        if (i != 0) {
                            System.arraycopy(resids, 0, newArray, 0, i);
                        }
                        // Second pass fills the appended slots; no readTag between values, since
                        // packed values carry no tags of their own.
                        while (i < newArray.length) {
                            newArray[i] = input.readInt64();
                            i++;
                        }
                        resids = newArray;
                        // Restores the outer limit saved from pushLimit so the tags after the
                        // packed block can still be read.
                        input.popLimit(tag);
                        break;
                    }
                    case 16:
                        isOnline = input.readBool();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        /**
         * Wraps the same number as the min constant in a Uint32.
         */
        public Uint32 getMinType() {
            return Uint32.toUInt(1);
        }

        /**
         * Wraps the same number as the max constant in a Uint32.
         */
        public Uint32 getMaxType() {
            return Uint32.toUInt(1893);
        }
    }

    /**
     * Response holding a status code as field 1, a message string as field 2 and repeated
     * VideoInfo as field 3.
     */
    public static final class GetVideoinfoByResidsResp extends EntMessageNano {

        public static final int none = 0;
        public static final int min = 2;
        public static final int max = 1893;

        private static volatile GetVideoinfoByResidsResp[] _emptyArray;
        public int code;
        public String message;
        public VideoInfo[] videoInfos;

        public static GetVideoinfoByResidsResp[] emptyArray() {
            if (GetVideoinfoByResidsResp._emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (GetVideoinfoByResidsResp._emptyArray == null) {
                        GetVideoinfoByResidsResp._emptyArray = new GetVideoinfoByResidsResp[0];
                    }
                }
            }
            return GetVideoinfoByResidsResp._emptyArray;
        }

        public GetVideoinfoByResidsResp() {
            clear();
        }

        /**
         * videoInfos starts as the shared empty VideoInfo array, so a cleared response writes only
         * what the superclass adds.
         */
        public GetVideoinfoByResidsResp clear() {
            code = 0;
            message = "";
            videoInfos = VideoInfo.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // code is a 32-bit varint; 0 is left out, and a negative code takes ten bytes.
            if (code != 0) {
                output.writeInt32(1, code);
            }
            if (!message.equals("")) {
                output.writeString(2, message);
            }
            // Each non-null VideoInfo is a separate field-3 record; its length prefix comes from
            // that VideoInfo's computeSerializedSize, so every nested field size counts toward
            // this response.
            if (videoInfos != null && videoInfos.length > 0) {
                for (int i = 0; i < videoInfos.length; i++) {
                    VideoInfo element = videoInfos[i];
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, code);
            }
            if (!message.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, message);
            }
            // Sizes each VideoInfo in full, including its own nested users, tags and topics.
            if (videoInfos != null && videoInfos.length > 0) {
                for (int i = 0; i < videoInfos.length; i++) {
                    VideoInfo element = videoInfos[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            return size;
        }

        @Override
        public GetVideoinfoByResidsResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        code = input.readInt32();
                        break;
                    case 18:
                        message = input.readString();
                        break;
                    // Reads a run of field-3 records and appends them with the same
                    // count-then-read steps as VideoInfo.tagInfoList; tag holds the run length
                    // here, so the switch variable no longer holds a tag after this line.
                    case 26: {
                        tag = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int i = videoInfos == null ? 0 : videoInfos.length;
                        VideoInfo[] newArray = new VideoInfo[(i + tag)];
                        if (i != 0) {
                            System.arraycopy(videoInfos, 0, newArray, 0, i);
                        }
                        while (i < newArray.length - 1) {
                            newArray[i] = new VideoInfo();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            i++;
                        }
                        // Last record of the run is read without a following readTag, leaving the
                        // next tag to the loop head.
                        newArray[i] = new VideoInfo();
                        input.readMessage(newArray[i]);
                        videoInfos = newArray;
                        break;
                    }
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        public Uint32 getMinType() {
            return Uint32.toUInt(2);
        }

        public Uint32 getMaxType() {
            return Uint32.toUInt(1893);
        }
    }

    /**
     * Query keyed by uid as int64 field 1, with isOnline as field 2 and the 32-bit offset and
     * count as fields 3 and 4.
     */
    public static final class GetVideoinfoByUidReq extends EntMessageNano {

        public static final int none = 0;
        public static final int min = 3;
        public static final int max = 1893;

        private static volatile GetVideoinfoByUidReq[] _emptyArray;
        public int count;
        public boolean isOnline;
        public int offset;
        public long uid;

        public static GetVideoinfoByUidReq[] emptyArray() {
            if (GetVideoinfoByUidReq._emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (GetVideoinfoByUidReq._emptyArray == null) {
                        GetVideoinfoByUidReq._emptyArray = new GetVideoinfoByUidReq[0];
                    }
                }
            }
            return GetVideoinfoByUidReq._emptyArray;
        }

        public GetVideoinfoByUidReq() {
            clear();
        }

        /**
         * All four fields default to values writeTo omits, so a cleared request serializes to no
         * field bytes of its own.
         */
        public GetVideoinfoByUidReq clear() {
            uid = 0l;
            isOnline = false;
            offset = 0;
            count = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (uid != 0L) {
                output.writeInt64(1, uid);
            }
            if (isOnline) {
                output.writeBool(2, isOnline);
            }
            // offset 0 and count 0 are not written, so a receiver cannot tell them from fields
            // that were never set.
            if (offset != 0) {
                output.writeInt32(3, offset);
            }
            if (count != 0) {
                output.writeInt32(4, count);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (uid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, uid);
            }
            if (isOnline) {
                size += CodedOutputByteBufferNano.computeBoolSize(2, isOnline);
            }
            if (offset != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, offset);
            }
            if (count != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, count);
            }
            return size;
        }

        /**
         * Fields 1 to 4 arrive as varint tags 8, 16, 24 and 32; each record overwrites the field.
         */
        @Override
        public GetVideoinfoByUidReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        uid = input.readInt64();
                        break;
                    case 16:
                        isOnline = input.readBool();
                        break;
                    case 24:
                        offset = input.readInt32();
                        break;
                    case 32:
                        count = input.readInt32();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        public Uint32 getMinType() {
            return Uint32.toUInt(3);
        }

        public Uint32 getMaxType() {
            return Uint32.toUInt(1893);
        }
    }

    /**
     * Same shape and wire layout as GetVideoinfoByResidsResp: code, message and repeated VideoInfo
     * as fields 1 to 3.
     */
    public static final class GetVideoinfoByUidResp extends EntMessageNano {

        public static final int none = 0;
        public static final int min = 4;
        public static final int max = 1893;

        private static volatile GetVideoinfoByUidResp[] _emptyArray;
        public int code;
        public String message;
        public VideoInfo[] videoInfos;

        public static GetVideoinfoByUidResp[] emptyArray() {
            if (GetVideoinfoByUidResp._emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (GetVideoinfoByUidResp._emptyArray == null) {
                        GetVideoinfoByUidResp._emptyArray = new GetVideoinfoByUidResp[0];
                    }
                }
            }
            return GetVideoinfoByUidResp._emptyArray;
        }

        public GetVideoinfoByUidResp() {
            clear();
        }

        public GetVideoinfoByUidResp clear() {
            code = 0;
            message = "";
            videoInfos = VideoInfo.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (code != 0) {
                output.writeInt32(1, code);
            }
            if (!message.equals("")) {
                output.writeString(2, message);
            }
            // Null entries in videoInfos are skipped, so the count a reader gets can be lower than
            // the array length.
            if (videoInfos != null && videoInfos.length > 0) {
                for (int i = 0; i < videoInfos.length; i++) {
                    VideoInfo element = videoInfos[i];
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, code);
            }
            if (!message.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, message);
            }
            if (videoInfos != null && videoInfos.length > 0) {
                for (int i = 0; i < videoInfos.length; i++) {
                    VideoInfo element = videoInfos[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            return size;
        }

        @Override
        public GetVideoinfoByUidResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        code = input.readInt32();
                        break;
                    case 18:
                        message = input.readString();
                        break;
                    case 26: {
                        // Count of the consecutive field-3 records, with existing entries kept at
                        // the front of the new array.
                        tag = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int i = videoInfos == null ? 0 : videoInfos.length;
                        VideoInfo[] newArray = new VideoInfo[(i + tag)];
                        if (i != 0) {
                            System.arraycopy(videoInfos, 0, newArray, 0, i);
                        }
                        while (i < newArray.length - 1) {
                            newArray[i] = new VideoInfo();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            i++;
                        }
                        newArray[i] = new VideoInfo();
                        input.readMessage(newArray[i]);
                        videoInfos = newArray;
                        break;
                    }
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        public Uint32 getMinType() {
            return Uint32.toUInt(4);
        }

        public Uint32 getMaxType() {
            return Uint32.toUInt(1893);
        }
    }

    /**
     * Single uid as int64 field 1; a uid of 0 adds no field bytes.
     */
    public static final class GetVideoCountByUidReq extends EntMessageNano {

        public static final int none = 0;
        public static final int min = 5;
        public static final int max = 1893;

        private static volatile GetVideoCountByUidReq[] _emptyArray;
        public long uid;

        public static GetVideoCountByUidReq[] emptyArray() {
            if (GetVideoCountByUidReq._emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (GetVideoCountByUidReq._emptyArray == null) {
                        GetVideoCountByUidReq._emptyArray = new GetVideoCountByUidReq[0];
                    }
                }
            }
            return GetVideoCountByUidReq._emptyArray;
        }

        public GetVideoCountByUidReq() {
            clear();
        }

        public GetVideoCountByUidReq clear() {
            uid = 0l;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (uid != 0L) {
                output.writeInt64(1, uid);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (uid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, uid);
            }
            return size;
        }

        /**
         * Only tag 8 is known; every other tag goes to parseUnknownField.
         */
        @Override
        public GetVideoCountByUidReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        uid = input.readInt64();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        public Uint32 getMinType() {
            return Uint32.toUInt(5);
        }

        public Uint32 getMaxType() {
            return Uint32.toUInt(1893);
        }
    }

    /**
     * code as field 1, message as field 2 and videoCount as field 4; field number 3 is not used by
     * this class, and mergeFrom skips a field-3 record as unknown.
     */
    public static final class GetVideoCountByUidResp extends EntMessageNano {

        public static final int none = 0;
        public static final int min = 6;
        public static final int max = 1893;

        private static volatile GetVideoCountByUidResp[] _emptyArray;
        public int code;
        public String message;
        public int videoCount;

        public static GetVideoCountByUidResp[] emptyArray() {
            if (GetVideoCountByUidResp._emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (GetVideoCountByUidResp._emptyArray == null) {
                        GetVideoCountByUidResp._emptyArray = new GetVideoCountByUidResp[0];
                    }
                }
            }
            return GetVideoCountByUidResp._emptyArray;
        }

        public GetVideoCountByUidResp() {
            clear();
        }

        public GetVideoCountByUidResp clear() {
            code = 0;
            message = "";
            videoCount = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (code != 0) {
                output.writeInt32(1, code);
            }
            if (!message.equals("")) {
                output.writeString(2, message);
            }
            // videoCount is field 4 as varint, tag 32, which is the tag mergeFrom matches for it.
            if (videoCount != 0) {
                output.writeInt32(4, videoCount);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, code);
            }
            if (!message.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, message);
            }
            if (videoCount != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, videoCount);
            }
            return size;
        }

        @Override
        public GetVideoCountByUidResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        code = input.readInt32();
                        break;
                    case 18:
                        message = input.readString();
                        break;
                    // Tag 32 is field 4 as varint, the number writeTo uses for videoCount.
                    case 32:
                        videoCount = input.readInt32();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        public Uint32 getMinType() {
            return Uint32.toUInt(6);
        }

        public Uint32 getMaxType() {
            return Uint32.toUInt(1893);
        }
    }

    /**
     * Single resid as int64 field 1; a resid of 0 writes nothing.
     */
    public static final class PGetVideoCreateScriptReq extends EntMessageNano {

        public static final int none = 0;
        public static final int min = 7;
        public static final int max = 1893;

        private static volatile PGetVideoCreateScriptReq[] _emptyArray;
        public long resid;

        public static PGetVideoCreateScriptReq[] emptyArray() {
            if (PGetVideoCreateScriptReq._emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (PGetVideoCreateScriptReq._emptyArray == null) {
                        PGetVideoCreateScriptReq._emptyArray = new PGetVideoCreateScriptReq[0];
                    }
                }
            }
            return PGetVideoCreateScriptReq._emptyArray;
        }

        public PGetVideoCreateScriptReq() {
            clear();
        }

        public PGetVideoCreateScriptReq clear() {
            resid = 0l;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (resid != 0L) {
                output.writeInt64(1, resid);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (resid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, resid);
            }
            return size;
        }

        /**
         * Tag 8 fills resid; any other tag is skipped or ends the read.
         */
        @Override
        public PGetVideoCreateScriptReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        resid = input.readInt64();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        public Uint32 getMinType() {
            return Uint32.toUInt(7);
        }

        public Uint32 getMaxType() {
            return Uint32.toUInt(1893);
        }
    }

    /**
     * Response with code as field 1, message as field 2 and createScripts as one string field 3.
     */
    public static final class PGetVideoCreateScriptResp extends EntMessageNano {

        public static final int none = 0;
        public static final int min = 8;
        public static final int max = 1893;

        private static volatile PGetVideoCreateScriptResp[] _emptyArray;
        public int code;
        public String createScripts;
        public String message;

        public static PGetVideoCreateScriptResp[] emptyArray() {
            if (PGetVideoCreateScriptResp._emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (PGetVideoCreateScriptResp._emptyArray == null) {
                        PGetVideoCreateScriptResp._emptyArray = new PGetVideoCreateScriptResp[0];
                    }
                }
            }
            return PGetVideoCreateScriptResp._emptyArray;
        }

        public PGetVideoCreateScriptResp() {
            clear();
        }

        public PGetVideoCreateScriptResp clear() {
            code = 0;
            message = "";
            createScripts = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (code != 0) {
                output.writeInt32(1, code);
            }
            if (!message.equals("")) {
                output.writeString(2, message);
            }
            // createScripts is a single string, written with a length prefix only when non-empty.
            if (!createScripts.equals("")) {
                output.writeString(3, createScripts);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, code);
            }
            if (!message.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, message);
            }
            if (!createScripts.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, createScripts);
            }
            return size;
        }

        /**
         * Tags 8, 18 and 26 fill code, message and createScripts; later records of the same field
         * overwrite earlier ones.
         */
        @Override
        public PGetVideoCreateScriptResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        code = input.readInt32();
                        break;
                    case 18:
                        message = input.readString();
                        break;
                    case 26:
                        createScripts = input.readString();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        public Uint32 getMinType() {
            return Uint32.toUInt(8);
        }

        public Uint32 getMaxType() {
            return Uint32.toUInt(1893);
        }
    }
}
