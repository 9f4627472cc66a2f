/*
 * Defines the wire messages for paging through a user's message list: GetMsgListReq goes out,
 * GetMsgListResp comes back holding MsgBean entries, and each MsgBean nests a sender User, which
 * may carry a CertInfo, plus an optional RedirectInfo. Every class follows one pattern: the
 * constructor calls clear(), so strings start as "" and nested messages as null; writeTo and
 * computeSerializedSize test the same conditions, so the length a parent writes before a nested
 * message matches its bytes; and mergeFrom reads tags until the input ends. The request and the
 * reply also report their type numbers through getMinType and getMaxType.
 */
package com.yy.sv.msgcenter.bean.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.WireFormatNano;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.protos.EntMessageNano;

import java.io.IOException;

/**
 * Nano protobuf messages of the message center, regenerated from their callers (the generated
 * file was not in the repository). max 1896 is chosen here (next to 1895 user); GetMsgList is min 1,
 * its reply min 2. Fields still at their default (0, "" or false) are not written.
 */
public interface MsgCenter {
    /**
     * The sender of a message. userType 1 is an official account.
     */
    public static final class User extends EntMessageNano {
        /**
         * A shared zero-length array, created once under the library-wide lock. It is volatile so
         * that the double-checked read sees a fully built array.
         */
        private static volatile User[] _emptyArray;
        public long uid;
        /**
         * String fields must stay non-null, because writeTo and computeSerializedSize call equals
         * on them; clear() sets them to "".
         */
        public String nickName;
        public String avatarUrl;
        public int userType;
        /**
         * Null means absent. A nested message is written only when it is non-null, even if all its
         * fields are empty.
         */
        public CertInfo certInfo;

