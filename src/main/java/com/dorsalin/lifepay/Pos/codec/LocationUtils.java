/*
 * Checks whether GPS or network location is on, and when neither is, shows a toast and opens the
 * system location settings.
 */
package com.dorsalin.lifepay.Pos.codec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.MelleMex.Utils.Utils;
import com.dorsalin.lifepay.R;

/**
 * 定位服务检查 (蓝牙搜索需要打开定位)
 */
public class LocationUtils {

    /**
     * 定位已打开返回 true; 否则提示并打开定位设置页, 返回 false
     */
    public static boolean checkLocationEnabled(Activity activity) {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // A null LocationManager counts as disabled. The false result is returned right after the
        // settings screen starts, so it does not reflect any change the user then makes.
        if (locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
            return true;
        }
        Utils.showToast(activity.getResources().getString(R.string.need_location_permission), activity);
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        return false;
    }
}
