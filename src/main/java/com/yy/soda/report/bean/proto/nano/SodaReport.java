package com.yy.soda.report.bean.proto.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.a;
import com.google.protobuf.nano.b;
import com.google.protobuf.nano.f;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.protos.EntMessageNano;

import java.io.IOException;

public interface SodaReport {
    final class ReportCaseReq extends EntMessageNano {
        /**
         * getMaxType and getMinType return these same values as literals, so a change here must be
         * repeated there.
         */
        public static final int max = 1897;
        public static final int min = 1;
        public static final int none = 0;
        /**
         * Zero-length array shared by all callers and created at most once; volatile lets the
         * double-checked lock below publish it fully to other threads.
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
            if (_emptyArray == null) {
                synchronized (b.c) {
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
         * Resets every field to its wire default. Content, app and version must stay non-null,
         * because writeTo and computeSerializedSize call equals on them.
         */
        public ReportCaseReq clear() {
            this.reportUid = 0;
            this.defendantUid = 0;
            this.type = 0;
            this.content = "";
            this.app = "";
            this.os = 0;
            this.version = "";
            // -1 marks the cached size as stale, so it is recomputed after a reset.
            this.cachedSize = -1;
            return this;
        }

        /**
         * Fields equal to 0 or "" are not written, so a reader cannot tell them apart from unset
         * fields.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.reportUid != 0) {
                output.b(1, this.reportUid);
            }
            if (this.defendantUid != 0) {
                output.b(2, this.defendantUid);
            }
            if (this.type != 0) {
                output.a(3, this.type);
            }
            if (!this.content.equals("")) {
                output.a(4, this.content);
            }
            if (!this.app.equals("")) {
                output.a(5, this.app);
            }
            if (this.os != 0) {
                output.a(6, this.os);
            }
            if (!this.version.equals("")) {
                output.a(7, this.version);
            }
            super.writeTo(output);
        }

        /**
         * Must test exactly the same conditions as writeTo, or the computed size will not match
         * the bytes written.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.reportUid != 0) {
                size += CodedOutputByteBufferNano.g(1, this.reportUid);
            }
            if (this.defendantUid != 0) {
                size += CodedOutputByteBufferNano.g(2, this.defendantUid);
            }
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.g(3, this.type);
            }
            if (!this.content.equals("")) {
                size += CodedOutputByteBufferNano.b(4, this.content);
            }
            if (!this.app.equals("")) {
                size += CodedOutputByteBufferNano.b(5, this.app);
            }
            if (this.os != 0) {
                size += CodedOutputByteBufferNano.g(6, this.os);
            }
            if (this.version.equals("")) {
                return size;
            }
            return size + CodedOutputByteBufferNano.b(7, this.version);
        }

        /**
         * Fields absent from the input keep their current values; call clear first when reusing an
         * instance.
         */
        public ReportCaseReq mergeFrom(a input) throws IOException {
            while (true) {
                int tag = input.a();
                // Tag 0 is never a valid field tag, so it ends the loop.
                if (tag != 0) {
                    switch (tag) {
                        // A tag is the field number shifted left by 3, plus the wire type. 8 is
                        // field 1 as a varint, and 34 is (4 << 3) | 2, field 4 length-delimited.
                        case 8:
                            this.reportUid = input.f();
                            break;
                        case 16:
                            this.defendantUid = input.f();
                            break;
                        case 24:
                            int value = input.g();
                            this.type = value;
                            break;
                        case 34:
                            this.content = input.k();
                            break;
                        case 42:
                            this.app = input.k();
                            break;
                        case 48:
                            this.os = input.g();
                            break;
                        case 58:
                            this.version = input.k();
                            break;
                        default:
                            // unknown field that cannot be skipped ends the message
                            if (!f.a(input, tag)) {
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
         * Same value as max; keep the two in step.
         */
        public Uint32 getMaxType() {
            return Uint32.toUInt(1897);
        }

        /**
         * Same value as min; keep the two in step.
         */
        public Uint32 getMinType() {
            return Uint32.toUInt(1);
        }
    }

    final class ReportCaseResp extends EntMessageNano {
        /**
         * getMaxType and getMinType repeat these values as literals.
         */
        public static final int max = 1897;
        public static final int min = 2;
        public static final int none = 0;
        private static volatile ReportCaseResp[] _emptyArray;
        public int code;
        public String message;
        public String reportId;

        public static ReportCaseResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (b.c) {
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
         * A zero code and empty strings are not written, so a reader sees them as defaults.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.code != 0) {
                output.a(1, this.code);
            }
            if (!this.message.equals("")) {
                output.a(2, this.message);
            }
            if (!this.reportId.equals("")) {
                output.a(3, this.reportId);
            }
            super.writeTo(output);
        }

        /**
         * Mirrors the conditions in writeTo so the size matches the written bytes.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.g(1, this.code);
            }
            if (!this.message.equals("")) {
                size += CodedOutputByteBufferNano.b(2, this.message);
            }
            if (this.reportId.equals("")) {
                return size;
            }
            return size + CodedOutputByteBufferNano.b(3, this.reportId);
        }

        /**
         * Fields absent from the input keep their current values.
         */
        public ReportCaseResp mergeFrom(a input) throws IOException {
            while (true) {
                int tag = input.a();
                if (tag != 0) {
                    switch (tag) {
                        // 8 is field 1 as a varint; 18 and 26 are fields 2 and 3,
                        // length-delimited.
                        case 8:
                            this.code = input.g();
                            break;
                        case 18:
                            this.message = input.k();
                            break;
                        case 26:
                            this.reportId = input.k();
                            break;
                        default:
                            // unknown field that cannot be skipped ends the message
                            if (!f.a(input, tag)) {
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
            return Uint32.toUInt(2);
        }
    }
}
