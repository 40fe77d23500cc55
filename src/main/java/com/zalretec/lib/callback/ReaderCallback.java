/*
 * Events a card reader reports: connection, card data, PIN, device info, status and errors.
 * CardReaderManager's implementation turns each one into a SwipeICCCallback call, except onCancel
 * and onFinish, which it leaves empty.
 */
package com.zalretec.lib.callback;

import java.util.Map;

public interface ReaderCallback {

    void onStart();

    void onStop();

    void onSwipeData(String sn);

    void onDeviceInfo(Map<String, String> deviceInfo);

    void onPinInput(String pinBlock);

    void onPowerState(boolean state);

    void onSignResult(boolean state);

    void onError(String code, String msg);

    void onEmptyCard();

    void onStatus(String message);

    void onWaitForCard();

    void onCancel();

    void onNotify(String sn);

    void onFinish();

    void onCardData(Map<String, String> cardInfo);

    void onClose();
}
