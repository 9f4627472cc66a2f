/*
 * Defines the nano-protobuf messages of the upload service: three request and reply pairs (file
 * names and tokens, video metadata, publish report) and the MobileInfo, LocationInfo and Video
 * records they nest. Every message starts from clear() defaults, writes with writeTo only the
 * fields that differ from those defaults, counts the same bytes in computeSerializedSize, and
 * reads with mergeFrom, a loop over wire tags that stops at tag 0. The top-level messages also
 * return their own min and max constants through getMinType and getMaxType. They all share one
 * max, so only min differs between them.
 */
package com.duowan.minivideo.upload.reqresp.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.WireFormatNano;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.protos.EntMessageNano;

import java.io.IOException;

/**
 * Nano protobuf messages of the upload service, regenerated from their callers (the generated file
 * was not in the repository): the cloud-storage file names and tokens for a video, the video
 * metadata sent after the files are stored, and the publish report. Max 1899 is chosen here;
 * each reply has the min of its request plus one.
 */
public interface SvUpload {

    /**
     * The device and app that publish.
     */
    public static final class MobileInfo extends EntMessageNano {
        /**
         * Holds the one zero-length MobileInfo array handed out by emptyArray; volatile so a
         * thread that sees it non-null also sees it fully built.
         */
        private static volatile MobileInfo[] _emptyArray;
        // 应用 id
        public int app;
        public String appVersion;
        // 1 = Android
        public int os;
        // 机型
        public String machine;
        public String osVersion;
        public String imei;
        public String guid;
        public String hdid;

        /**
         * Double-checked locking: the first check skips the lock once the array exists, and the
         * second, under the library's shared lock, stops two threads from each creating one. A
         * zero-length array cannot be changed, so every caller can share it.
         */
        public static MobileInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new MobileInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Calls clear() so a new message starts at the same defaults that writeTo leaves out.
         */
        public MobileInfo() {
            clear();
        }

        /**
         * Resets each field to the value writeTo treats as absent, 0 or the empty string, so a
         * cleared MobileInfo writes none of its own fields. Setting cachedSize to -1 marks any
         * stored size as stale, so the next size request runs computeSerializedSize again; returns
         * this so calls can be chained.
         */
        public MobileInfo clear() {
            this.app = 0;
            this.appVersion = "";
            this.os = 0;
            this.machine = "";
            this.osVersion = "";
            this.imei = "";
            this.guid = "";
            this.hdid = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes fields in field-number order and only when they differ from the clear() defaults;
         * a null string is skipped like an empty one, so writeString is never given null. A reader
         * that starts from clear() gets the same defaults back, so os = 0 and a missing os read
         * back alike.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.app != 0) {
                output.writeInt32(1, this.app);
            }
            // A non-empty appVersion costs tag 18, a length varint and its UTF-8 bytes; a
            // one-character version takes 3 bytes.
            if (this.appVersion != null && !this.appVersion.equals("")) {
                output.writeString(2, this.appVersion);
            }
            if (this.os != 0) {
                output.writeInt32(3, this.os);
            }
            if (this.machine != null && !this.machine.equals("")) {
                output.writeString(4, this.machine);
            }
            if (this.osVersion != null && !this.osVersion.equals("")) {
                output.writeString(5, this.osVersion);
            }
            if (this.imei != null && !this.imei.equals("")) {
                output.writeString(6, this.imei);
            }
            if (this.guid != null && !this.guid.equals("")) {
                output.writeString(7, this.guid);
            }
            if (this.hdid != null && !this.hdid.equals("")) {
                output.writeString(8, this.hdid);
            }
            // The base class's part is written after the known fields; computeSerializedSize
            // starts from the base's own count, so both include it.
            super.writeTo(output);
        }

