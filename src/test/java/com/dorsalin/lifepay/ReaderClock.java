package com.dorsalin.lifepay;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.util.concurrent.locks.LockSupport;

/**
 * Robolectric's SystemClock.sleep only moves the fake clock; the DL SDK's threads poll with it, so the
 * app's 30 s bind timer would run out at once. Off the main thread a reader's sleep takes real time.
 * Tests that drive a reader name it in their @Config shadows.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class ReaderClock extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long millis) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ShadowPausedSystemClock.sleep(millis);
        } else {
            LockSupport.parkNanos(millis * 1000000L);
        }
    }
}
