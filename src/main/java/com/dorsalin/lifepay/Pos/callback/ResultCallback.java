/*
 * Callback interface that reports a Boolean outcome for a task identified by an integer id.
 */
package com.dorsalin.lifepay.Pos.callback;

public interface ResultCallback {
    void onResult(int taskId, Boolean result);
}
