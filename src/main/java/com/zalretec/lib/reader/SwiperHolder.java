/*
 * Keeps a single ReaderMarker reference in a volatile static field, starting as null.
 */
package com.zalretec.lib.reader;

import com.zalretec.lib.callback.ReaderMarker;

public class SwiperHolder implements ReaderMarker {

    private static volatile ReaderMarker listener = null;
}
