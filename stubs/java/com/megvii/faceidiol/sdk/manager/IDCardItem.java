// Stand-in for the Megvii FaceID ID-card SDK (faceidiol, vendor AAR, not served), a vendor cloud: it reaches no
// server. One text field read from the card.
package com.megvii.faceidiol.sdk.manager;

public class IDCardItem {

    private final String text;

    IDCardItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
