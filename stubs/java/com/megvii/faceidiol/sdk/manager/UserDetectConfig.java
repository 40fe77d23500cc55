// Stand-in for the Megvii FaceID ID-card SDK (faceidiol, vendor AAR, not served), a vendor cloud: it reaches no
// server. The capture settings.
package com.megvii.faceidiol.sdk.manager;

public class UserDetectConfig {

    private int screenDirection;
    private int captureImage;

    public void setScreenDirection(int screenDirection) {
        this.screenDirection = screenDirection;
    }

    public void setCaptureImage(int captureImage) {
        this.captureImage = captureImage;
    }
}