        /**
         * Must test exactly what writeTo tests: when this message is nested, as in PUploadVideoReq
         * or PPublishReportReq, its length prefix comes from this size, and a field counted here
         * but not written, or the reverse, would shift every byte after it.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.app != 0) {
                // Counts tag plus varint: app = 5 as field 1 is one tag byte (8) and one value
                // byte, 2 in all; a negative int32 is sign-extended and takes ten value bytes.
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.app);
            }
            if (this.appVersion != null && !this.appVersion.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.appVersion);
            }
            if (this.os != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.os);
            }
            if (this.machine != null && !this.machine.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.machine);
            }
            if (this.osVersion != null && !this.osVersion.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.osVersion);
            }
            if (this.imei != null && !this.imei.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.imei);
            }
            if (this.guid != null && !this.guid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.guid);
            }
            if (this.hdid != null && !this.hdid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.hdid);
            }
            return size;
        }

        /**
         * Reads tags until the input is used up and stores each known field; a tag is the field
         * number shifted left by three plus the wire type, so 18 = 2 << 3 | 2 is field 2
         * (appVersion) as length-delimited and 24 = 3 << 3 | 0 is field 3 (os) as a varint. A
         * field met twice keeps the last value, and fields not in the input keep what they held
         * before, so parse into a new or cleared object to get a clean result.
         */
        @Override
        public MobileInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag gives 0 at the end of the buffer, or at the end of this message's
                    // bytes when it is read nested through readMessage, and that ends the loop.
                    case 0:
                        return this;
                    case 8:
                        this.app = input.readInt32();
                        break;
                    case 18:
                        this.appVersion = input.readString();
                        break;
                    case 24:
                        this.os = input.readInt32();
                        break;
                    case 34:
                        this.machine = input.readString();
                        break;
                    case 42:
                        this.osVersion = input.readString();
                        break;
                    case 50:
                        this.imei = input.readString();
                        break;
                    case 58:
                        this.guid = input.readString();
                        break;
                    case 66:
                        this.hdid = input.readString();
                        break;
                    // Unknown tags, including a known number with another wire type such as 16
                    // (field 2 as a varint instead of a string), go to parseUnknownField, which
                    // skips the field so reading goes on; when it returns false (an end-group tag)
                    // the message ends here.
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
     * Where the video was recorded.
     */
    public static final class LocationInfo extends EntMessageNano {
        /**
         * Same lazily created, shared zero-length array as in MobileInfo.
         */
        private static volatile LocationInfo[] _emptyArray;
        // "经度,纬度"
        public String location;
        public String province;
        public String city;
        public String district;
        public String street;

        public static LocationInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LocationInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public LocationInfo() {
            clear();
        }

        /**
         * All five fields are strings, so a cleared LocationInfo holds only empty strings and
         * writes no fields of its own.
         */
        public LocationInfo clear() {
            this.location = "";
            this.province = "";
            this.city = "";
            this.district = "";
            this.street = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * Each field is a string written only when non-null and non-empty; a LocationInfo with
         * only city set writes just field 3.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.location != null && !this.location.equals("")) {
                output.writeString(1, this.location);
            }
            if (this.province != null && !this.province.equals("")) {
                output.writeString(2, this.province);
            }
            if (this.city != null && !this.city.equals("")) {
                output.writeString(3, this.city);
            }
            if (this.district != null && !this.district.equals("")) {
                output.writeString(4, this.district);
            }
            if (this.street != null && !this.street.equals("")) {
                output.writeString(5, this.street);
            }
            super.writeTo(output);
        }

        /**
         * Counts the same five conditions as writeTo, each as tag, length varint and UTF-8 bytes;
         * e.g. city "ab" adds 1 + 1 + 2 = 4 bytes.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.location != null && !this.location.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.location);
            }
            if (this.province != null && !this.province.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.province);
            }
            if (this.city != null && !this.city.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.city);
            }
            if (this.district != null && !this.district.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.district);
            }
            if (this.street != null && !this.street.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.street);
            }
            return size;
        }

        /**
         * All fields are length-delimited, so their tags step by eight: 10, 18, 26, 34 and 42 for
         * fields 1 to 5.
         */
        @Override
        public LocationInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.location = input.readString();
                        break;
                    case 18:
                        this.province = input.readString();
                        break;
                    case 26:
                        this.city = input.readString();
                        break;
                    case 34:
                        this.district = input.readString();
                        break;
                    case 42:
                        this.street = input.readString();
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
     * The metadata of an uploaded video.
     */
    public static final class Video extends EntMessageNano {
        /**
         * Lazily created, shared zero-length Video array, as in MobileInfo.
         */
        private static volatile Video[] _emptyArray;
        // 本地视频名（不含后缀）
        public String videoid;
        // 视频文件地址
        public String resurl;
        // 封面地址
        public String snapshoturl;
        // "宽*高"
        public String dpi;
        // 时长，秒
        public int duration;
        // 文件大小，字节
        public int size;
        public String videoMd5Value;
        public int videoType;
        public int resourceType;
        // JSON：歌曲、封面方向、码率等
        public String uploadExtendInfo;
        // 描述
        public String resdesc;
        public int hasWatermark;
        // JSON：上传与合成耗时
        public String statExtendInfo;
        public String gameDetail;
        public int materialId;
        public String materialType;
        // 灵感（使用过的特效、表情）JSON
        public String createScripts;
        // md5("resurl:videoid:videoType")
        public String validateMd5;
        // 本地草稿 id，秒
        public int videoLocalDraftId;

