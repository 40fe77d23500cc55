/*
 * Moves device-info data to the Handler's thread: run() posts a DeviceInfoRunner, which then calls
 * onDeviceInfo with the stored table, so the callback runs on the thread behind that Handler.
 */
package com.cylalix.device.callback;

import android.os.Handler;

import com.welvevia.device.api.SwipeICCCallback;

import java.util.Hashtable;

public class DeviceInfoPoster implements Runnable
{

    Hashtable data;
    SwipeICCCallback callback;
    Handler handler;

    public DeviceInfoPoster(Hashtable data, SwipeICCCallback callback, Handler handler)
    {
        this.data = data;
        this.callback = callback;
        this.handler = handler;
    }

    @Override
    public void run()
    {
        handler.post(new DeviceInfoRunner(this));
    }
}
