// Stand-in for the closed GSLB HTTP DNS SDK (com.yy.gslbsdk): the event listener type; no events are sent.
package com.yy.gslbsdk;

public class GslbEvent {

    public interface GslbEventListener {
        void onMessage(String msg);
    }
}
