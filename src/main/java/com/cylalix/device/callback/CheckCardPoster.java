/*
 * Carries a check-card result and its data to the Handler's thread: run() posts a CheckCardRunner,
 * which later calls onCheckCardResult there with the stored fields, so whoever calls run() never
 * invokes the callback directly.
 */
package com.cylalix.device.callback;

import android.os.Handler;

import com.welvevia.device.api.SwipeBasic;
import com.welvevia.device.api.SwipeICCCallback;

import java.util.Hashtable;

public class CheckCardPoster implements Runnable
{

    SwipeBasic.CheckCardResult result;
    Hashtable data;
    SwipeICCCallback callback;
    Handler handler;

    public CheckCardPoster(SwipeBasic.CheckCardResult result, Hashtable data, SwipeICCCallback callback, Handler handler)
    {
        this.result = result;
        this.data = data;
        this.callback = callback;
        this.handler = handler;
    }

    @Override
    public void run()
    {
        handler.post(new CheckCardRunner(this));
    }
}
