/*
 * Callback interface with a single no-argument completion notice that carries no result.
 */
package com.dorsalin.lifepay.Pos.callback;

public interface VoidCallback {
    void onDone();
}
