/*
 * Defines two protobuf-nano message classes, a request and its response, whose public fields are
 * encoded to and decoded from the protobuf wire format. Callers set the fields; to encode, the
 * nano runtime calls computeSerializedSize to size the output and then writeTo to emit bytes. To
 * decode, mergeFrom reads a byte stream into an instance. Any field left at its default (zero or
 * empty string) is omitted on write. Both classes expose a pair of Uint32 type values through
 * getMaxType and getMinType, equal to their max and min constants.
 */
package com.yy.soda.report.bean.proto.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.WireFormatNano;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.protos.EntMessageNano;

import java.io.IOException;

public interface SodaReport {
    /**
     * Request message with seven fields numbered 1 to 7 on the wire: two int64 ids, two int32
     * values and three strings.
     */
    final class ReportCaseReq extends EntMessageNano {
        public static final int max = 1897;
        public static final int min = 1;
        public static final int none = 0;
        /**
         * Shared zero-length array, created at most once on demand; volatile makes the reference
         * published inside the lock visible to threads that read it without locking.
         */
        private static volatile ReportCaseReq[] _emptyArray;
        public String app;
        public String content;
        public long defendantUid;
        public int os;
        public long reportUid;
        public int type;
        public String version;

        public static ReportCaseReq[] emptyArray() {
            // The outer check skips locking after the first creation, and the inner check stops a
            // second thread that waited on the lock from creating another array.
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ReportCaseReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ReportCaseReq() {
            clear();
        }

        /**
         * Resets every field to the default that writeTo treats as absent. It sets cachedSize to
         * -1 so a size computed before the fields changed is not reused, and returns this for
         * chaining.
         */
        public ReportCaseReq clear() {
            this.reportUid = 0;
            this.defendantUid = 0;
            this.type = 0;
            this.content = "";
            this.app = "";
            this.os = 0;
            this.version = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes only non-default fields, in field-number order, then lets the superclass append
         * its own output. After a round trip, a zero uid or an empty string reads back the same as
         * a field that was never set.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.reportUid != 0) {
                output.writeInt64(1, this.reportUid);
            }
            if (this.defendantUid != 0) {
                output.writeInt64(2, this.defendantUid);
            }
            if (this.type != 0) {
                output.writeInt32(3, this.type);
            }
            if (!this.content.equals("")) {
                output.writeString(4, this.content);
            }
            if (!this.app.equals("")) {
                output.writeString(5, this.app);
            }
            if (this.os != 0) {
                output.writeInt32(6, this.os);
            }
            if (!this.version.equals("")) {
                output.writeString(7, this.version);
            }
            super.writeTo(output);
        }

        /**
         * Must skip exactly the fields writeTo skips; otherwise the computed size would not match
         * the bytes actually written. The last string is added in the return instead of an if,
         * with the same result.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.reportUid != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.reportUid);
            }
            if (this.defendantUid != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.defendantUid);
            }
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.type);
            }
            if (!this.content.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.content);
            }
            if (!this.app.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.app);
            }
            if (this.os != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.os);
            }
            if (this.version.equals("")) {
                return size;
            }
            return size + CodedOutputByteBufferNano.computeStringSize(7, this.version);
        }

        /**
         * Loops until readTag returns 0 at end of input. Each tag is the field number shifted left
         * three bits, OR the wire type. For example, 8 is 1<<3|0, field 1 as a varint, and 34 is
         * 4<<3|2, field 4 as a length-delimited string. A repeated field overwrites the earlier
         * value, and fields missing from the input keep their current values, so a reused instance
         * needs clear() first.
         */
        public ReportCaseReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag != 0) {
                    switch (tag) {
                        case 8:
                            this.reportUid = input.readInt64();
                            break;
                        case 16:
                            this.defendantUid = input.readInt64();
                            break;
                        case 24:
                            int value = input.readInt32();
                            this.type = value;
                            break;
                        case 34:
                            this.content = input.readString();
                            break;
                        case 42:
                            this.app = input.readString();
                            break;
                        case 48:
                            this.os = input.readInt32();
                            break;
                        case 58:
                            this.version = input.readString();
                            break;
                        default:
                            // unknown field that cannot be skipped ends the message
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                    }
                } else {
                    return this;
                }
            }
        }

        /**
         * Returns the same value as the max constant, wrapped as a Uint32.
         */
        public Uint32 getMaxType() {
            return Uint32.toUInt(1897);
        }

        /**
         * Returns the same value as the min constant, wrapped as a Uint32.
         */
        public Uint32 getMinType() {
            return Uint32.toUInt(1);
        }
    }

    /**
     * Response message with an int32 at field 1 and strings at fields 2 and 3, using the same
     * default-skipping rules as the request.
     */
    final class ReportCaseResp extends EntMessageNano {
        public static final int max = 1897;
        public static final int min = 2;
        public static final int none = 0;
        private static volatile ReportCaseResp[] _emptyArray;
        public int code;
        public String message;
        public String reportId;

        public static ReportCaseResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ReportCaseResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ReportCaseResp() {
            clear();
        }

        public ReportCaseResp clear() {
            this.code = 0;
            this.message = "";
            this.reportId = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes fields 1 to 3 in order, each only when not at its default, before the superclass
         * output.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (!this.message.equals("")) {
                output.writeString(2, this.message);
            }
            if (!this.reportId.equals("")) {
                output.writeString(3, this.reportId);
            }
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo field for field, so the size handed to the output buffer equals the
         * bytes writeTo produces.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            if (!this.message.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.message);
            }
            if (this.reportId.equals("")) {
                return size;
            }
            return size + CodedOutputByteBufferNano.computeStringSize(3, this.reportId);
        }

        /**
         * Tag 8 is field 1 as a varint; 18 and 26 are fields 2 and 3 as length-delimited strings,
         * that is 2<<3|2 and 3<<3|2.
         */
        public ReportCaseResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag != 0) {
                    switch (tag) {
                        case 8:
                            this.code = input.readInt32();
                            break;
                        case 18:
                            this.message = input.readString();
                            break;
                        case 26:
                            this.reportId = input.readString();
                            break;
                        default:
                            // unknown field that cannot be skipped ends the message
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                    }
                } else {
                    return this;
                }
            }
        }

        public Uint32 getMaxType() {
            return Uint32.toUInt(1897);
        }

        public Uint32 getMinType() {
            // Matches the min constant 2, unlike the request's 1, while getMaxType returns the
            // same value as the request's.
            return Uint32.toUInt(2);
        }
    }
}
