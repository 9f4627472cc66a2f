/*
 * Builds and parses mobile packets. Each packet is a header followed by a raw body, and the header
 * holds a service id, a method id and a map from uint16 keys to string values. The header's helper
 * methods fill that map with well-known keys before it is marshalled. MobPacket writes the header
 * and then the body, and reads them back in the same order. The AppData entry doubles as a request
 * or sequence id, and a trailing "-T" marks it as not persistent.
 */
package com.garvato.core.ent.protos;

import android.annotation.SuppressLint;

import com.duowan.basesdk.prefs.AppPrefs;
import com.duowan.basesdk.util.GuidUtil;
import com.duowan.basesdk.util.StringUtils2;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.ByteStringable;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint16;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PMobcli {
    @SuppressLint({"UseSparseArrays"})
    public static class MobHead implements Marshallable {
        // On the wire, serviceId comes first, then methodId, then the params map; marshall and
        // unmarshall must keep that order.
        public Uint16 methodId = new Uint16(0);
        public Map<Uint16, String> params = new HashMap<>();
        public Uint16 serviceId = new Uint16(0);

        public enum PlatformEnum {
            Invalid_Platform,
            Android_Platform,
            IPhone_Platform,
            WPhone_Platform;

            /**
             * The wire value is the ordinal, so Android_Platform sends 1, and reordering the
             * constants would change every value sent.
             */
            public int getValue() {
                return ordinal();
            }

            public static PlatformEnum getPlatformEnum(int source) {
                // Out-of-range input is clamped rather than rejected: -3 maps to index 0
                // (Invalid_Platform), and 9 maps to index 3 (WPhone_Platform).
                return values()[Math.min(Math.max(0, source), values().length - 1)];
            }
        }

        public enum KeyEnum {
            Invalid_Key(0),
            Subcid_Key(1),
            Platform_Key(2),
            Deviceid_Key(3),
            LoginType_Key(4),
            AppData_Key(5),
            Version_Key(6),
            Tag_MobileActName_key(7),
            Tag_MobileAct_id(8),
            Tag_MobileJsonp_key(9),
            Tag_ContentType_key(10),
            Tag_Anchor_uid(20),
            Tag_Pts(21),
            TestEnv_ToIpPort_Key(60001),
            TestEnv_ToNameGroup_Key(60003),
            Hdid_Key(65011),
            AppID_Key(65012);
            
            /**
             * This is the numeric map key that putEntry and getEntry wrap in a Uint16, so every
             * value must fit in 16 bits; the largest, 65012, does.
             */
            private int value = 0;

            private KeyEnum(int value) {
                this.value = value;
            }

            public int getValue() {
                return this.value;
            }
        }

        @Override
        public void marshall(Pack pk) {
            pk.push(this.serviceId).push(this.methodId);
            MarshalContainer.marshalMapUint16String(pk, this.params);
        }

        @Override
        public void unmarshall(Unpack up) {
            this.serviceId = up.popUint16();
            this.methodId = up.popUint16();
            UnmarshalContainer.unmarshalMapUint16String(up, this.params);
        }

        public void putSubcid(long subcid) {
            putEntry(KeyEnum.Subcid_Key.getValue(), String.valueOf(subcid));
        }

        public void putPlatform() {
            putIntEntry(KeyEnum.Platform_Key.getValue(), PlatformEnum.Android_Platform.getValue());
        }

        public void putDeviceId() {
            putEntry(KeyEnum.Deviceid_Key.getValue(), GuidUtil.getGuid());
        }

        public void putContentType() {
            putEntry(KeyEnum.Tag_ContentType_key.getValue(), "protobuf");
        }

        public void putNameGroup(String name, int group) {
            putEntry(KeyEnum.TestEnv_ToNameGroup_Key.getValue(), name + ":" + group);
        }

        public long getAnchorUid() {
            // Reads key 20 as text; when the entry is missing, a null is handed to
            // StringUtils2.parseLong.
            return StringUtils2.parseLong(getEntry(KeyEnum.Tag_Anchor_uid.getValue()));
        }

        public long getPts() {
            return StringUtils2.parseLong(getEntry(KeyEnum.Tag_Pts.getValue()));
        }

        public void putEntry(int key, String value) {
            // A later put with the same key replaces the earlier value, because params is a
            // HashMap.
            this.params.put(new Uint16(key), value);
        }

        public void putIntEntry(int key, int value) {
            putEntry(key, String.valueOf(value));
        }

        public String getEntry(int key) {
            // The lookup builds a fresh Uint16, so it finds an entry only if Uint16 compares by
            // value.
            return this.params.get(new Uint16(key));
        }

        public void putAppData(String value) {
            // A null value is skipped, so any AppData entry already present is kept rather than
            // cleared.
            if (value != null) {
                putEntry(KeyEnum.AppData_Key.getValue(), value);
            }
        }

        // The request id travels as AppData; these are its other names at the call sites.
        public void setRequestId(String requestId) {
            putAppData(requestId);
        }

        public void setSeqId(String seqId) {
            putAppData(seqId);
        }

        public void putAppDataUuid(boolean isPrsistent) {
            // A random UUID has 36 characters; for a non-persistent packet "-T" is appended,
            // giving 38.
            StringBuilder sb = new StringBuilder(UUID.randomUUID().toString());
            if (!isPrsistent) {
                sb.append("-T");
            }
            putEntry(KeyEnum.AppData_Key.getValue(), sb.toString());
        }

        public boolean isPersistent() {
            // Call this only after AppData is set, since getAppData returns null for a missing
            // entry. Any AppData without the "-T" suffix counts as persistent, including ids set
            // through setRequestId or setSeqId.
            return !getAppData().endsWith("-T");
        }

        public String getAppData() {
            return getEntry(KeyEnum.AppData_Key.getValue());
        }

        public void putVersion() {
            putEntry(KeyEnum.Version_Key.getValue(), VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext()).getVersionNameWithoutSnapshot());
        }

        public void putHdid() {
            putEntry(KeyEnum.Hdid_Key.getValue(), AppPrefs.getInstance().getRawString("HIIDO_HDID_PREF_KEY"));
        }

        public void putAppId() {
            putEntry(KeyEnum.AppID_Key.getValue(), "yym115and");
        }
    }

    public static class MobPacket implements ByteStringable {
        /**
         * The body starts as an empty array, so a packet built without a body still marshals.
         */
        public byte[] body = new byte[0];
        public MobHead header = new MobHead();

        @Override
        public void toString(ByteString byteString) {
            Pack pk = new Pack();
            this.header.marshall(pk);
            // The body is pushed after the header, which matches the order unString reads them in.
            pk.push(this.body);
            byteString.setBytes(pk.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {
            byte[] data = byteString.getBytes();
            Unpack up = new Unpack(data);
            this.header.unmarshall(up);
            this.body = up.popBytes();
            // An empty body with bytes left over means the body carries a 32-bit length prefix
            if (this.body.length == 0 && up.size() > 0) {
                try {
                    this.body = up.popBytesUint32();
                } catch (Throwable th) {
                    // The message names the uri as serviceId.methodId (for example "12.3") and
                    // dumps the whole packet. The error is rethrown so that the caller sees the
                    // failure.
                    String message = "popBytesUint32 error, uri=" + this.header.serviceId.intValue() + "." + this.header.methodId.intValue() + " ," + "fullPacket=" + Arrays.toString(data);
                    MLog.error("PMobcli", message);
                    throw new RuntimeException(message, th);
                }
            }
        }
    }
}
