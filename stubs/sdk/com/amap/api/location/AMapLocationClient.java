// Stand-in for the closed AMap location SDK (com.amap.api.location): it never gets a fix and reports an error, so callers fall back to the system location provider.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Each startLocation posts one failed AMapLocation (error code
 * AMapLocation.ERROR_CODE_FAILURE_INIT) to the listener on the main thread.
 */
public class AMapLocationClient {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Changes nothing. */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    /**
     * AMap's client keeps locating according to the option, either once or at each interval. This
     * stub posts one failed result per call and ignores every option.
     */
    public void startLocation() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AMapLocationListener l = listener;
                if (l != null) {
                    l.onLocationChanged(AMapLocation.failure(AMapLocation.ERROR_CODE_FAILURE_INIT,
                            "AMap location is not available in this build"));
                }
            }
        });
    }

    /** Nothing is running. */
    public void stopLocation() {
    }
}
