// Stand-in for AMap location (com.amap.api:location), a vendor location cloud: it reaches no server and hands on
// to Android's LocationManager. Receives the fixes.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
