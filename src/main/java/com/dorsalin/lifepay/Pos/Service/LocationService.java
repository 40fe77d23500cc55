/*
 * Runs a started service that asks the AMap location client for a high-accuracy fix and keeps the
 * latest longitude and latitude in static fields. Each start command tears down any earlier
 * client, builds a new one wired to the listener below, configures it and starts it. The listener
 * overwrites the coordinates only when the error code is 0. Other code reads them through the
 * static getters, which return 0 until the first successful fix. Binding is not offered, and
 * onDestroy stops and destroys the client.
 */
package com.dorsalin.lifepay.Pos.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.MelleMex.Utils.Utils;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 获取定位服务
 */


public class LocationService extends Service {
    private AMapLocationClient locationClient; //声明AMapLocationClient类对象，定位发起端
    /**
     * Static so callers can read the coordinates through the getters without a service instance;
     * the listener writes them and the getters only read them.
     */
    private static double longitude = 0;
    private static double latitude = 0;

    // 声明定位回调监听器
    AMapLocationListener locationListener = new AMapLocationListener() {
        // 定位完成后返回定位结果数据
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation == null) { //判断返回结果对象是否存在
                Utils.logLong("LocationService", "amapLocation==null");
                return;
            }
            // Only error code 0 updates the stored coordinates; on any other code the previous
            // values, or 0 before the first fix, remain.
            if (aMapLocation.getErrorCode() == 0) { //判断是否存在错误码
                longitude = aMapLocation.getLongitude();
                latitude = aMapLocation.getLatitude();
                Utils.logLong("LocationService", "经度==" + aMapLocation.getLongitude() + "\n"
                        + "纬度==" + aMapLocation.getLatitude() + "\n"
                        + "国家==" + aMapLocation.getCountry() + "\n"
                        + "楼层==" + aMapLocation.getFloor());
            } else {
                Utils.logLong("LocationService", "ErrorCode==" + aMapLocation.getErrorCode() + ",ErrorInfo=" + aMapLocation.getErrorInfo());
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startLocation();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind; the service is driven only through start
        // commands.
        return null;
    }

    /**
     * 启动定位并设置定位参数
     */
    public void startLocation() {
        AMapLocationClientOption locationOption = null; //声明AMapLocationClientOption对象,用于设置定位参数
        // Releasing the earlier client first keeps repeated start commands from leaving more than
        // one client requesting locations.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        try {
            // If construction throws, locationClient stays null, so no location is requested.
            locationClient = new AMapLocationClient(getApplicationContext()); //初始化定位
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the constructor threw; the method returns without requesting a location.
        if (locationClient == null) {
            return;
        }

        locationClient.setLocationListener(locationListener);
        locationOption = new AMapLocationClientOption(); //初始化AMapLocationClientOption对象
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        locationOption.setOnceLocationLatest(true); //设置单次精确定位
        locationOption.setLocationCacheEnable(false); //关闭定位缓存
        locationOption.setInterval(180000); //设置定位间隔,单位毫秒,此处设置为3分钟
        locationClient.setLocationOption(locationOption); // 给定位客户端对象设置定位参数
        locationClient.stopLocation();//停止定位
        locationClient.startLocation(); //启动定位
    }

    public static double getLongitude() {
        return longitude;
    }

    public static double getLatitude() {
        return latitude;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != locationClient) {
            //销毁定位客户端，同时销毁本地定位服务。
            locationClient.stopLocation();//停止定位
            locationClient.onDestroy();
        }
    }
}
