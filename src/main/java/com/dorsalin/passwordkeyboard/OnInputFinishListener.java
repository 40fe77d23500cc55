/*
 * Callback that receives the six entered password digits joined as one string.
 */
package com.dorsalin.passwordkeyboard;

public interface OnInputFinishListener {
    void onInputFinished(String strPassword);
}
