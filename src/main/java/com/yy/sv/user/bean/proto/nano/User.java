/*
 * Defines the user service's wire messages. UserInfo, with an optional CertInfo, and UserSetting
 * are payloads carried by six request and reply pairs, which fetch profiles by uid, save a
 * profile, read and change settings, and page through fans and follows. Every class builds through
 * clear(), so strings start as "", repeated fields as shared empty arrays and nested messages as
 * null. writeTo and computeSerializedSize skip the same default fields, and mergeFrom reads tags
 * until the input ends, merging into what the object already holds. Each request and reply reports
 * its type numbers through getMinType and getMaxType, matching its min and max constants.
 */
package com.yy.sv.user.bean.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.WireFormatNano;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.protos.EntMessageNano;

import java.io.IOException;

/**
 * Nano protobuf messages of the user service, regenerated from their callers (the generated
 * file was not in the repository). All requests and replies share max 1895 (chosen here: the
 * neighbouring services are 1893 videoinfo, 1894 recommend, 1897 report); each reply's min is its
 * request's min + 1: GetUserInfo 1/2, UpdateUserInfo 3/4, GetUserSetting 5/6, SetUserSetting 7/8,
 * GetFansList 9/10, GetFollowList 11/12. Replies carry code (1) and message (2) first. Fields still at
 * their default (0, "" or false) are not written.
 */
public interface User {
    /**
     * One user's profile. gender uses the stored codes of userinfo.Gender (1 male, 2 female, 0 unknown);
     * birthday is yyyyMMdd as an int; area is the country code (156 China) with province and city ids.
     * avatarUrl is the small avatar, hdAvatarUrl the large one. followCount, fansCount and yyId (the
     * user's number, shown as "ID:") are filled by the server on reads and ignored on updates.
     */
    public static final class UserInfo extends EntMessageNano {
        /**
         * A lazily built shared zero-length array. It is volatile so that the double-checked read
         * in emptyArray sees it fully built.
         */
        private static volatile UserInfo[] _emptyArray;
        /**
         * uid, like yyId, is a long sent as int64; 0 is treated as absent on write.
         */
        public long uid;
        public String nickName;
        public String avatarUrl;
        public String hdAvatarUrl;
        public String sign;
        /**
         * gender 0 is the default, so an unknown gender is never written and a missing field reads
         * back as unknown.
         */
        public int gender;
        /**
         * As a yyyyMMdd int, a birthday such as 20000101 fits easily in an int32, whose maximum is
         * 2147483647. 0 means unset and is not sent.
         */
        public int birthday;
        /**
         * area, province and city are separate int32 fields, 8 to 10, and each is dropped when 0.
         */
        public int area;
        public int province;
        public int city;
        /**
         * Null unless set or parsed; written only when non-null.
         */
        public CertInfo certInfo;
        /**
         * followCount and fansCount are int32 fields 12 and 13; a reply that leaves them out reads
         * back as 0.
         */
        public int followCount;
        public int fansCount;
        public String waterMarkThumbUrl;
        public String waterMarkThumbUrlRight;
        /**
         * Field 16's tag needs two bytes, since field numbers above 15 no longer fit a one-byte
         * tag.
         */
        public long yyId;