        public static User[] emptyArray() {
            // The unlocked read serves later calls without locking, and the re-check under the
            // lock stops two first callers from each building an array.
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new User[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Only delegates to clear(), so a new User and a cleared one are identical.
         */
        public User() {
            clear();
        }

        public User clear() {
            this.uid = 0L;
            this.nickName = "";
            this.avatarUrl = "";
            this.userType = 0;
            this.certInfo = null;
            // -1 marks the cached size as unknown, so getCachedSize, which writeMessage uses for
            // the length prefix, computes it afresh rather than reusing one from before the reset.
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // uid is written as int64 under field 1. A 0 is skipped, so a zero uid and a missing
            // one read back the same.
            if (this.uid != 0) {
                output.writeInt64(1, this.uid);
            }
            // nickName and avatarUrl go out as UTF-8 strings under fields 2 and 3.
            if (!this.nickName.equals("")) {
                output.writeString(2, this.nickName);
            }
            if (!this.avatarUrl.equals("")) {
                output.writeString(3, this.avatarUrl);
            }
            if (this.userType != 0) {
                output.writeInt32(4, this.userType);
            }
            if (this.certInfo != null) {
                output.writeMessage(5, this.certInfo);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Must skip and count exactly the fields writeTo writes; otherwise a parent's length
            // prefix disagrees with the bytes that follow it.
            int size = super.computeSerializedSize();
            if (this.uid != 0) {
                // Counts the one-byte tag plus the varint of uid. A uid of 300 needs 2 varint
                // bytes, so 3 bytes in all.
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.uid);
            }
            if (!this.nickName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.nickName);
            }
            if (!this.avatarUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.avatarUrl);
            }
            if (this.userType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.userType);
            }
            if (this.certInfo != null) {
                // computeMessageSize adds the tag, the length prefix and CertInfo's own serialized
                // size.
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.certInfo);
            }
            return size;
        }

        @Override
        public User mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Merges rather than resets: fields absent from the input keep their current values,
            // so parse into a new or cleared User.
            while (true) {
                // A tag is the field number times 8 plus the wire type: 8 is field 1 as a varint,
                // 18 is field 2 length-delimited, and 42 is field 5 as an embedded message.
                // readTag gives 0 at the end of the input.
                int tag = input.readTag();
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
                    case 32:
                        this.userType = input.readInt32();
                        break;
                    case 42:
                        // A second occurrence of field 5 merges into the existing CertInfo instead
                        // of replacing it.
                        if (this.certInfo == null) {
                            this.certInfo = new CertInfo();
                        }
                        input.readMessage(this.certInfo);
                        break;
                    default:
                        // Unknown fields are skipped and parsing goes on. parseUnknownField gives
                        // false on an end-group tag, which ends this message.
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }
    }

    /**
     * Official certification badge of a sender.
     */
    public static final class CertInfo extends EntMessageNano {
        /**
         * The same lazily built shared empty array as in User.
         */
        private static volatile CertInfo[] _emptyArray;
        public String iconUrl;
        public String description;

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
         * Both strings become "", so writeTo can compare them without a null check.
         */
        public CertInfo clear() {
            this.iconUrl = "";
            this.description = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Empty strings are dropped here, while the parent still writes its CertInfo field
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
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 10 is field 1 and tag 18 is field 2, both length-delimited. A repeated
                    // field overwrites the earlier value.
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
     * Where a tap on the message leads: type 0 nowhere, 1/2/4/5 a link shown as text, 3 a video shown
     * by its cover; url is a sodamobile:// or web link.
     */
    public static final class RedirectInfo extends EntMessageNano {
        private static volatile RedirectInfo[] _emptyArray;
        /**
         * type 0 equals the default, so it is never written and reads back as 0 when absent.
         */
        public int type;
        public String text;
        public String url;

        public static RedirectInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new RedirectInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public RedirectInfo() {
            clear();
        }

        public RedirectInfo clear() {
            this.type = 0;
            this.text = "";
            this.url = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Fields are output in number order, 1 to 3.
            if (this.type != 0) {
                output.writeInt32(1, this.type);
            }
            if (!this.text.equals("")) {
                output.writeString(2, this.text);
            }
            if (!this.url.equals("")) {
                output.writeString(3, this.url);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Sizes the same three fields under the same non-default tests as writeTo.
            int size = super.computeSerializedSize();
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
            }
            if (!this.text.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.text);
            }
            if (!this.url.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.url);
            }
            return size;
        }

        @Override
        public RedirectInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 8 carries type as a varint, 18 the text and 26 the url; the last
                    // occurrence of each wins.
                    case 8:
                        this.type = input.readInt32();
                        break;
                    case 18:
                        this.text = input.readString();
                        break;
                    case 26:
                        this.url = input.readString();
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
     * One message; time is in milliseconds and lists are ordered by it, newest first.
     */
    public static final class MsgBean extends EntMessageNano {
        private static volatile MsgBean[] _emptyArray;
        public String msgId;
        public User fromUser;
        public String title;
        public String content;
        public String coverUrl;
        /**
         * A long, so millisecond values beyond the int range survive. It is written as int64 and
         * skipped at 0.
         */
        public long time;
        /**
         * Written only when true, so false and absent read back the same.
         */
        public boolean readStatus;
        public RedirectInfo redirectInfo;

        public static MsgBean[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new MsgBean[0];
                    }
                }
            }
            return _emptyArray;
        }

        public MsgBean() {
            clear();
        }

        public MsgBean clear() {
            this.msgId = "";
            this.fromUser = null;
            this.title = "";
            this.content = "";
            this.coverUrl = "";
            this.time = 0L;
            this.readStatus = false;
            this.redirectInfo = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Writes fields in number order, 1 to 8. The nested fromUser and redirectInfo are each
            // written whole, with a length prefix, and only when non-null.
            if (!this.msgId.equals("")) {
                output.writeString(1, this.msgId);
            }
            if (this.fromUser != null) {
                output.writeMessage(2, this.fromUser);
            }
            if (!this.title.equals("")) {
                output.writeString(3, this.title);
            }
            if (!this.content.equals("")) {
                output.writeString(4, this.content);
            }
            if (!this.coverUrl.equals("")) {
                output.writeString(5, this.coverUrl);
            }
            if (this.time != 0) {
                output.writeInt64(6, this.time);
            }
            if (this.readStatus) {
                output.writeBool(7, this.readStatus);
            }
            if (this.redirectInfo != null) {
                output.writeMessage(8, this.redirectInfo);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Adds each field's tag, length prefix and payload; nested messages count their own
            // size through computeMessageSize.
            if (!this.msgId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.msgId);
            }
            if (this.fromUser != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.fromUser);
            }
            if (!this.title.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.title);
            }
            if (!this.content.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.content);
            }
            if (!this.coverUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.coverUrl);
            }
            if (this.time != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(6, this.time);
            }
            if (this.readStatus) {
                size += CodedOutputByteBufferNano.computeBoolSize(7, this.readStatus);
            }
            if (this.redirectInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, this.redirectInfo);
            }
            return size;
        }

        @Override
        public MsgBean mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.msgId = input.readString();
                        break;
                    case 18:
                        // fromUser is created the first time it is seen and later occurrences
                        // merge into it, so a sender's fields can arrive split across entries.
                        if (this.fromUser == null) {
                            this.fromUser = new User();
                        }
                        input.readMessage(this.fromUser);
                        break;
                    case 26:
                        this.title = input.readString();
                        break;
                    case 34:
                        this.content = input.readString();
                        break;
                    case 42:
                        this.coverUrl = input.readString();
                        break;
                    // 48 is field 6 and 56 is field 7, both varints; 66 is field 8,
                    // length-delimited, holding redirectInfo.
                    case 48:
                        this.time = input.readInt64();
                        break;
                    case 56:
                        this.readStatus = input.readBool();
                        break;
                    case 66:
                        // redirectInfo is created the first time it is seen, and repeated
                        // occurrences merge into it.
                        if (this.redirectInfo == null) {
                            this.redirectInfo = new RedirectInfo();
                        }
                        input.readMessage(this.redirectInfo);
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
     * One page of the signed-in user's messages of msgType (0 contacts joined, 1 comment, 2 follow,
     * 3 mention, 4 like, 5 notice), older than lastTime (0: from the newest); markRead marks the
     * returned messages read.
     */
    public static final class GetMsgListReq extends EntMessageNano {
        private static volatile GetMsgListReq[] _emptyArray;
        /**
         * min and max carry the same numbers that getMinType and getMaxType return, so change them
         * together.
         */
        public static final int none = 0;
        public static final int min = 1;
        public static final int max = 1896;
        public int msgType;
        public int offset;
        public int count;
        /**
         * lastTime 0 and lastMsgId "" are not written at all, so the starting page is signalled by
         * their absence.
         */
        public long lastTime;
        public String lastMsgId;
        public boolean markRead;

        public static GetMsgListReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetMsgListReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public GetMsgListReq() {
            clear();
        }

        /**
         * msgType 0 is both the default and a real type, so a request for type 0 sends no msgType
         * field at all.
         */
        public GetMsgListReq clear() {
            this.msgType = 0;
            this.offset = 0;
            this.count = 0;
            this.lastTime = 0L;
            this.lastMsgId = "";
            this.markRead = false;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Only non-default fields go out; a fresh request with just count set writes only
            // field 3.
            if (this.msgType != 0) {
                output.writeInt32(1, this.msgType);
            }
            if (this.offset != 0) {
                output.writeInt32(2, this.offset);
            }
            if (this.count != 0) {
                output.writeInt32(3, this.count);
            }
            if (this.lastTime != 0) {
                output.writeInt64(4, this.lastTime);
            }
            if (!this.lastMsgId.equals("")) {
                output.writeString(5, this.lastMsgId);
            }
            if (this.markRead) {
                output.writeBool(6, this.markRead);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Each int32 field costs its one-byte tag plus the varint. A count of 20 costs 2
            // bytes; a negative int32 costs 10 varint bytes plus the tag.
            int size = super.computeSerializedSize();
            if (this.msgType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.msgType);
            }
            if (this.offset != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.offset);
            }
            if (this.count != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.count);
            }
            if (this.lastTime != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.lastTime);
            }
            if (!this.lastMsgId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.lastMsgId);
            }
            if (this.markRead) {
                size += CodedOutputByteBufferNano.computeBoolSize(6, this.markRead);
            }
            return size;
        }

        @Override
        public GetMsgListReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // 8, 16 and 24 are fields 1 to 3 as varints, 32 is field 4 as a varint, 42 is
                    // field 5 length-delimited, and 48 is field 6 as a varint.
                    case 8:
                        this.msgType = input.readInt32();
                        break;
                    case 16:
                        this.offset = input.readInt32();
                        break;
                    case 24:
                        this.count = input.readInt32();
                        break;
                    case 32:
                        this.lastTime = input.readInt64();
                        break;
                    case 42:
                        this.lastMsgId = input.readString();
                        break;
                    case 48:
                        this.markRead = input.readBool();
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
         * Builds the Uint32 from the literal rather than from the max constant.
         */
        @Override
        public Uint32 getMaxType() {
            return Uint32.toUInt(1896);
        }

        @Override
        public Uint32 getMinType() {
            return Uint32.toUInt(1);
        }
    }

    /**
     * The reply to GetMsgListReq: code and message come first, then the page of messages as
     * repeated field 3.
     */
    public static final class GetMsgListResp extends EntMessageNano {
        private static volatile GetMsgListResp[] _emptyArray;
        public static final int none = 0;
        public static final int min = 2;
        public static final int max = 1896;
        public int code;
        public String message;
        /**
         * Never null after clear(), since it is set to the shared empty array; writeTo still
         * tolerates a null assigned by a caller.
         */
        public MsgBean[] msgBeans;

        public static GetMsgListResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetMsgListResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public GetMsgListResp() {
            clear();
        }

        public GetMsgListResp clear() {
            this.code = 0;
            this.message = "";
            // Uses the shared zero-length array, so a new reply allocates nothing for an empty
            // list.
            this.msgBeans = MsgBean.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        /**
         * code 0 is not written, so success reads back from its absence.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (!this.message.equals("")) {
                output.writeString(2, this.message);
            }
            // Each element is its own field-3 entry. Null elements are skipped, so the count read
            // back can be smaller than the array's length.
            if (this.msgBeans != null && this.msgBeans.length > 0) {
                for (int i = 0; i < this.msgBeans.length; i++) {
                    MsgBean element = this.msgBeans[i];
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Adds one computeMessageSize per non-null element, matching the skip in writeTo.
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            if (!this.message.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.message);
            }
            if (this.msgBeans != null && this.msgBeans.length > 0) {
                for (int i = 0; i < this.msgBeans.length; i++) {
                    MsgBean element = this.msgBeans[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            return size;
        }

        @Override
        public GetMsgListResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Does not clear first: calling it twice on the same reply appends the second page's
            // messages to the first.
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
                        // Counts this field-3 entry and the ones that directly follow it, without
                        // consuming them, so that one array is allocated for the whole run.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        // Entries are appended to any list already merged; they do not replace it.
                        int i = this.msgBeans == null ? 0 : this.msgBeans.length;
                        MsgBean[] newArray = new MsgBean[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.msgBeans, 0, newArray, 0, i);
                        }
                        // Reads all but the last entry, each followed by readTag to consume the
                        // next identical tag. The last entry is read alone, so the outer loop's
                        // readTag sees the following field. Example: 2 existing and 3 new entries
                        // give length 5; indices 0 and 1 are copied, 2 and 3 are read with tags,
                        // and then 4 is read alone.
                        while (i < newArray.length - 1) {
                            newArray[i] = new MsgBean();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            i++;
                        }
                        newArray[i] = new MsgBean();
                        input.readMessage(newArray[i]);
                        this.msgBeans = newArray;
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
            return Uint32.toUInt(1896);
        }

        @Override
        public Uint32 getMinType() {
            return Uint32.toUInt(2);
        }
    }
}
