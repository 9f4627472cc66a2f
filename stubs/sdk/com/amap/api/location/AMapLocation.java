// Stand-in for the closed AMap location SDK (com.amap.api.location): it never gets a fix and reports an error, so callers fall back to the system location provider.
package com.amap.api.location;

import android.location.Location;

/**
 * A location result. This stand-in only makes failed ones: error code set, no coordinates, every
 * address part "".
 */
public class AMapLocation extends Location {

    /** The location service could not be reached. */
    public static final int ERROR_CODE_FAILURE_INIT = 9;

    private int errorCode = 0;
    private String errorInfo = "";
    private String locationDetail = "";
    private int locationType = 0;

    public AMapLocation(String provider) {
        super(provider);
    }

    static AMapLocation failure(int errorCode, String errorInfo) {
        AMapLocation location = new AMapLocation("lbs");
        location.errorCode = errorCode;
        location.errorInfo = errorInfo;
        location.locationDetail = errorInfo;
        location.setTime(System.currentTimeMillis());
        return location;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getLocationDetail() {
        return locationDetail;
    }

    /**
     * This stub always returns 0. AMap reports which source produced the fix.
     */
    public int getLocationType() {
        return locationType;
    }

    /**
     * This stub always returns "". AMap fills the address fields from reverse geocoding when an
     * address was requested.
     */
    public String getAddress() {
        return "";
    }

    public String getCountry() {
        return "";
    }

    public String getProvince() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getDistrict() {
        return "";
    }

    public String getStreet() {
        return "";
    }

    public String getAoiName() {
        return "";
    }

    public String getPoiName() {
        return "";
    }
}
