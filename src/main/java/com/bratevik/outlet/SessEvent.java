/*
 * Decodes channel session events. Every nested class reports module 1 through ETSessBase and its
 * own event type. Only the join, folder change and move classes override unmarshall to pop body
 * fields after the base has run. The remaining classes add no fields, so for them only the type
 * tells what happened. getMessageIdByEventId is this module's message lookup and yields 0 for
 * every id.
 */
package com.bratevik.outlet;

import com.bratevik.base.EventMessage;

/**
 * 频道会话事件 (module 1). The native data of an event is the 10-byte header (int length, int uri,
 * short result) and the body below, in BaseMarshallable's layout; events not listed carry the
 * header only. Mic events (type 10002) are in SessMicEvent.
 * <pre>
 * type   event              body
 *    39  ETChangeFolderRes  Uint32 result (200 ok), Uint64 sub sid
 * 10001  ETSessJoinRes      boolean success, Uint64 root sid, Uint64 asid, Uint64 sub sid
 * 10014  ETSessTuoRen       Uint64 sub sid moved to
 * </pre>
 * No session event is posted to the UI thread.
 */
public class SessEvent {

    /**
     * Returns 0 for every id, including the decoded ones; SvcEvent uses 0 for events that get no
     * message.
     */
    public static int getMessageIdByEventId(int eventId) {
        return 0;
    }

    /**
     * Parent of every session event, including SessMicEvent.ETSessMic, so changing the module here
     * changes it for all of them.
     */
    public static class ETSessBase extends EventMessage {
        @Override
        public int modType() {
            return 1;
        }
    }

    /**
     * Answer to SessRequest.SessJoinReq; the four fields stay false and 0 until unmarshall runs.
     */
    public static class ETSessJoinRes extends ETSessBase {
        public boolean mSuccess;
        public long mRootSid;
        public long mAsid;
        public long mSubSid;

        @Override
        public int eventType() {
            return 10001;
        }

        @Override
        public void unmarshall(byte[] body) {
            super.unmarshall(body);
            // Pops follow the body table: a boolean, then three Uint64 ids. Swapping two of them
            // would silently exchange the root, asid and sub sid values.
            mSuccess = popBool();
            mRootSid = popInt64();
            mAsid = popInt64();
            mSubSid = popInt64();
        }
    }

    /**
     * Answer to a folder change, holding its result and the target sub sid.
     */
    public static class ETChangeFolderRes extends ETSessBase {
        public int mRes;
        public long mSid;

        @Override
        public int eventType() {
            return 39;
        }

        @Override
        public void unmarshall(byte[] body) {
            super.unmarshall(body);
            // Stored as read, so 200 means ok and any other value, including 0, is not ok.
            mRes = popInt();
            mSid = popInt64();
        }
    }

    public static class ETSessTuoRen extends ETSessBase {
        public long pid;

        @Override
        public int eventType() {
            return 10014;
        }

        @Override
        public void unmarshall(byte[] body) {
            super.unmarshall(body);
            // Only one Uint64 is read; the field named pid holds the sub sid from the body.
            pid = popInt64();
        }
    }

    /**
     * Type 3 is also used by ETStatus in module 3, so matching an event needs both modType and
     * eventType, not the type alone.
     */
    public static class ETSessOnText extends ETSessBase {
        @Override
        public int eventType() {
            return 3;
        }
    }

    /**
     * Header-only like the classes that follow: there is no unmarshall override, so no body value
     * is decoded.
     */
    public static class ETTextChatSvcResultRes extends ETSessBase {
        @Override
        public int eventType() {
            return 10030;
        }
    }

    public static class ETSessOnlineCount extends ETSessBase {
        @Override
        public int eventType() {
            return 10006;
        }
    }

    public static class ETGetChInfoKeyVal extends ETSessBase {
        @Override
        public int eventType() {
            return 10011;
        }
    }

    public static class ETSessUInfo extends ETSessBase {
        @Override
        public int eventType() {
            return 10012;
        }
    }

    public static class ETSessUInfoPage extends ETSessBase {
        @Override
        public int eventType() {
            return 10013;
        }
    }

    public static class ETSessPInfoChanged extends ETSessBase {
        @Override
        public int eventType() {
            return 10032;
        }
    }

    public static class ETGetSubChInfoKeyVal extends ETSessBase {
        @Override
        public int eventType() {
            return 10015;
        }
    }

    /**
     * Kick events 10016 to 10018 decode no body here, so who was kicked and why cannot be read
     * from these objects.
     */
    public static class ETSessKickoff extends ETSessBase {
        @Override
        public int eventType() {
            return 10016;
        }
    }

    public static class ETSessMultiKick extends ETSessBase {
        @Override
        public int eventType() {
            return 10017;
        }
    }

