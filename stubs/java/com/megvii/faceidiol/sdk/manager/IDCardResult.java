// Stand-in for the Megvii FaceID ID-card SDK (faceidiol, vendor AAR, not served), a vendor cloud: it reaches no
// server. The result of one detection; no card info when no card was read.
package com.megvii.faceidiol.sdk.manager;

public class IDCardResult {

    private final IDCardInfo idCardInfo;

    IDCardResult(IDCardInfo idCardInfo) {
        this.idCardInfo = idCardInfo;
    }

    public IDCardInfo getIdCardInfo() {
        return idCardInfo;
    }
}
