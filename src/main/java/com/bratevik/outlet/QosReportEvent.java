/*
 * Declares the QoS report event of module 7. It reads no body, so its module and event type are
 * all that identify it.
 */
package com.bratevik.outlet;

import com.bratevik.base.EventMessage;

/**
 * QoS 上报事件 (module 7). Type 1 ETQosReportData carries the 10-byte header only; YYHandlerMgr
 * posts it as message 40001.
 */
public class QosReportEvent {

    public static class ETQosReportData extends EventMessage {
        @Override
        public int modType() {
            return 7;
        }

        @Override
        public int eventType() {
            return 1;
        }
    }
}