        public static Video[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Video[0];
                    }
                }
            }
            return _emptyArray;
        }

        public Video() {
            clear();
        }

        /**
         * Puts all nineteen fields back to 0 or the empty string; a field left out here would
         * carry its old value into the next message when an object is cleared and reused.
         */
        public Video clear() {
            this.videoid = "";
            this.resurl = "";
            this.snapshoturl = "";
            this.dpi = "";
            this.duration = 0;
            this.size = 0;
            this.videoMd5Value = "";
            this.videoType = 0;
            this.resourceType = 0;
            this.uploadExtendInfo = "";
            this.resdesc = "";
            this.hasWatermark = 0;
            this.statExtendInfo = "";
            this.gameDetail = "";
            this.materialId = 0;
            this.materialType = "";
            this.createScripts = "";
            this.validateMd5 = "";
            this.videoLocalDraftId = 0;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Fields 1 to 19 are written in order; field numbers from 16 up make tags of 128 or more,
         * which take two varint bytes on the wire, e.g. field 16 as a string is tag 130. Zero ints
         * and empty or null strings are left out.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.videoid != null && !this.videoid.equals("")) {
                output.writeString(1, this.videoid);
            }
            if (this.resurl != null && !this.resurl.equals("")) {
                output.writeString(2, this.resurl);
            }
            if (this.snapshoturl != null && !this.snapshoturl.equals("")) {
                output.writeString(3, this.snapshoturl);
            }
            if (this.dpi != null && !this.dpi.equals("")) {
                output.writeString(4, this.dpi);
            }
            if (this.duration != 0) {
                output.writeInt32(5, this.duration);
            }
            if (this.size != 0) {
                output.writeInt32(6, this.size);
            }
            if (this.videoMd5Value != null && !this.videoMd5Value.equals("")) {
                output.writeString(7, this.videoMd5Value);
            }
            if (this.videoType != 0) {
                output.writeInt32(8, this.videoType);
            }
            if (this.resourceType != 0) {
                output.writeInt32(9, this.resourceType);
            }
            if (this.uploadExtendInfo != null && !this.uploadExtendInfo.equals("")) {
                output.writeString(10, this.uploadExtendInfo);
            }
            if (this.resdesc != null && !this.resdesc.equals("")) {
                output.writeString(11, this.resdesc);
            }
            if (this.hasWatermark != 0) {
                output.writeInt32(12, this.hasWatermark);
            }
            if (this.statExtendInfo != null && !this.statExtendInfo.equals("")) {
                output.writeString(13, this.statExtendInfo);
            }
            if (this.gameDetail != null && !this.gameDetail.equals("")) {
                output.writeString(14, this.gameDetail);
            }
            if (this.materialId != 0) {
                output.writeInt32(15, this.materialId);
            }
            if (this.materialType != null && !this.materialType.equals("")) {
                output.writeString(16, this.materialType);
            }
            if (this.createScripts != null && !this.createScripts.equals("")) {
                output.writeString(17, this.createScripts);
            }
            if (this.validateMd5 != null && !this.validateMd5.equals("")) {
                output.writeString(18, this.validateMd5);
            }
            if (this.videoLocalDraftId != 0) {
                output.writeInt32(19, this.videoLocalDraftId);
            }
            super.writeTo(output);
        }

        /**
         * Keeps a running total in a local named size, which hides the field named size; the field
         * is reached only as this.size.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.videoid != null && !this.videoid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.videoid);
            }
            if (this.resurl != null && !this.resurl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.resurl);
            }
            if (this.snapshoturl != null && !this.snapshoturl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.snapshoturl);
            }
            if (this.dpi != null && !this.dpi.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.dpi);
            }
            if (this.duration != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.duration);
            }
            // this.size is the file-size field and the bare size is the running total; writing
            // size != 0 here would test the total instead.
            if (this.size != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.size);
            }
            if (this.videoMd5Value != null && !this.videoMd5Value.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.videoMd5Value);
            }
            if (this.videoType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, this.videoType);
            }
            if (this.resourceType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(9, this.resourceType);
            }
            if (this.uploadExtendInfo != null && !this.uploadExtendInfo.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.uploadExtendInfo);
            }
            if (this.resdesc != null && !this.resdesc.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(11, this.resdesc);
            }
            if (this.hasWatermark != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(12, this.hasWatermark);
            }
            if (this.statExtendInfo != null && !this.statExtendInfo.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(13, this.statExtendInfo);
            }
            if (this.gameDetail != null && !this.gameDetail.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(14, this.gameDetail);
            }
            if (this.materialId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(15, this.materialId);
            }
            if (this.materialType != null && !this.materialType.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(16, this.materialType);
            }
            if (this.createScripts != null && !this.createScripts.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(17, this.createScripts);
            }
            if (this.validateMd5 != null && !this.validateMd5.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(18, this.validateMd5);
            }
            if (this.videoLocalDraftId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(19, this.videoLocalDraftId);
            }
            return size;
        }

        /**
         * readTag returns the decoded tag, so two-byte tags still appear as plain ints here: 130
         * is field 16 (16 << 3 | 2) and 152 is field 19 as a varint (19 << 3 | 0).
         */
        @Override
        public Video mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.videoid = input.readString();
                        break;
                    case 18:
                        this.resurl = input.readString();
                        break;
                    case 26:
                        this.snapshoturl = input.readString();
                        break;
                    case 34:
                        this.dpi = input.readString();
                        break;
                    // 40 = 5 << 3 | 0 is duration as a varint; the int tags go on as 48, 64, 72,
                    // 96, 120 and 152 for fields 6, 8, 9, 12, 15 and 19.
                    case 40:
                        this.duration = input.readInt32();
                        break;
                    case 48:
                        this.size = input.readInt32();
                        break;
                    case 58:
                        this.videoMd5Value = input.readString();
                        break;
                    case 64:
                        this.videoType = input.readInt32();
                        break;
                    case 72:
                        this.resourceType = input.readInt32();
                        break;
                    case 82:
                        this.uploadExtendInfo = input.readString();
                        break;
                    case 90:
                        this.resdesc = input.readString();
                        break;
                    case 96:
                        this.hasWatermark = input.readInt32();
                        break;
                    case 106:
                        this.statExtendInfo = input.readString();
                        break;
                    case 114:
                        this.gameDetail = input.readString();
                        break;
                    case 120:
                        this.materialId = input.readInt32();
                        break;
                    case 130:
                        this.materialType = input.readString();
                        break;
                    case 138:
                        this.createScripts = input.readString();
                        break;
                    case 146:
                        this.validateMd5 = input.readString();
                        break;
                    case 152:
                        this.videoLocalDraftId = input.readInt32();
                        break;
                    // A field number above 19 lands here and is skipped, so extra fields from a
                    // sender do not stop the parse.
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
     * Asks for cloud-storage file names and upload tokens for one video (cover first, then video).
     */
    public static final class PGetBs2FileNameAndTokenReq extends EntMessageNano {
        private static volatile PGetBs2FileNameAndTokenReq[] _emptyArray;
        public static final int none = 0;
        /**
         * getMinType returns this same value and getMaxType the value of max; change a constant
         * and its method together.
         */
        public static final int min = 1;
        public static final int max = 1899;
        /**
         * Written only when non-empty, so an empty or null videoid sends a request that carries
         * none of its own fields.
         */
        public String videoid;

        public static PGetBs2FileNameAndTokenReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PGetBs2FileNameAndTokenReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public PGetBs2FileNameAndTokenReq() {
            clear();
        }

        public PGetBs2FileNameAndTokenReq clear() {
            this.videoid = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * Single field: tag 10, a length, then the UTF-8 bytes of videoid; e.g. "abc" encodes as
         * 10, 3 and three bytes, 5 in all.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.videoid != null && !this.videoid.equals("")) {
                output.writeString(1, this.videoid);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.videoid != null && !this.videoid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.videoid);
            }
            return size;
        }

        /**
         * Reads only field 1; any other tag is skipped, so bytes that carry extra fields still
         * parse.
         */
        @Override
        public PGetBs2FileNameAndTokenReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.videoid = input.readString();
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
         * Returns max wrapped as a Uint32; every top-level message here returns the same max, so
         * their min values, 1 to 5, are what tell them apart.
         */
        @Override
        public Uint32 getMaxType() {
            return Uint32.toUInt(1899);
        }

        @Override
        public Uint32 getMinType() {
            return Uint32.toUInt(1);
        }
    }

    /**
     * code 0 is success; item holds the file names and tokens.
     */
    public static final class PGetBs2FileNameAndTokenResp extends EntMessageNano {
        /**
         * A file name and its upload token.
         */
        public static final class Item extends EntMessageNano {
            private static volatile Item[] _emptyArray;
            public String fileName;
            public String token;

            public static Item[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Item[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public Item() {
                clear();
            }

            /**
             * Both strings go back to empty, so a parsed Item whose fileName or token was absent
             * holds "" rather than null.
             */
            public Item clear() {
                this.fileName = "";
                this.token = "";
                this.cachedSize = -1;
                return this;
            }

            /**
             * fileName is field 1 (tag 10) and token field 2 (tag 18), each omitted when empty.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.fileName != null && !this.fileName.equals("")) {
                    output.writeString(1, this.fileName);
                }
                if (this.token != null && !this.token.equals("")) {
                    output.writeString(2, this.token);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.fileName != null && !this.fileName.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.fileName);
                }
                if (this.token != null && !this.token.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.token);
                }
                return size;
            }

            /**
             * Called through readMessage from the reply's mergeFrom, which limits the input to
             * this item's bytes, so tag 0 here marks the end of the item, not of the reply.
             */
            @Override
            public Item mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            this.fileName = input.readString();
                            break;
                        case 18:
                            this.token = input.readString();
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

        private static volatile PGetBs2FileNameAndTokenResp[] _emptyArray;
        public static final int none = 0;
        /**
         * One above the request's min, matching getMinType below.
         */
        public static final int min = 2;
        public static final int max = 1899;
        // 0 = success
        public int code;
        /**
         * Empty after clear(), so a reply that leaves out field 2 reads back as "", not null.
         */
        public String message;
        // one file name and token per file, in the order cover, video
        public Item[] item;

        public static PGetBs2FileNameAndTokenResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PGetBs2FileNameAndTokenResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public PGetBs2FileNameAndTokenResp() {
            clear();
        }

        /**
         * item starts as the shared zero-length array, so item.length works on any cleared or
         * freshly parsed reply unless a caller sets item to null; mergeFrom builds a new array
         * instead of writing into the old one, so the shared array is never touched.
         */
        public PGetBs2FileNameAndTokenResp clear() {
            this.code = 0;
            this.message = "";
            this.item = Item.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes each non-null element of item as its own field-3 record (tag 26, length, body);
         * null slots are skipped, so {a, null, b} reads back as {a, b} and positions can shift.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (this.message != null && !this.message.equals("")) {
                output.writeString(2, this.message);
            }
            if (this.item != null && this.item.length > 0) {
                for (int i = 0; i < this.item.length; i++) {
                    Item element = this.item[i];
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
            if (this.message != null && !this.message.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.message);
            }
            if (this.item != null && this.item.length > 0) {
                for (int i = 0; i < this.item.length; i++) {
                    Item element = this.item[i];
                    if (element != null) {
                        // computeMessageSize counts the tag, the length varint and the element's
                        // own size, the same bytes writeMessage produces; the null test mirrors
                        // writeTo.
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            return size;
        }

        @Override
        public PGetBs2FileNameAndTokenResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // 8 = 1 << 3 | 0 is code as a varint; readInt32 keeps the low 32 bits, so a
                    // negative code sent as ten bytes still reads back negative.
                    case 8:
                        this.code = input.readInt32();
                        break;
                    case 18:
                        this.message = input.readString();
                        break;
                    // Repeated field 3. getRepeatedFieldArrayLength counts how many field-3
                    // records follow back to back, this one included, and returns to the current
                    // position, so the array grows once per run. Existing items are kept and the
                    // new ones appended: with one item held and three incoming, newArray has 4
                    // slots, slot 0 is copied and slots 1 to 3 are read.
                    case 26: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int i = this.item == null ? 0 : this.item.length;
                        Item[] newArray = new Item[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.item, 0, newArray, 0, i);
                        }
                        // Each item but the last reads its body and then the next tag, which the
                        // count says is another 26; the last is read after the loop without a tag
                        // read, so the outer loop's readTag fetches whatever comes next. With i =
                        // 1 and length 4, the loop reads slots 1 and 2 and the final read fills
                        // slot 3.
                        while (i < newArray.length - 1) {
                            newArray[i] = new Item();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            i++;
                        }
                        newArray[i] = new Item();
                        input.readMessage(newArray[i]);
                        // Swaps in the new array; the old one, possibly the shared empty array, is
                        // left unchanged.
                        this.item = newArray;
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
            return Uint32.toUInt(1899);
        }

        @Override
        public Uint32 getMinType() {
            return Uint32.toUInt(2);
        }
    }

    /**
     * Sends the metadata of a video whose files are stored.
     */
    public static final class PUploadVideoReq extends EntMessageNano {
        private static volatile PUploadVideoReq[] _emptyArray;
        public static final int none = 0;
        /**
         * This request's min; its reply uses 4.
         */
        public static final int min = 3;
        public static final int max = 1899;
        /**
         * The three sub-messages start null after clear(), and writeTo leaves a null one out
         * entirely, so a request without video has no field 1.
         */
        public Video video;
        public LocationInfo locationInfo;
        public MobileInfo mobileInfo;

        public static PUploadVideoReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PUploadVideoReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public PUploadVideoReq() {
            clear();
        }

        /**
         * Sets sub-messages to null rather than clearing them in place, so objects a caller
         * attached earlier are dropped, not reset.
         */
        public PUploadVideoReq clear() {
            this.video = null;
            this.locationInfo = null;
            this.mobileInfo = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * A non-null sub-message is always written, even when all its fields are defaults: an
         * empty Video still sends tag 10 and a zero length, 2 bytes, while a null one sends
         * nothing.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.video != null) {
                output.writeMessage(1, this.video);
            }
            if (this.locationInfo != null) {
                output.writeMessage(2, this.locationInfo);
            }
            if (this.mobileInfo != null) {
                output.writeMessage(3, this.mobileInfo);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.video != null) {
                // computeMessageSize asks the sub-message for its own size; together with the tag
                // and length prefix, this must match what writeMessage writes.
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.video);
            }
            if (this.locationInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.locationInfo);
            }
            if (this.mobileInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.mobileInfo);
            }
            return size;
        }

        /**
         * A sub-message field reuses the object already there: readMessage merges into an existing
         * video, so a second field-1 record, or parsing into a request that already had a Video,
         * overlays fields instead of replacing the object.
         */
        @Override
        public PUploadVideoReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (this.video == null) {
                            this.video = new Video();
                        }
                        // readMessage reads the length prefix, limits the input to that many bytes
                        // and runs Video.mergeFrom on them, so a Video parse cannot read past its
                        // own record.
                        input.readMessage(this.video);
                        break;
                    case 18:
                        if (this.locationInfo == null) {
                            this.locationInfo = new LocationInfo();
                        }
                        input.readMessage(this.locationInfo);
                        break;
                    case 26:
                        if (this.mobileInfo == null) {
                            this.mobileInfo = new MobileInfo();
                        }
                        input.readMessage(this.mobileInfo);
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
            return Uint32.toUInt(1899);
        }

        @Override
        public Uint32 getMinType() {
            return Uint32.toUInt(3);
        }
    }

    /**
     * code 0 is success; resid is the id of the published video.
     */
    public static final class PUploadVideoResp extends EntMessageNano {
        private static volatile PUploadVideoResp[] _emptyArray;
        public static final int none = 0;
        public static final int min = 4;
        public static final int max = 1899;
        /**
         * Stays 0 when the reply omits field 1, so a missing code reads the same as one sent as 0.
         */
        public int code;
        public String message;
        /**
         * A 64-bit field on the wire (int64, tag 24); like the ints, 0 is never written and an
         * absent resid reads back as 0.
         */
        public long resid;
        // review status of the video
        public int uploadedStatus;

        public static PUploadVideoResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PUploadVideoResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public PUploadVideoResp() {
            clear();
        }

        public PUploadVideoResp clear() {
            this.code = 0;
            this.message = "";
            this.resid = 0L;
            this.uploadedStatus = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (this.message != null && !this.message.equals("")) {
                output.writeString(2, this.message);
            }
            // resid is a long, and the int 0 is widened for the comparison, so any nonzero 64-bit
            // value, negative ones included, is written.
            if (this.resid != 0) {
                output.writeInt64(3, this.resid);
            }
            if (this.uploadedStatus != 0) {
                output.writeInt32(4, this.uploadedStatus);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            if (this.message != null && !this.message.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.message);
            }
            if (this.resid != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.resid);
            }
            if (this.uploadedStatus != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.uploadedStatus);
            }
            return size;
        }

        @Override
        public PUploadVideoResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                    case 24:
                        // readInt64 reads the whole varint into the long, so ids above the int
                        // range come through intact.
                        this.resid = input.readInt64();
                        break;
                    // 32 = 4 << 3 | 0 is uploadedStatus as a varint.
                    case 32:
                        this.uploadedStatus = input.readInt32();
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
            return Uint32.toUInt(1899);
        }

        @Override
        public Uint32 getMinType() {
            return Uint32.toUInt(4);
        }
    }

    /**
     * Reports that a video was published from this device.
     */
    public static final class PPublishReportReq extends EntMessageNano {
        private static volatile PPublishReportReq[] _emptyArray;
        public static final int none = 0;
        /**
         * getMinType below returns the same 5.
         */
        public static final int min = 5;
        public static final int max = 1899;
        public String videoid;
        /**
         * The MobileInfo type that PUploadVideoReq sends as field 3 is field 2 here; field numbers
         * belong to each message, not to the type.
         */
        public MobileInfo mobileInfo;

        public static PPublishReportReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PPublishReportReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public PPublishReportReq() {
            clear();
        }

        /**
         * Sets videoid back to empty and mobileInfo to null, so a cleared report writes no fields
         * of its own.
         */
        public PPublishReportReq clear() {
            this.videoid = "";
            this.mobileInfo = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * videoid goes out as tag 10 when non-empty and mobileInfo as tag 18 when non-null, in
         * that order.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.videoid != null && !this.videoid.equals("")) {
                output.writeString(1, this.videoid);
            }
            if (this.mobileInfo != null) {
                output.writeMessage(2, this.mobileInfo);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.videoid != null && !this.videoid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.videoid);
            }
            if (this.mobileInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.mobileInfo);
            }
            return size;
        }

        @Override
        public PPublishReportReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.videoid = input.readString();
                        break;
                    // Tag 18 here is field 2 as a message, while inside MobileInfo the same 18 is
                    // appVersion: a tag is read only against the message being parsed. An existing
                    // mobileInfo is merged into, as in PUploadVideoReq.
                    case 18:
                        if (this.mobileInfo == null) {
                            this.mobileInfo = new MobileInfo();
                        }
                        input.readMessage(this.mobileInfo);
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
            return Uint32.toUInt(1899);
        }

        /**
         * Must match min = 5.
         */
        @Override
        public Uint32 getMinType() {
            return Uint32.toUInt(5);
        }
    }

}