    public static class ETSessMultiKickNtf extends ETSessBase {
        @Override
        public int eventType() {
            return 10018;
        }
    }

    public static class ETSessProtoPacket extends ETSessBase {
        @Override
        public int eventType() {
            return 10031;
        }
    }

    /**
     * Types 10040 to 10066 run without gaps across the following classes. A new event needs a
     * number not already used in this module, including 10002 from SessMicEvent.
     */
    public static class ETSessUserChatCtrl extends ETSessBase {
        @Override
        public int eventType() {
            return 10040;
        }
    }

    public static class ETSessDisableVoiceText extends ETSessBase {
        @Override
        public int eventType() {
            return 10041;
        }
    }

    public static class ETSessSetChannelText extends ETSessBase {
        @Override
        public int eventType() {
            return 10042;
        }
    }

    public static class ETSessSetUserSpeakable extends ETSessBase {
        @Override
        public int eventType() {
            return 10043;
        }
    }

    public static class ETSessUpdateChanelMember extends ETSessBase {
        @Override
        public int eventType() {
            return 10044;
        }
    }

    public static class ETSessChannelRolers extends ETSessBase {
        @Override
        public int eventType() {
            return 10045;
        }
    }

    public static class ETOneChatText extends ETSessBase {
        @Override
        public int eventType() {
            return 10046;
        }
    }

    public static class ETOneChatAuth extends ETSessBase {
        @Override
        public int eventType() {
            return 10047;
        }
    }

    public static class ETAdminList extends ETSessBase {
        @Override
        public int eventType() {
            return 10048;
        }
    }

    /**
     * Classes without the ET prefix still extend ETSessBase and behave the same way.
     */
    public static class EUpdateChInfo extends ETSessBase {
        @Override
        public int eventType() {
            return 10049;
        }
    }

    public static class EKickToSubChannel extends ETSessBase {
        @Override
        public int eventType() {
            return 10050;
        }
    }

    public static class EKickOffChannel extends ETSessBase {
        @Override
        public int eventType() {
            return 10051;
        }
    }

    public static class ERequestOperRes extends ETSessBase {
        @Override
        public int eventType() {
            return 10052;
        }
    }

    public static class ERecvImg extends ETSessBase {
        @Override
        public int eventType() {
            return 10053;
        }
    }

    public static class ETPushOnlineUser extends ETSessBase {
        @Override
        public int eventType() {
            return 10054;
        }
    }

    /**
     * The add and remove sub-channel events use the adjacent types 10055 and 10056 and read no
     * body.
     */
    public static class ETAddSubChannel extends ETSessBase {
        @Override
        public int eventType() {
            return 10055;
        }
    }

    public static class ETRemoveSubChannel extends ETSessBase {
        @Override
        public int eventType() {
            return 10056;
        }
    }

    public static class ETPushChannelAdmin extends ETSessBase {
        @Override
        public int eventType() {
            return 10057;
        }
    }

    public static class ETSubChAdminList extends ETSessBase {
        @Override
        public int eventType() {
            return 10058;
        }
    }

    public static class ETGetSubChannelDisableInfoRes extends ETSessBase {
        @Override
        public int eventType() {
            return 10059;
        }
    }

    /**
     * The permission query result and the update push (10060, 10061) likewise expose no decoded
     * permission fields.
     */
    public static class ETSessGetUserPermRes extends ETSessBase {
        @Override
        public int eventType() {
            return 10060;
        }
    }

    public static class ETSessUpdateUserPerm extends ETSessBase {
        @Override
        public int eventType() {
            return 10061;
        }
    }

    public static class ETSessCommonAuthUnicast extends ETSessBase {
        @Override
        public int eventType() {
            return 10062;
        }
    }

    public static class ETSessSetKeyActive extends ETSessBase {
        @Override
        public int eventType() {
            return 10063;
        }
    }

    /**
     * Room key active state, paired with 10063 above; neither class reads a body.
     */
    public static class ETSessSetRoomKeyActive extends ETSessBase {
        @Override
        public int eventType() {
            return 10064;
        }
    }

    /**
     * Sub-channel user push; this class decodes no user list.
     */
    public static class ETSessPushSubChannelUser extends ETSessBase {
        @Override
        public int eventType() {
            return 10065;
        }
    }

    public static class ETSessBroApplyGuild extends ETSessBase {
        @Override
        public int eventType() {
            return 10066;
        }
    }

    /**
     * Type 41 sits with 39 and 3 below the 10000 range; like the others, it is identified only by
     * module 1 and this number.
     */
    public static class ETSessHistoryTextChatRes extends ETSessBase {
        @Override
        public int eventType() {
            return 41;
        }
    }
}
