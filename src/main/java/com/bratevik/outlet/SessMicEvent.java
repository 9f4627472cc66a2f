/*
 * Models mic queue events. All of them share module 1 and event type 10002 through ETSessMic. The
 * body's leading Uint32 gives the subtype, which ETSessMic stores and micEvtType returns. The
 * numbered subclasses add nothing, so they differ only by class, not by how they decode.
 */
package com.bratevik.outlet;

/**
 * 麦序事件 (module 1, type 10002). Body: Uint32 mic subtype (1-26, the number after each class);
 * nothing further is read.
 */
public class SessMicEvent {

    public static class ETSessMic extends SessEvent.ETSessBase {
        /**
         * It is 0 until unmarshall runs; only the first body value is taken, and any data after
         * the subtype is left unread.
         */
        protected int mMicEvtType;

        /**
         * Returns the subtype read from the body, or 0 before decoding.
         */
        public int micEvtType() {
            return mMicEvtType;
        }

        @Override
        public int eventType() {
            // Every subclass inherits this, so eventType alone cannot tell a mic change from a mic
            // kick; micEvtType has to be checked.
            return 10002;
        }

        @Override
        public void unmarshall(byte[] body) {
            super.unmarshall(body);
            // Stored without checking it against 1 to 26. A subclass's number is never compared
            // with the value read, so an ETSessMicAdd can hold subtype 6.
            mMicEvtType = popInt();
        }
    }

    // 1
    public static class ETSessMicChange extends ETSessMic {
    }

    // 2
    public static class ETSessMicAdd extends ETSessMic {
    }

    // 3
    public static class ETSessMicAddBatch extends ETSessMic {
    }

    // 4
    public static class ETSessMicSync extends ETSessMic {
    }

    // 5
    public static class ETSessMicDisable extends ETSessMic {
    }

    // 6
    public static class ETSessMicKick extends ETSessMic {
    }

    // 7
    public static class ETSessMicDoubleTime extends ETSessMic {
    }

    // 8
    public static class ETSessMicTurn extends ETSessMic {
    }

    // 9
    public static class ETSessMicTimeout extends ETSessMic {
    }

    // 10
    public static class ETSessMicLeave extends ETSessMic {
    }

    // 11
    public static class ETSessMicDrag extends ETSessMic {
    }

    // 12
    public static class ETSessMicMute extends ETSessMic {
    }

    // 13
    public static class ETSessMicKickAll extends ETSessMic {
    }

    // 14
    public static class ETSessMicMove extends ETSessMic {
    }

    // 15
    public static class ETSessMicMove2top extends ETSessMic {
    }

    // 16
    public static class ETSessMicUserMax extends ETSessMic {
    }

    // 17
    public static class ETSessMicMutiInvite extends ETSessMic {
    }

    // 18
    public static class ETSessMicReplyMutiInvi extends ETSessMic {
    }

    // 19
    public static class ETSessMicPush2MutiMic extends ETSessMic {
    }

    // 20
    public static class ETSessMicOverMutiMicLimit extends ETSessMic {
    }

    // 21
    public static class ETSessMicTopMutiMicLeave extends ETSessMic {
    }

    // 22
    public static class ETSessMicTimeChange extends ETSessMic {
    }

    // 23
    public static class ETSessMicOperaFailed extends ETSessMic {
    }

    // 24
    public static class ETSessMicAdd2TopFirst extends ETSessMic {
    }

    // 25
    public static class ETSessSetTopQueueTime extends ETSessMic {
    }

    // 26
    public static class ETSessMicAdd2ndQueueAndChorus extends ETSessMic {
    }
}
