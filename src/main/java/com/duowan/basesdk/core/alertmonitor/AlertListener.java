/*
 * Callback that receives each alert event an AlertDispatcher forwards.
 */
package com.duowan.basesdk.core.alertmonitor;

public interface AlertListener {
    void onAlert(AlertEvent event);
}
