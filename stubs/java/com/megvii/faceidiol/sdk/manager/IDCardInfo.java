// Stand-in for the Megvii FaceID ID-card SDK (faceidiol, vendor AAR, not served), a vendor cloud: it reaches no
// server. What was read from the card's front side.
package com.megvii.faceidiol.sdk.manager;

public class IDCardInfo {

    private final byte[] imageFrontside;
    private final IDCardItem name;
    private final IDCardItem idcardNumber;

    IDCardInfo(byte[] imageFrontside, String name, String idcardNumber) {
        this.imageFrontside = imageFrontside;
        this.name = new IDCardItem(name);
        this.idcardNumber = new IDCardItem(idcardNumber);
    }

    public byte[] getImageFrontside() {
        return imageFrontside;
    }

    public IDCardItem getName() {
        return name;
    }

    public IDCardItem getIdcardNumber() {
        return idcardNumber;
    }
}
