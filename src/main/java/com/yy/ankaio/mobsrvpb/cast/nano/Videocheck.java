/*
 * A protobuf-nano message carried as an EntMessageNano. writeTo and computeSerializedSize emit
 * only fields that differ from their defaults, mergeFrom reads them back by tag, and getMaxType
 * and getMinType report the type pair for the base class. A message is cleared on construction, so
 * a new instance is all defaults until it is filled or parsed.
 */
package com.yy.ankaio.mobsrvpb.cast.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.WireFormatNano;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.protos.EntMessageNano;

import java.io.IOException;

/**
 * Nano protobuf message of the video-check notice, regenerated from its callers (the generated
 * file was not in the repository). It travels on the ServerConfig channel; max 1898 / min 1 is
 * chosen here.
 */
public interface Videocheck {
    /**
     * Sent by the server, unasked, when the review of a user's uploaded video has produced its
     * dynamic (animated) snapshot: the video resid of owner uid and the snapshot URL.
     */
    public static final class PDynamicSnapshotUrlUnicast extends EntMessageNano {
        /**
         * A shared zero-length array, created lazily and only once, under the library's init lock.
         */
        private static volatile PDynamicSnapshotUrlUnicast[] _emptyArray;
        public static final int none = 0;
        /**
         * min and max are the same values that getMinType and getMaxType return.
         */
        public static final int min = 1;
        public static final int max = 1898;
        public long uid;
        public long resid;
        public String dynamicSnapshotUrl;

        public static PDynamicSnapshotUrlUnicast[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PDynamicSnapshotUrlUnicast[0];
                    }
                }
            }
            return _emptyArray;
        }

        public PDynamicSnapshotUrlUnicast() {
            clear();
        }

        public PDynamicSnapshotUrlUnicast clear() {
            this.uid = 0L;
            this.resid = 0L;
            this.dynamicSnapshotUrl = "";
            // -1 marks the cached size as not yet computed, so the next size request computes it
            // again.
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Defaults are skipped: a uid of 0 is not written, and reading the message back leaves
            // the 0 set by clear.
            if (this.uid != 0) {
                output.writeInt64(1, this.uid);
            }
            if (this.resid != 0) {
                output.writeInt64(2, this.resid);
            }
            // A URL equal to the cleared default is left out, in the same way as zero numbers.
            if (!this.dynamicSnapshotUrl.equals("")) {
                output.writeString(3, this.dynamicSnapshotUrl);
            }
            // Lets the base class add its own output after these fields.
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Must count exactly the fields writeTo writes, under the same conditions, or the
            // written length will not match this size.
            int size = super.computeSerializedSize();
            if (this.uid != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.uid);
            }
            if (this.resid != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.resid);
            }
            if (!this.dynamicSnapshotUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.dynamicSnapshotUrl);
            }
            return size;
        }

        @Override
        public PDynamicSnapshotUrlUnicast mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Merges into the current values: fields absent from the input keep what they had, so
            // clear a reused object before parsing into it.
            while (true) {
                // A tag is the field number times 8 plus the wire type: 8 is field 1 as a varint
                // (uid), 16 is field 2 as a varint (resid), and 26 is field 3, length-delimited
                // (the URL string). Tag 0 means the input has ended.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.uid = input.readInt64();
                        break;
                    case 16:
                        this.resid = input.readInt64();
                        break;
                    case 26:
                        this.dynamicSnapshotUrl = input.readString();
                        break;
                    default:
                        // Unknown fields are skipped, so messages that carry extra fields still
                        // parse; parseUnknownField returns false on an end-group tag, which also
                        // ends this message.
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        @Override
        public Uint32 getMaxType() {
            return Uint32.toUInt(1898);
        }

        @Override
        public Uint32 getMinType() {
            return Uint32.toUInt(1);
        }
    }
}
