// Stand-in for AMap location (com.amap.api:location), a vendor location cloud: it reaches no server and hands on
// to Android's LocationManager. The client: the mode picks the providers (GPS, network), the option's interval and single-fix setting go to
// LocationManager.requestLocationUpdates, and a missing permission is reported as error 12.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class AMapLocationClient {

    private static boolean privacyShown;
    private static boolean privacyAgreed;

    private final LocationManager locationManager;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    private final LocationListener systemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Stops at the first fix any enabled provider delivers, whereas the SDK's
            // onceLocationLatest waits a few seconds for its most accurate fix.
            if (option.onceLocationLatest) {
                stopLocation();
            }
            if (listener != null) {
                listener.onLocationChanged(new AMapLocation(location));
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    /** Throws, as the SDK does, until the privacy notice was shown and agreed to. */
    public AMapLocationClient(Context context) throws Exception {
        if (!privacyShown || !privacyAgreed) {
            throw new Exception("AMap privacy notice not shown or not agreed");
        }
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        try {
            for (String provider : locationManager.getProviders(true)) {
                boolean gps = LocationManager.GPS_PROVIDER.equals(provider);
                boolean network = LocationManager.NETWORK_PROVIDER.equals(provider);
                AMapLocationClientOption.AMapLocationMode mode = option.locationMode;
                if ((gps && mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving)
                        || (network && mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors)) {
                    // The option's locationCacheEnable is never read here, so cached fixes are
                    // neither used nor refused.
                    locationManager.requestLocationUpdates(provider, option.interval, 0, systemListener, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            if (listener != null) {
                listener.onLocationChanged(new AMapLocation(LocationManager.GPS_PROVIDER,
                        AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, e.getMessage()));
            }
        }
    }

    public void stopLocation() {
        locationManager.removeUpdates(systemListener);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
