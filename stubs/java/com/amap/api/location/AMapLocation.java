// Stand-in for AMap location (com.amap.api:location), a vendor location cloud: it reaches no server and hands on
// to Android's LocationManager. A fix, or an error code when none could be had.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";

    public AMapLocation(Location location) {
        super(location);
    }

    AMapLocation(String provider, int errorCode, String errorInfo) {
        super(provider);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /** Filled by AMap's reverse geocoding servers, which this stand-in does not reach. */
    public String getCountry() {
        return "";
    }

    /** Indoor floor, known only to AMap's servers. */
    public String getFloor() {
        return "";
    }
}
