/*
 * Moves a PIN result and its PIN string to the Handler's thread: run() posts a PinResultRunner,
 * which later calls onPinResult with both stored values; the fields are package-private so that
 * runner can read them.
 */
package com.cylalix.device.callback;

import android.os.Handler;

import com.welvevia.device.api.SwipeBasic;
import com.welvevia.device.api.SwipeICCCallback;

public class PinResultPoster implements Runnable
{

    SwipeBasic.PINResult result;
    String pin;
    SwipeICCCallback callback;
    Handler handler;

    public PinResultPoster(SwipeBasic.PINResult result, String pin, SwipeICCCallback callback, Handler handler)
    {
        this.result = result;
        this.pin = pin;
        this.callback = callback;
        this.handler = handler;
    }

    @Override
    public void run()
    {
        handler.post(new PinResultRunner(this));
    }
}
