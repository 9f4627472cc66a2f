/*
 * Forwards each alert event to the shared static listener if one is set; otherwise the event is
 * dropped.
 */
package com.duowan.basesdk.core.alertmonitor;

public class AlertDispatcher {
    private static AlertListener listener;

    public void dispatch(AlertEvent event) {
        if (listener != null) {
            listener.onAlert(event);
        }
    }
}
