/*
 * Runs on the Handler's thread and passes the stored result and PIN to onPinResult.
 */
package com.cylalix.device.callback;

class PinResultRunner implements Runnable
{

    final PinResultPoster poster;

    PinResultRunner(PinResultPoster poster)
    {
        this.poster = poster;
    }

    @Override
    public void run()
    {
        poster.callback.onPinResult(poster.result, poster.pin);
    }
}
