/*
 * Runs on the Handler's thread and hands the poster's stored table to onDeviceInfo.
 */
package com.cylalix.device.callback;

class DeviceInfoRunner implements Runnable
{

    final DeviceInfoPoster poster;

    DeviceInfoRunner(DeviceInfoPoster poster)
    {
        this.poster = poster;
    }

    @Override
    public void run()
    {
        poster.callback.onDeviceInfo(poster.data);
    }
}
