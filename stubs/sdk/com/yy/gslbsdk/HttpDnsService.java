// Stand-in for the closed GSLB HTTP DNS SDK (com.yy.gslbsdk): it resolves nothing, so callers fall back to the system resolver.
package com.yy.gslbsdk;

import android.content.Context;

import java.util.concurrent.Executor;

public class HttpDnsService {

    private static HttpDnsService instance;

    private HttpDnsService() {
    }

    public static synchronized HttpDnsService getService(Context context, String accountId, Executor executor, String deviceId) {
        if (instance == null) {
            instance = new HttpDnsService();
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
    }

    public void setGslbEventListener(GslbEvent.GslbEventListener listener) {
    }

    /**
     * Always an empty answer with the error code set.
     */
    public DnsResultInfo getIpsByHost(String host) {
        DnsResultInfo info = new DnsResultInfo();
        info.mErrorCode = DnsResultInfo.ERROR_NOT_AVAILABLE;
        return info;
    }
}
