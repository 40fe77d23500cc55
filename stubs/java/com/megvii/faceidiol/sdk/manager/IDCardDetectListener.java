// Stand-in for the Megvii FaceID ID-card SDK (faceidiol, vendor AAR, not served), a vendor cloud: it reaches no
// server. Receives the result of one detection.
package com.megvii.faceidiol.sdk.manager;

public interface IDCardDetectListener {
    void onIdCardDetectFinish(IDCardResult result);
}
