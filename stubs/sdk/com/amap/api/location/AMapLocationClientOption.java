// Stand-in for the closed AMap location SDK (com.amap.api.location): it never gets a fix and reports an error, so callers fall back to the system location provider.
package com.amap.api.location;

/**
 * Options change nothing: no fix is ever made.
 */
public class AMapLocationClientOption {

    /**
     * This stub has only Battery_Saving. AMap's enum also has high-accuracy and device-sensors
     * modes.
     */
    public enum AMapLocationMode {
        Battery_Saving
    }

    public void setLocationMode(AMapLocationMode locationMode) {
    }

    public void setOnceLocation(boolean onceLocation) {
    }

    public void setOnceLocationLatest(boolean onceLocationLatest) {
    }

    public void setInterval(long interval) {
    }

    public void setNeedAddress(boolean needAddress) {
    }

    public void setWifiActiveScan(boolean wifiActiveScan) {
    }

    public void setMockEnable(boolean mockEnable) {
    }

    public void setHttpTimeOut(long httpTimeOut) {
    }

    public void setLocationCacheEnable(boolean locationCacheEnable) {
    }
}
