/*
 * Decodes the report module's native events. Each nested class fixes module 3 through ETReportBase
 * and has its own event type. Its unmarshall lets the base run first, then pops its body fields in
 * table order. getMessageIdByEventId turns an event type into the message id used for the UI.
 */
package com.bratevik.outlet;

import com.bratevik.base.EventMessage;

/**
 * 上报模块事件 (module 3). The native data of an event is the 10-byte header (int length, int uri,
 * short result) and the body below, in BaseMarshallable's layout; the UI message is 30000 + type.
 * <pre>
 * type  event                 body
 *  1    ETCrashSig            Uint32 signal
 *  2    ETWriteLog            msg string
 *  3    ETStatus              Uint32 link status (0 disconnected, 1 connecting, 2 connected,
 *                             3 logged in, 4 reconnecting, 5 logged in again, 6 error)
 *  4    ETReportTimeout       -
 *  5    ETReportHttpData      boolean isPost, url bytes, data bytes, content bytes
 *  6    ETReportLinkNotReady  -
 * </pre>
 */
public class ReportEvent {

    /**
     * A plain offset with no range check: ETStatus (type 3) maps to 30003, and any id, even an
     * unlisted one, yields 30000 plus that id.
     */
    public static int getMessageIdByEventId(int eventId) {
        return 30000 + eventId;
    }

    public static class ETReportBase extends EventMessage {
        @Override
        public int modType() {
            return 3;
        }
    }

    public static class ETCrashSig extends ETReportBase {
        public int signal;

        @Override
        public int eventType() {
            return 1;
        }

        @Override
        public void unmarshall(byte[] body) {
            // The base call comes first so the pop below reads the body rather than the header.
            super.unmarshall(body);
            signal = popInt();
        }

        /**
         * Alias spelled with a single l that only forwards to unmarshall, so both spellings decode
         * the same way.
         */
        public void unmarshal(byte[] body) {
            unmarshall(body);
        }
    }

    public static class ETWriteLog extends ETReportBase {
        public String msg;

        @Override
        public int eventType() {
            return 2;
        }

        @Override
        public void unmarshall(byte[] body) {
            super.unmarshall(body);
            msg = popString();
        }
    }

    public static class ETStatus extends ETReportBase {
        public int status;

        @Override
        public int eventType() {
            return 3;
        }

        @Override
        public void unmarshall(byte[] body) {
            super.unmarshall(body);
            // Kept as the raw number; values outside 0 to 6 are stored without any check.
            status = popInt();
        }

        public void unmarshal(byte[] body) {
            unmarshall(body);
        }
    }

    public static class ETReportTimeout extends ETReportBase {
        @Override
        public int eventType() {
            return 4;
        }
    }

    public static class ETReportHttpData extends ETReportBase {
        public boolean isPost;
        public byte[] url;
        public byte[] data;
        public byte[] content;

        @Override
        public int eventType() {
            return 5;
        }

        @Override
        public void unmarshall(byte[] body) {
            super.unmarshall(body);
            // Read in the order boolean, url, data, content; the three byte fields stay null until
            // an event is decoded.
            isPost = popBool();
            url = popBytes();
            data = popBytes();
            content = popBytes();
        }
    }

    public static class ETReportLinkNotReady extends ETReportBase {
        @Override
        public int eventType() {
            return 6;
        }
    }
}
