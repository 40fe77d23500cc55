/*
 * Runs on the Handler's thread and passes the poster's stored string to onDeviceId.
 */
package com.cylalix.device.callback;

class StringResultRunner implements Runnable
{

    final StringResultPoster poster;

    StringResultRunner(StringResultPoster poster)
    {
        this.poster = poster;
    }

    @Override
    public void run()
    {
        poster.callback.onDeviceId(poster.data);
    }
}
