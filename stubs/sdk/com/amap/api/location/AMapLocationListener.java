// Stand-in for the closed AMap location SDK (com.amap.api.location): it never gets a fix and reports an error, so callers fall back to the system location provider.
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
