/*
 * Nano protobuf messages for a recommended-user list: an empty request, a response carrying a
 * status code, a message text, a total count and a repeated list of user entries, and the entry
 * message itself. Each class resets its fields to defaults in clear() and parses tags in
 * mergeFrom, skipping tags it does not know. The response and entry classes write only non-default
 * fields, in field-number order, and compute a byte size that must match what they write. The
 * response nests entries under field 3, so writing, sizing and parsing it call into the entry
 * class once per element. The request and response classes report a fixed pair of type values
 * through getMinType and getMaxType.
 */
package com.yy.sv.recommend.biz.bean.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.WireFormatNano;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.protos.EntMessageNano;

import java.io.IOException;

public interface RecommendBiz {

    /**
     * Request with no fields of its own: clear() only marks the cached size stale, and mergeFrom
     * reads past every tag.
     */
    public static final class RecommendUserInfoListReq extends EntMessageNano {
        /**
         * Shared zero-length array, created once by emptyArray() and then handed to every caller.
         */
        private static volatile RecommendUserInfoListReq[] _emptyArray;
        public static final int none = 0;
        public static final int min = 1;
        /**
         * getMaxType returns the literal 1894 rather than this constant, so changing one needs the
         * other changed to match; min and getMinType are tied the same way.
         */
        public static final int max = 1894;

        /**
         * Double-checked lazy initialisation: the volatile field lets the unlocked first check see
         * a fully built array, and the second check under the shared nano lock stops two threads
         * from each creating one.
         */
        public static RecommendUserInfoListReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new RecommendUserInfoListReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public RecommendUserInfoListReq() {
            clear();
        }

        public RecommendUserInfoListReq clear() {
            // -1 marks the cached serialized size as stale, so the next size query recomputes it.
            this.cachedSize = -1;
            return this;
        }

        @Override
        public RecommendUserInfoListReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Reads tags until readTag returns 0 at the end of input; with no known fields, every
            // other tag goes to the default branch.
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                switch (tag) {
                    default:
                        // parseUnknownField skips the field's payload and returns true; for an
                        // end-group tag it returns false, which ends this message, so parsing
                        // returns early.
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }
        }

        @Override
        public Uint32 getMaxType() {
            return Uint32.toUInt(1894);
        }