        /**
         * Returns the one shared zero-length UserInfo array, which the reply classes' clear()
         * uses; it is built on the first call.
         */
        public static UserInfo[] emptyArray() {
            // The unlocked check comes first, so later calls take no lock; the re-check under
            // InternalNano's lock keeps two first callers from building two arrays.
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new UserInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Delegates to clear(), so a new UserInfo and a cleared one hold identical defaults.
         */
        public UserInfo() {
            clear();
        }

        /**
         * Every string gets "" and certInfo gets null. writeTo calls equals on the strings, so
         * callers must not leave them null.
         */
        public UserInfo clear() {
            this.uid = 0L;
            this.nickName = "";
            this.avatarUrl = "";
            this.hdAvatarUrl = "";
            this.sign = "";
            this.gender = 0;
            this.birthday = 0;
            this.area = 0;
            this.province = 0;
            this.city = 0;
            this.certInfo = null;
            this.followCount = 0;
            this.fansCount = 0;
            this.waterMarkThumbUrl = "";
            this.waterMarkThumbUrlRight = "";
            this.yyId = 0L;
            // -1 makes getCachedSize recompute before writeMessage uses the size as a length
            // prefix, so a reset object is never written with a stale length.
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Fields go out in number order, 1 to 16, each only when non-default; an all-default
            // UserInfo writes nothing of its own.
            if (this.uid != 0) {
                output.writeInt64(1, this.uid);
            }
            if (!this.nickName.equals("")) {
                output.writeString(2, this.nickName);
            }
            if (!this.avatarUrl.equals("")) {
                output.writeString(3, this.avatarUrl);
            }
            if (!this.hdAvatarUrl.equals("")) {
                output.writeString(4, this.hdAvatarUrl);
            }
            if (!this.sign.equals("")) {
                output.writeString(5, this.sign);
            }
            // gender, birthday, area, province and city are int32 fields 6 to 10. A negative value
            // costs 10 varint bytes; a birthday like 20000101 costs four.
            if (this.gender != 0) {
                output.writeInt32(6, this.gender);
            }
            if (this.birthday != 0) {
                output.writeInt32(7, this.birthday);
            }
            if (this.area != 0) {
                output.writeInt32(8, this.area);
            }
            if (this.province != 0) {
                output.writeInt32(9, this.province);
            }
            if (this.city != 0) {
                output.writeInt32(10, this.city);
            }
            // certInfo is written whole under field 11, with its length prefix, whenever it is
            // non-null.
            if (this.certInfo != null) {
                output.writeMessage(11, this.certInfo);
            }
            // Counts are sent like any other int32, so a count of 0 cannot be told apart from one
            // that was never filled.
            if (this.followCount != 0) {
                output.writeInt32(12, this.followCount);
            }
            if (this.fansCount != 0) {
                output.writeInt32(13, this.fansCount);
            }
            if (!this.waterMarkThumbUrl.equals("")) {
                output.writeString(14, this.waterMarkThumbUrl);
            }
            if (!this.waterMarkThumbUrlRight.equals("")) {
                output.writeString(15, this.waterMarkThumbUrlRight);
            }
            // yyId goes last as field 16, and its tag value 128 takes two varint bytes.
            if (this.yyId != 0) {
                output.writeInt64(16, this.yyId);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Mirrors writeTo test for test. Any field added to one must be added to the other, or
            // the parent's length prefix goes wrong.
            int size = super.computeSerializedSize();
            if (this.uid != 0) {
                // Example: uid 300 adds 3 bytes (1 tag byte and 2 varint bytes); a nickName of 4
                // ASCII characters adds 6 (the tag, the length and the 4 bytes).
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.uid);
            }
            if (!this.nickName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.nickName);
            }
            if (!this.avatarUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.avatarUrl);
            }
            if (!this.hdAvatarUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.hdAvatarUrl);
            }
            if (!this.sign.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.sign);
            }
            if (this.gender != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.gender);
            }
            if (this.birthday != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.birthday);
            }
            if (this.area != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, this.area);
            }
            if (this.province != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(9, this.province);
            }
            if (this.city != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(10, this.city);
            }
            // computeMessageSize asks certInfo for its own size, which must stay consistent with
            // CertInfo.writeTo.
            if (this.certInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(11, this.certInfo);
            }
            if (this.followCount != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(12, this.followCount);
            }
            if (this.fansCount != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(13, this.fansCount);
            }
            if (!this.waterMarkThumbUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(14, this.waterMarkThumbUrl);
            }
            if (!this.waterMarkThumbUrlRight.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(15, this.waterMarkThumbUrlRight);
            }
            if (this.yyId != 0) {
                // computeInt64Size(16, ...) counts the two-byte tag, so a yyId of 1 costs 3 bytes.
                size += CodedOutputByteBufferNano.computeInt64Size(16, this.yyId);
            }
            return size;
        }

        @Override
        public UserInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Merges into current values: fields absent from the input keep what they had, so
            // parse into a new or cleared UserInfo.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // A tag is the field number times 8 plus the wire type: 8 is field 1 as a
                    // varint, 18 is field 2 length-delimited, and so on down to 80 for field 10 as
                    // a varint.
                    case 8:
                        this.uid = input.readInt64();
                        break;
                    case 18:
                        this.nickName = input.readString();
                        break;
                    case 26:
                        this.avatarUrl = input.readString();
                        break;
                    case 34:
                        this.hdAvatarUrl = input.readString();
                        break;
                    case 42:
                        this.sign = input.readString();
                        break;
                    case 48:
                        this.gender = input.readInt32();
                        break;
                    case 56:
                        this.birthday = input.readInt32();
                        break;
                    case 64:
                        this.area = input.readInt32();
                        break;
                    case 72:
                        this.province = input.readInt32();
                        break;
                    case 80:
                        this.city = input.readInt32();
                        break;
                    case 90:
                        // A repeated field 11 merges into the existing CertInfo rather than
                        // replacing it.
                        if (this.certInfo == null) {
                            this.certInfo = new CertInfo();
                        }
                        input.readMessage(this.certInfo);
                        break;
                    // 96 and 104 are fields 12 and 13 as varints; 114 and 122 are fields 14 and
                    // 15, length-delimited.
                    case 96:
                        this.followCount = input.readInt32();
                        break;
                    case 104:
                        this.fansCount = input.readInt32();
                        break;
                    case 114:
                        this.waterMarkThumbUrl = input.readString();
                        break;
                    case 122:
                        this.waterMarkThumbUrlRight = input.readString();
                        break;
                    // 128 is field 16 as a varint. readTag returns the decoded value, so the two
                    // tag bytes match this single case.
                    case 128:
                        this.yyId = input.readInt64();
                        break;
                    default:
                        // Any other tag is skipped and parsing continues, so extra fields in the
                        // input are ignored. A false result, from an end-group tag, stops parsing.
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }
    }

    /**
     * Official certification: badge icon and description, shown when both are set.
     */
    public static final class CertInfo extends EntMessageNano {
        /**
         * A separate type from MsgCenter.CertInfo, although it has the same fields; the two are
         * not interchangeable.
         */
        private static volatile CertInfo[] _emptyArray;
        public String iconUrl;
        public String description;

        /**
         * Built once under the shared lock, like every emptyArray here.
         */
        public static CertInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CertInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CertInfo() {
            clear();
        }

        /**
         * Both strings reset to "", which writeTo's equals checks depend on.
         */
        public CertInfo clear() {
            this.iconUrl = "";
            this.description = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // An empty iconUrl or description is left out; the parent still writes field 11
            // whenever this object is non-null.
            if (!this.iconUrl.equals("")) {
                output.writeString(1, this.iconUrl);
            }
            if (!this.description.equals("")) {
                output.writeString(2, this.description);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Each non-empty string adds its tag, length prefix and UTF-8 bytes, so an iconUrl of
            // 10 ASCII characters adds 12.
            int size = super.computeSerializedSize();
            if (!this.iconUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.iconUrl);
            }
            if (!this.description.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.description);
            }
            return size;
        }

        @Override
        public CertInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Reads until the end of the input or an end-group tag, overwriting each string on
            // every occurrence.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 10 is field 1 and tag 18 is field 2, both length-delimited; a later
                    // occurrence overwrites the earlier string.
                    case 10:
                        this.iconUrl = input.readString();
                        break;
                    case 18:
                        this.description = input.readString();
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
     * Per-user switches; downloadPermission lets others save this user's videos.
     */
    public static final class UserSetting extends EntMessageNano {
        private static volatile UserSetting[] _emptyArray;
        /**
         * false is the default and is never written, so a setting that is off serializes with no
         * field 1.
         */
        public boolean downloadPermission;

        public static UserSetting[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new UserSetting[0];
                    }
                }
            }
            return _emptyArray;
        }

        public UserSetting() {
            clear();
        }

        public UserSetting clear() {
            this.downloadPermission = false;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // When true, the field costs two bytes: tag 8 and the varint 1.
            if (this.downloadPermission) {
                output.writeBool(1, this.downloadPermission);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // The field adds 0 bytes when false and 2 when true.
            int size = super.computeSerializedSize();
            if (this.downloadPermission) {
                size += CodedOutputByteBufferNano.computeBoolSize(1, this.downloadPermission);
            }
            return size;
        }

        @Override
        public UserSetting mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 8 is field 1 as a varint; readBool treats any non-zero varint as true.
                    case 8:
                        this.downloadPermission = input.readBool();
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
     * Asks for the profiles of the given uids.
     */
    public static final class GetUserInfoReq extends EntMessageNano {
        private static volatile GetUserInfoReq[] _emptyArray;
        /**
         * none, min and max repeat what getMinType and getMaxType return, so the two must be
         * changed together.
         */
        public static final int none = 0;
        public static final int min = 1;
        public static final int max = 1895;
        /**
         * Never null after clear(); merging appends to it.
         */
        public long[] uids;

        public static GetUserInfoReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetUserInfoReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public GetUserInfoReq() {
            clear();
        }

        public GetUserInfoReq clear() {
            // Starts from the library's shared zero-length array, so an empty request allocates
            // nothing.
            this.uids = WireFormatNano.EMPTY_LONG_ARRAY;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Writes each uid unpacked, as its own tag-8 varint; an empty or null array writes
            // nothing.
            if (this.uids != null && this.uids.length > 0) {
                for (int i = 0; i < this.uids.length; i++) {
                    output.writeInt64(1, this.uids[i]);
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.uids != null && this.uids.length > 0) {
                // The size is the varints plus one tag per element. uids {1, 300} give 1 + 2 data
                // bytes and 2 one-byte tags, 5 bytes in all.
                int dataSize = 0;
                for (int i = 0; i < this.uids.length; i++) {
                    dataSize += CodedOutputByteBufferNano.computeInt64SizeNoTag(this.uids[i]);
                }
                size += dataSize;
                // computeTagSize(1) is 1 byte, paid once per element because writeTo repeats the
                // tag for every uid.
                size += CodedOutputByteBufferNano.computeTagSize(1) * this.uids.length;
            }
            return size;
        }

        @Override
        public GetUserInfoReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // Parsing appends to any uids already present, so a fresh or cleared request is
                // needed to get only the new list.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 8 is the unpacked form: one uid per tag, in a run that is counted up
                    // front.
                    case 8: {
                        // Counts this entry and the directly following tag-8 entries without
                        // consuming them, so one array covers the whole run.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 8);
                        int i = this.uids == null ? 0 : this.uids.length;
                        long[] newArray = new long[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.uids, 0, newArray, 0, i);
                        }
                        // All but the last uid are each followed by readTag, which eats the next
                        // tag 8. The last is read alone, so the outer readTag sees the field after
                        // the run. Example: 0 existing uids and 3 in the run give indices 0 and 1
                        // with tags, then index 2 alone.
                        while (i < newArray.length - 1) {
                            newArray[i] = input.readInt64();
                            input.readTag();
                            i++;
                        }
                        newArray[i] = input.readInt64();
                        this.uids = newArray;
                        break;
                    }
                    // Tag 10 is the packed form: field 1 length-delimited, a byte count followed
                    // by bare varints. It is accepted even though writeTo never produces it.
                    case 10: {
                        // pushLimit keeps reads inside the packed bytes, and getBytesUntilLimit
                        // reaching 0 ends the count.
                        int limit = input.pushLimit(input.readRawVarint32());
                        int startPos = input.getPosition();
                        int arrayLength = 0;
                        // The first pass only counts: varints vary in length, so the number of
                        // uids is known only by reading them. Example: 3 bytes holding 1 and 300
                        // count as 2.
                        while (input.getBytesUntilLimit() > 0) {
                            input.readInt64();
                            arrayLength++;
                        }
                        // Rewinds to the first packed varint so the second pass can store the
                        // values it just counted.
                        input.rewindToPosition(startPos);
                        int i = this.uids == null ? 0 : this.uids.length;
                        long[] newArray = new long[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.uids, 0, newArray, 0, i);
                        }
                        // The second pass stores exactly arrayLength values after the copied ones.
                        // No readTag is needed, since packed values carry no tags.
                        while (i < newArray.length) {
                            newArray[i] = input.readInt64();
                            i++;
                        }
                        this.uids = newArray;
                        // Restores the outer limit saved by pushLimit, so the rest of the message
                        // parses normally.
                        input.popLimit(limit);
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

        /**
         * Built from the literal, not from the max constant, so the two must stay equal.
         */
        @Override
        public Uint32 getMaxType() {
            return Uint32.toUInt(1895);
        }

        @Override
        public Uint32 getMinType() {
            return Uint32.toUInt(1);
        }
    }

    /**
     * code 0 is success; userInfoList holds one entry per known uid.
     */
    public static final class GetUserInfoResp extends EntMessageNano {
        private static volatile GetUserInfoResp[] _emptyArray;
        public static final int none = 0;
        public static final int min = 2;
        public static final int max = 1895;
        /**
         * code is an int32 written only when non-zero, so success (0) arrives as an absent field.
         */
        public int code;
        public String message;
        /**
         * Repeated field 3. It starts as the shared empty array, and merging appends to it.
         */
        public UserInfo[] userInfoList;

        public static GetUserInfoResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetUserInfoResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public GetUserInfoResp() {
            clear();
        }

        /**
         * Resets code, message and the list; the list gets the shared UserInfo empty array rather
         * than null.
         */
        public GetUserInfoResp clear() {
            this.code = 0;
            this.message = "";
            this.userInfoList = UserInfo.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // code and message precede the list on the wire, matching field numbers 1, 2 and 3.
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            // message is written only when non-empty, so a reply with code 0 and no message writes
            // just the list.
            if (!this.message.equals("")) {
                output.writeString(2, this.message);
            }
            // Each non-null element becomes its own field-3 entry. Null elements are skipped, so
            // fewer may read back than were in the array.
            if (this.userInfoList != null && this.userInfoList.length > 0) {
                for (int i = 0; i < this.userInfoList.length; i++) {
                    UserInfo element = this.userInfoList[i];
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
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            if (!this.message.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.message);
            }
            // Counts only non-null elements, as writeTo writes.
            if (this.userInfoList != null && this.userInfoList.length > 0) {
                for (int i = 0; i < this.userInfoList.length; i++) {
                    UserInfo element = this.userInfoList[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            return size;
        }

        @Override
        public GetUserInfoResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Fields merge: code and message take the last value seen, and the list grows by every
            // run of field 3.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.code = input.readInt32();
                        break;
                    case 18:
                        this.message = input.readString();
                        break;
                    // Field-3 entries appear one after another. The run is counted first, then
                    // read into one new array, appended after any existing entries.
                    case 26: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int i = this.userInfoList == null ? 0 : this.userInfoList.length;
                        UserInfo[] newArray = new UserInfo[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.userInfoList, 0, newArray, 0, i);
                        }
                        // Each entry but the last is followed by readTag, which eats the next tag
                        // 26; the last leaves the following tag to the outer loop. Example: 1
                        // existing and 2 new entries give length 3; index 0 is copied, index 1 is
                        // read with a tag, then index 2 alone.
                        while (i < newArray.length - 1) {
                            newArray[i] = new UserInfo();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            i++;
                        }
                        newArray[i] = new UserInfo();
                        input.readMessage(newArray[i]);
                        this.userInfoList = newArray;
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

        @Override
        public Uint32 getMaxType() {
            return Uint32.toUInt(1895);
        }

        @Override
        public Uint32 getMinType() {
            return Uint32.toUInt(2);
        }
    }

    /**
     * Saves the profile of userInfo.uid, which must be the signed-in user.
     */
    public static final class UpdateUserInfoReq extends EntMessageNano {
        private static volatile UpdateUserInfoReq[] _emptyArray;
        public static final int none = 0;
        public static final int min = 3;
        public static final int max = 1895;
        /**
         * Null sends an empty request; the profile is written only when non-null.
         */
        public UserInfo userInfo;

        public static UpdateUserInfoReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new UpdateUserInfoReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public UpdateUserInfoReq() {
            clear();
        }

        /**
         * A null userInfo means the request carries no profile at all, and writeTo then emits
         * nothing of its own.
         */
        public UpdateUserInfoReq clear() {
            this.userInfo = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Written under field 1 with its length prefix. Fields of userInfo still at their
            // default are left out, so the receiver cannot tell them from unset.
            if (this.userInfo != null) {
                output.writeMessage(1, this.userInfo);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Adds the tag, the length prefix and the nested profile's own size, which omits its
            // default fields.
            if (this.userInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.userInfo);
            }
            return size;
        }

        @Override
        public UpdateUserInfoReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        // Tag 10 is field 1, length-delimited; a second occurrence merges into the
                        // first UserInfo.
                        if (this.userInfo == null) {
                            this.userInfo = new UserInfo();
                        }
                        input.readMessage(this.userInfo);
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        @Override
        public Uint32 getMaxType() {
            return Uint32.toUInt(1895);
        }

        @Override
        public Uint32 getMinType() {
            return Uint32.toUInt(3);
        }
    }

    /**
     * code 0 is success and userInfo is the saved profile; code 2 means the nick name was refused.
     */
    public static final class UpdateUserInfoResp extends EntMessageNano {
        private static volatile UpdateUserInfoResp[] _emptyArray;
        public static final int none = 0;
        public static final int min = 4;
        public static final int max = 1895;
        /**
         * code and message use fields 1 and 2, as in every reply here; userInfo is field 3.
         */
        public int code;
        public String message;
        public UserInfo userInfo;

        public static UpdateUserInfoResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new UpdateUserInfoResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public UpdateUserInfoResp() {
            clear();
        }

        public UpdateUserInfoResp clear() {
            this.code = 0;
            this.message = "";
            this.userInfo = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (!this.message.equals("")) {
                output.writeString(2, this.message);
            }
            // userInfo is omitted when null, so a reply can carry just code and message.
            if (this.userInfo != null) {
                output.writeMessage(3, this.userInfo);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Sizes the same three optional fields that writeTo writes, under the same tests.
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            if (!this.message.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.message);
            }
            if (this.userInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.userInfo);
            }
            return size;
        }

        @Override
        public UpdateUserInfoResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Scalars take the last value seen; the nested profile merges across occurrences.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.code = input.readInt32();
                        break;
                    case 18:
                        this.message = input.readString();
                        break;
                    // Tag 26 is field 3, length-delimited. The profile is created the first time
                    // it is seen, and later occurrences merge into it.
                    case 26:
                        if (this.userInfo == null) {
                            this.userInfo = new UserInfo();
                        }
                        input.readMessage(this.userInfo);
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        @Override
        public Uint32 getMaxType() {
            return Uint32.toUInt(1895);
        }

        @Override
        public Uint32 getMinType() {
            return Uint32.toUInt(4);
        }
    }

    /**
     * Asks for the settings of uid. A uid of 0 is not written, so the request then carries no
     * fields of its own.
     */
    public static final class GetUserSettingReq extends EntMessageNano {
        private static volatile GetUserSettingReq[] _emptyArray;
        public static final int none = 0;
        public static final int min = 5;
        public static final int max = 1895;
        public long uid;

        public static GetUserSettingReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetUserSettingReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public GetUserSettingReq() {
            clear();
        }

        public GetUserSettingReq clear() {
            this.uid = 0L;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.uid != 0) {
                output.writeInt64(1, this.uid);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // uid 0 adds nothing; a uid of 300 adds 3 bytes, the tag plus two varint bytes.
            int size = super.computeSerializedSize();
            if (this.uid != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.uid);
            }
            return size;
        }

        @Override
        public GetUserSettingReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 8 is field 1 as a varint, read as int64.
                    case 8:
                        this.uid = input.readInt64();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        @Override
        public Uint32 getMaxType() {
            return Uint32.toUInt(1895);
        }

        @Override
        public Uint32 getMinType() {
            return Uint32.toUInt(5);
        }
    }

    /**
     * The reply to GetUserSettingReq: code, message, and the settings as a nested message in field
     * 3.
     */
    public static final class GetUserSettingResp extends EntMessageNano {
        private static volatile GetUserSettingResp[] _emptyArray;
        public static final int none = 0;
        public static final int min = 6;
        public static final int max = 1895;
        public int code;
        public String message;
        /**
         * Null when the reply has no field 3. An empty field 3 still yields a non-null UserSetting
         * with downloadPermission false.
         */
        public UserSetting userSetting;

        public static GetUserSettingResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetUserSettingResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public GetUserSettingResp() {
            clear();
        }

        /**
         * userSetting starts as null, so a reply lacking field 3 leaves it null and callers must
         * check it.
         */
        public GetUserSettingResp clear() {
            this.code = 0;
            this.message = "";
            this.userSetting = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // A default reply, with code 0, no message and no setting, writes nothing of its own.
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (!this.message.equals("")) {
                output.writeString(2, this.message);
            }
            if (this.userSetting != null) {
                output.writeMessage(3, this.userSetting);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            if (!this.message.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.message);
            }
            if (this.userSetting != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.userSetting);
            }
            return size;
        }

        @Override
        public GetUserSettingResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.code = input.readInt32();
                        break;
                    case 18:
                        this.message = input.readString();
                        break;
                    // The nested setting is created the first time it is seen, and a repeated
                    // field 3 merges into it. A later true overrides an earlier false, but a false
                    // is never sent, so it cannot reset an earlier true.
                    case 26:
                        if (this.userSetting == null) {
                            this.userSetting = new UserSetting();
                        }
                        input.readMessage(this.userSetting);
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        @Override
        public Uint32 getMaxType() {
            return Uint32.toUInt(1895);
        }

        @Override
        public Uint32 getMinType() {
            return Uint32.toUInt(6);
        }
    }

    /**
     * Applies to the signed-in user of the channel.
     */
    public static final class SetUserSettingReq extends EntMessageNano {
        private static volatile SetUserSettingReq[] _emptyArray;
        public static final int none = 0;
        public static final int min = 7;
        public static final int max = 1895;
        /**
         * Null omits field 1 entirely, while a UserSetting with downloadPermission false still
         * writes field 1 as an empty nested message, so the two differ on the wire.
         */
        public UserSetting userSetting;

        public static SetUserSettingReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SetUserSettingReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SetUserSettingReq() {
            clear();
        }

        public SetUserSettingReq clear() {
            this.userSetting = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.userSetting != null) {
                output.writeMessage(1, this.userSetting);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Counts the tag, the length prefix and UserSetting's own size, which gains 2 bytes
            // when downloadPermission is true.
            int size = super.computeSerializedSize();
            if (this.userSetting != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.userSetting);
            }
            return size;
        }

        @Override
        public SetUserSettingReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 10 is field 1, length-delimited; repeated occurrences merge into one
                    // UserSetting.
                    case 10:
                        if (this.userSetting == null) {
                            this.userSetting = new UserSetting();
                        }
                        input.readMessage(this.userSetting);
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        @Override
        public Uint32 getMaxType() {
            return Uint32.toUInt(1895);
        }

        @Override
        public Uint32 getMinType() {
            return Uint32.toUInt(7);
        }
    }

    /**
     * The reply to SetUserSettingReq, shaped like GetUserSettingResp but with its own min type.
     */
    public static final class SetUserSettingResp extends EntMessageNano {
        private static volatile SetUserSettingResp[] _emptyArray;
        public static final int none = 0;
        public static final int min = 8;
        public static final int max = 1895;
        public int code;
        public String message;
        public UserSetting userSetting;

        public static SetUserSettingResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SetUserSettingResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SetUserSettingResp() {
            clear();
        }

        public SetUserSettingResp clear() {
            this.code = 0;
            this.message = "";
            this.userSetting = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (!this.message.equals("")) {
                output.writeString(2, this.message);
            }
            // The setting is written whole, with its length prefix, only when non-null.
            if (this.userSetting != null) {
                output.writeMessage(3, this.userSetting);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            if (!this.message.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.message);
            }
            if (this.userSetting != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.userSetting);
            }
            return size;
        }

        @Override
        public SetUserSettingResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Parsing keeps existing values for fields the input lacks, so use a new or cleared
            // reply.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.code = input.readInt32();
                        break;
                    case 18:
                        this.message = input.readString();
                        break;
                    case 26:
                        if (this.userSetting == null) {
                            this.userSetting = new UserSetting();
                        }
                        input.readMessage(this.userSetting);
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        @Override
        public Uint32 getMaxType() {
            return Uint32.toUInt(1895);
        }

        @Override
        public Uint32 getMinType() {
            return Uint32.toUInt(8);
        }
    }

    /**
     * One page of the users following uid, starting at offset.
     */
    public static final class GetFansListReq extends EntMessageNano {
        private static volatile GetFansListReq[] _emptyArray;
        public static final int none = 0;
        public static final int min = 9;
        public static final int max = 1895;
        /**
         * uid is int64 field 1; offset and count are int32 fields 2 and 3, each omitted at 0.
         */
        public long uid;
        /**
         * An offset of 0 asks for the first page and is sent as no field at all.
         */
        public int offset;
        public int count;

        public static GetFansListReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetFansListReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public GetFansListReq() {
            clear();
        }

        /**
         * Resets uid, offset and count to 0, all of which writeTo then omits.
         */
        public GetFansListReq clear() {
            this.uid = 0L;
            this.offset = 0;
            this.count = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.uid != 0) {
                output.writeInt64(1, this.uid);
            }
            if (this.offset != 0) {
                output.writeInt32(2, this.offset);
            }
            if (this.count != 0) {
                output.writeInt32(3, this.count);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.uid != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.uid);
            }
            if (this.offset != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.offset);
            }
            // Example: a count of 20 adds 2 bytes, one for the tag and one for the varint.
            if (this.count != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.count);
            }
            return size;
        }

        @Override
        public GetFansListReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // 8, 16 and 24 are fields 1 to 3, all varints.
                    case 8:
                        this.uid = input.readInt64();
                        break;
                    case 16:
                        this.offset = input.readInt32();
                        break;
                    case 24:
                        this.count = input.readInt32();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        @Override
        public Uint32 getMaxType() {
            return Uint32.toUInt(1895);
        }

        @Override
        public Uint32 getMinType() {
            return Uint32.toUInt(9);
        }
    }

    /**
     * The reply to GetFansListReq: code, message, then the page of fans as repeated UserInfo in
     * field 3.
     */
    public static final class GetFansListResp extends EntMessageNano {
        private static volatile GetFansListResp[] _emptyArray;
        public static final int none = 0;
        public static final int min = 10;
        public static final int max = 1895;
        public int code;
        public String message;
        /**
         * Starts as the shared empty array; merging appends, so parsing twice into one reply
         * concatenates both pages.
         */
        public UserInfo[] userInfos;

        public static GetFansListResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetFansListResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public GetFansListResp() {
            clear();
        }

        /**
         * userInfos gets the shared empty UserInfo array, never null.
         */
        public GetFansListResp clear() {
            this.code = 0;
            this.message = "";
            this.userInfos = UserInfo.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Reply fields are written in number order, 1, 2 and 3, as in every reply here.
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (!this.message.equals("")) {
                output.writeString(2, this.message);
            }
            // Null entries are skipped on write and on sizing alike.
            if (this.userInfos != null && this.userInfos.length > 0) {
                for (int i = 0; i < this.userInfos.length; i++) {
                    UserInfo element = this.userInfos[i];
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
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            if (!this.message.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.message);
            }
            // One computeMessageSize per non-null fan, each including its tag and length prefix.
            if (this.userInfos != null && this.userInfos.length > 0) {
                for (int i = 0; i < this.userInfos.length; i++) {
                    UserInfo element = this.userInfos[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            return size;
        }

        @Override
        public GetFansListResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Returns at the end of the input. Scalars keep the last value seen, and the list
            // grows with each run.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.code = input.readInt32();
                        break;
                    case 18:
                        this.message = input.readString();
                        break;
                    case 26: {
                        // Counts the consecutive tag-26 entries up front, so one array holds the
                        // existing fans plus the whole run.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int i = this.userInfos == null ? 0 : this.userInfos.length;
                        UserInfo[] newArray = new UserInfo[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.userInfos, 0, newArray, 0, i);
                        }
                        // Reads every entry but the last with a readTag after it; the last one
                        // leaves the next tag for the outer loop.
                        while (i < newArray.length - 1) {
                            newArray[i] = new UserInfo();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            i++;
                        }
                        newArray[i] = new UserInfo();
                        input.readMessage(newArray[i]);
                        this.userInfos = newArray;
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

        @Override
        public Uint32 getMaxType() {
            return Uint32.toUInt(1895);
        }

        @Override
        public Uint32 getMinType() {
            return Uint32.toUInt(10);
        }
    }

    /**
     * One page of the users uid follows, starting at offset.
     */
    public static final class GetFollowListReq extends EntMessageNano {
        private static volatile GetFollowListReq[] _emptyArray;
        public static final int none = 0;
        public static final int min = 11;
        public static final int max = 1895;
        /**
         * The same layout as GetFansListReq: equal values give identical bytes, and only
         * getMinType tells the two apart.
         */
        public long uid;
        public int offset;
        public int count;

        public static GetFollowListReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetFollowListReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public GetFollowListReq() {
            clear();
        }

        public GetFollowListReq clear() {
            this.uid = 0L;
            this.offset = 0;
            this.count = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.uid != 0) {
                output.writeInt64(1, this.uid);
            }
            // offset and count are left out at 0, so a first page with no count sends only uid.
            if (this.offset != 0) {
                output.writeInt32(2, this.offset);
            }
            if (this.count != 0) {
                output.writeInt32(3, this.count);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Sized the same way as GetFansListReq: uid 1 with offset 0 and count 20 adds 2 + 2
            // bytes.
            int size = super.computeSerializedSize();
            if (this.uid != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.uid);
            }
            if (this.offset != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.offset);
            }
            if (this.count != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.count);
            }
            return size;
        }

        @Override
        public GetFollowListReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.uid = input.readInt64();
                        break;
                    // 16 is field 2 and 24 is field 3, both varints.
                    case 16:
                        this.offset = input.readInt32();
                        break;
                    case 24:
                        this.count = input.readInt32();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        @Override
        public Uint32 getMaxType() {
            return Uint32.toUInt(1895);
        }

        @Override
        public Uint32 getMinType() {
            return Uint32.toUInt(11);
        }
    }

    /**
     * The reply to GetFollowListReq, with the same layout as GetFansListResp but min type 12.
     */
    public static final class GetFollowListResp extends EntMessageNano {
        private static volatile GetFollowListResp[] _emptyArray;
        public static final int none = 0;
        public static final int min = 12;
        public static final int max = 1895;
        public int code;
        public String message;
        /**
         * Never null after clear(); the shared empty array means an empty page allocates nothing.
         */
        public UserInfo[] userInfos;

        public static GetFollowListResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetFollowListResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public GetFollowListResp() {
            clear();
        }

        /**
         * Resets the list to the shared empty array, so a reused reply starts with no follows.
         */
        public GetFollowListResp clear() {
            this.code = 0;
            this.message = "";
            this.userInfos = UserInfo.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (!this.message.equals("")) {
                output.writeString(2, this.message);
            }
            // Writes one field-3 entry per non-null UserInfo, in array order.
            if (this.userInfos != null && this.userInfos.length > 0) {
                for (int i = 0; i < this.userInfos.length; i++) {
                    UserInfo element = this.userInfos[i];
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
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            if (!this.message.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.message);
            }
            // Must skip the same null entries as writeTo, or the size disagrees with the written
            // bytes.
            if (this.userInfos != null && this.userInfos.length > 0) {
                for (int i = 0; i < this.userInfos.length; i++) {
                    UserInfo element = this.userInfos[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            return size;
        }

        @Override
        public GetFollowListResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Scalars keep the last value seen; the follow list grows by each run of field 3.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.code = input.readInt32();
                        break;
                    case 18:
                        this.message = input.readString();
                        break;
                    // Appends the run of tag-26 entries after any existing follows. With 2 already
                    // held and 1 new, the array grows to 3 and only the final single read runs.
                    case 26: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int i = this.userInfos == null ? 0 : this.userInfos.length;
                        UserInfo[] newArray = new UserInfo[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.userInfos, 0, newArray, 0, i);
                        }
                        while (i < newArray.length - 1) {
                            newArray[i] = new UserInfo();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            i++;
                        }
                        newArray[i] = new UserInfo();
                        input.readMessage(newArray[i]);
                        this.userInfos = newArray;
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

        @Override
        public Uint32 getMaxType() {
            return Uint32.toUInt(1895);
        }

        @Override
        public Uint32 getMinType() {
            return Uint32.toUInt(12);
        }
    }
}
