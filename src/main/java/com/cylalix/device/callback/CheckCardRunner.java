/*
 * Runs on the Handler's thread and passes the poster's stored result and data to
 * onCheckCardResult.
 */
package com.cylalix.device.callback;

class CheckCardRunner implements Runnable
{

    final CheckCardPoster poster;

    CheckCardRunner(CheckCardPoster poster)
    {
        this.poster = poster;
    }

    @Override
    public void run()
    {
        poster.callback.onCheckCardResult(poster.result, poster.data);
    }
}