        @Override
        public Uint32 getMinType() {
            return Uint32.toUInt(1);
        }
    }

    /**
     * Response message: field 1 is code, 2 is message, 3 holds repeated user entries and 4 is
     * userTotalAmt.
     */
    public static final class RecommendUserInfoListResp extends EntMessageNano {
        private static volatile RecommendUserInfoListResp[] _emptyArray;
        public static final int none = 0;
        public static final int min = 2;
        public static final int max = 1894;
        public int code;
        public int userTotalAmt;
        /**
         * clear() sets this to the shared empty array rather than null; mergeFrom appends parsed
         * entries to whatever the array already holds.
         */
        public RecommendUserInfo[] recommendUserInfos;
        public String message;

        public RecommendUserInfoListResp() {
            clear();
        }

        public static RecommendUserInfoListResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new RecommendUserInfoListResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public RecommendUserInfoListResp clear() {
            this.code = 0;
            // Empty string, not null, because writeTo and computeSerializedSize call equals on it.
            this.message = "";
            this.recommendUserInfos = RecommendUserInfo.emptyArray();
            this.userTotalAmt = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Zero and empty values are left out, so a reader that starts from clear() gets them
            // back as the same defaults.
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (!this.message.equals("")) {
                output.writeString(2, this.message);
            }
            // Each non-null element goes out as its own length-delimited field 3, and null slots
            // are skipped.
            if (this.recommendUserInfos != null && this.recommendUserInfos.length > 0) {
                for (int i = 0; i < this.recommendUserInfos.length; i++) {
                    RecommendUserInfo element = this.recommendUserInfos[i];
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            if (this.userTotalAmt != 0) {
                output.writeInt32(4, this.userTotalAmt);
            }
            // The base class writes its own part after these fields; computeSerializedSize starts
            // from the base size, so both totals include it.
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Each condition here must match the one in writeTo, or the reported size would differ
            // from the bytes actually written.
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            if (!this.message.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.message);
            }
            if (this.recommendUserInfos != null && this.recommendUserInfos.length > 0) {
                for (int i = 0; i < this.recommendUserInfos.length; i++) {
                    RecommendUserInfo element = this.recommendUserInfos[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            if (this.userTotalAmt != 0) {
                return size + CodedOutputByteBufferNano.computeInt32Size(4, this.userTotalAmt);
            }
            return size;
        }

        @Override
        public RecommendUserInfoListResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // A tag is the field number times 8 plus the wire type: 8 is field 1 as a varint,
                // 18 is field 2 length-delimited, 26 is field 3 length-delimited and 32 is field 4
                // as a varint.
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
                        // Counts how many field-3 entries follow back to back from here without
                        // consuming them, so the array grows once for the whole run.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int i = this.recommendUserInfos == null ? 0 : this.recommendUserInfos.length;
                        RecommendUserInfo[] newArray = new RecommendUserInfo[(arrayLength + i)];
                        if (i != 0) {
                            System.arraycopy(this.recommendUserInfos, 0, newArray, 0, i);
                        }
                        // Every entry but the last is followed by readTag, which consumes the next
                        // field-3 tag the count found; the tag after the last entry is left for
                        // the outer loop. With 2 existing entries and a run of 3, the array has 5
                        // slots: slots 2 and 3 are read here and slot 4 just below.
                        while (i < newArray.length - 1) {
                            newArray[i] = new RecommendUserInfo();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            i++;
                        }
                        newArray[i] = new RecommendUserInfo();
                        input.readMessage(newArray[i]);
                        this.recommendUserInfos = newArray;
                        break;
                    case 32:
                        this.userTotalAmt = input.readInt32();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }
        }

        @Override
        public Uint32 getMaxType() {
            return Uint32.toUInt(1894);
        }

        @Override
        public Uint32 getMinType() {
            return Uint32.toUInt(2);
        }
    }

    /**
     * Per-user entry: uid is int64 field 1, nickName, avatarUrl and desc are string fields 2 to 4,
     * fansCount and videoCount are int32 fields 5 and 6, and iconUrl is string field 7.
     */
    public static final class RecommendUserInfo extends EntMessageNano {
        private static volatile RecommendUserInfo[] _emptyArray;
        public long uid;
        public String nickName;
        public String avatarUrl;
        public String desc;
        public int fansCount;
        public int videoCount;
        public String iconUrl;

        public RecommendUserInfo() {
            clear();
        }

        public static RecommendUserInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new RecommendUserInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Strings reset to "" rather than null because writeTo and computeSerializedSize call
         * equals on each one.
         */
        public RecommendUserInfo clear() {
            this.uid = 0;
            this.nickName = "";
            this.avatarUrl = "";
            this.desc = "";
            this.fansCount = 0;
            this.videoCount = 0;
            this.iconUrl = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Same default-skipping rule as the response: zero numbers and empty strings are not
            // written.
            if (this.uid != 0) {
                output.writeInt64(1, this.uid);
            }
            if (!this.nickName.equals("")) {
                output.writeString(2, this.nickName);
            }
            if (!this.avatarUrl.equals("")) {
                output.writeString(3, this.avatarUrl);
            }
            if (!this.desc.equals("")) {
                output.writeString(4, this.desc);
            }
            if (this.fansCount != 0) {
                output.writeInt32(5, this.fansCount);
            }
            if (this.videoCount != 0) {
                output.writeInt32(6, this.videoCount);
            }
            if (!this.iconUrl.equals("")) {
                output.writeString(7, this.iconUrl);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.uid != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.uid);
            }
            if (!this.nickName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.nickName);
            }
            if (!this.avatarUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.avatarUrl);
            }
            if (!this.desc.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.desc);
            }
            if (this.fansCount != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.fansCount);
            }
            if (this.videoCount != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.videoCount);
            }
            if (!this.iconUrl.equals("")) {
                // The last field is added straight into the return value, so any field added after
                // 7 must be counted before this return.
                return size + CodedOutputByteBufferNano.computeStringSize(7, this.iconUrl);
            }
            return size;
        }

        @Override
        public RecommendUserInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // By the same tag rule, 40 and 48 are varint fields 5 and 6, and 58 is string
                // field 7.
                switch (tag) {
                    case 0:
                        return this;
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
                        this.desc = input.readString();
                        break;
                    case 40:
                        this.fansCount = input.readInt32();
                        break;
                    case 48:
                        this.videoCount = input.readInt32();
                        break;
                    case 58:
                        this.iconUrl = input.readString();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }
        }
    }
}
