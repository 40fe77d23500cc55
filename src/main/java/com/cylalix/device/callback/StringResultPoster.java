/*
 * Moves a string to the Handler's thread: run() posts a StringResultRunner, which always delivers
 * it as a device ID through onDeviceId.
 */
package com.cylalix.device.callback;

import android.os.Handler;

import com.welvevia.device.api.SwipeICCCallback;

public class StringResultPoster implements Runnable
{

    String data;
    SwipeICCCallback callback;
    Handler handler;

    public StringResultPoster(String data, SwipeICCCallback callback, Handler handler)
    {
        this.data = data;
        this.callback = callback;
        this.handler = handler;
    }

    @Override
    public void run()
    {
        handler.post(new StringResultRunner(this));
    }
}
