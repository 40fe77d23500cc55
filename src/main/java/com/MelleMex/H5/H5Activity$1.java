/*
 * Runnable that loads its url into H5Activity's shared static webView when run.
 */
package com.MelleMex.H5;

class H5Activity$1 implements Runnable {

    String url;

    public void run() {
        H5Activity.webView.loadUrl(this.url);

    }
}
