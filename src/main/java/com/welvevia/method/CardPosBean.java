/*
 * Holds the data from one card read as plain strings plus an ICC flag, and can be passed through
 * Java serialization. Every field starts as null (or false) and is filled only through its setter.
 * No setter checks or converts its value, so callers own the format of each string.
 */
package com.welvevia.method;

import java.io.Serializable;

public class CardPosBean implements Serializable {
    /**
     * A fixed id keeps serialized instances readable after recompiling, as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 2300544321258483455L;
    private String type;
    private String cardNumber;
    private String encTrack2;
    private String encTrack3;
    /**
     * This is kept as text, not a number, and nothing here parses it or checks it against
     * encTrack2.
     */
    private String track2Length;
    private String pointService;
    private String ic;
    private String cardExpDate;
    private String cardSn;
    private String serviceCode;
    /**
     * It is exposed through isIcc and setIcc, so bean tools see the property as icc; it is the
     * only field that is not a String.
     */
    private boolean isIcc;
    private String swipeType;

    public String getSwipeType() {
        return swipeType;
    }

    /**
     * The parameter is named type but it sets swipeType, not the type field.
     */
    public void setSwipeType(String type) {
        this.swipeType = type;
    }

    public boolean isIcc() {
        return isIcc;
    }

    public void setIcc(boolean icc) {
        isIcc = icc;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }


    public String getTrack2Length() {
        return track2Length;
    }

    public void setTrack2Length(String track2Length) {
        this.track2Length = track2Length;
    }

    public String getType() {
        return type;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getEncTrack2() {
        return encTrack2;
    }

    public String getEncTrack3() {
        return encTrack3;
    }

    public String getPointService() {
        return pointService;
    }

    public void setPointService(String pointService) {
        this.pointService = pointService;
    }

    public String getIc() {
        return ic;
    }

    public void setIc(String ic) {
        this.ic = ic;
    }

    public String getCardExpDate() {
        return cardExpDate;
    }

    public void setCardExpDate(String cardExpDate) {
        this.cardExpDate = cardExpDate;
    }

    public String getCardSn() {
        return cardSn;
    }

    public void setCardSn(String cardSn) {
        this.cardSn = cardSn;
    }


    public void setType(String type) {
        this.type = type;
    }


    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }


    public void setEncTrack2(String encTrack2) {
        this.encTrack2 = encTrack2;
    }


    public void setEncTrack3(String encTrack3) {
        this.encTrack3 = encTrack3;
    }


    /**
     * The output lists ten of the twelve fields and leaves out isIcc and swipeType; the label
     * reads CardBean, not the class name.
     */
    @Override
    public String toString() {
        return "CardBean{" +
                "type='" + type + '\'' +
                ", cardNumber='" + cardNumber + '\'' +
                ", encTrack2='" + encTrack2 + '\'' +
                ", encTrack3='" + encTrack3 + '\'' +
                ", track2Length='" + track2Length + '\'' +
                ", pointService='" + pointService + '\'' +
                ", ic='" + ic + '\'' +
                ", cardExpDate='" + cardExpDate + '\'' +
                ", cardSn='" + cardSn + '\'' +
                ", serviceCode='" + serviceCode + '\'' +
                '}';
    }
}
