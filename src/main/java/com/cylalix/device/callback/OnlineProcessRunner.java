/*
 * Runs on the Handler's thread and hands the poster's stored table to onOnlineProcess.
 */
package com.cylalix.device.callback;

class OnlineProcessRunner implements Runnable
{

    final OnlineProcessPoster poster;

    OnlineProcessRunner(OnlineProcessPoster poster)
    {
        this.poster = poster;
    }

    @Override
    public void run()
    {
        poster.callback.onOnlineProcess(poster.data);
    }
}
