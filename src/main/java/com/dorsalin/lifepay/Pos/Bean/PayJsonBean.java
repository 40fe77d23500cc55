/*
 * Holds fourteen string fields, each with one getter and one setter and no other logic. Nothing
 * here builds, checks or converts a value, so the code that fills it fixes every format. Unlike
 * AmountBean, this class is not Serializable.
 */
package com.dorsalin.lifepay.Pos.Bean;

public class PayJsonBean {

    /**
     * Stored exactly as given; no date parsing or expiry check happens here.
     */
    private String cardExpDate;
    private String cardNo;
    private String cardSn;
    private String encPin;
    private String ic;
    private String pointService;
    private String posAcqMerid;
    /**
     * Kept as text like every other field; no key handling happens in this class.
     */
    private String encWorkingKey;
    /**
     * A String field, so any image data must already be encoded as text before setSignBillImage is
     * called.
     */
    private String signBillImage;
    /**
     * encTrack2 and track2Length are set independently, so a caller that changes one must update
     * the other; the same holds for encTrack3 and track3Length.
     */
    private String encTrack2;
    private String encTrack3;
    /**
     * Lengths are strings, so a value like "37" has to be parsed before it is used as a number.
     */
    private String track2Length;
    private String track3Length;
    private String ksn;

    public String getKsn() {
        return ksn;
    }

    public void setKsn(String ksn) {
        this.ksn = ksn;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getEncPin() {
        return encPin;
    }

    public void setEncPin(String encPin) {
        this.encPin = encPin;
    }

    public String getEncTrack2() {
        return encTrack2;
    }

    public void setEncTrack2(String encTrack2) {
        this.encTrack2 = encTrack2;
    }

    public String getEncTrack3() {
        return encTrack3;
    }

    public void setEncTrack3(String encTrack3) {
        this.encTrack3 = encTrack3;
    }

    public String getTrack2Length() {
        return track2Length;
    }

    public void setTrack2Length(String track2Length) {
        this.track2Length = track2Length;
    }

    public String getTrack3Length() {
        return track3Length;
    }

    public void setTrack3Length(String track3Length) {
        this.track3Length = track3Length;
    }

    public String getEncWorkingKey() {
        return encWorkingKey;
    }

    public void setEncWorkingKey(String encWorkingKey) {
        this.encWorkingKey = encWorkingKey;
    }

    public String getSignBillImage() {
        return signBillImage;
    }

    public void setSignBillImage(String signBillImage) {
        this.signBillImage = signBillImage;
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

    public String getPosAcqMerid() {
        return posAcqMerid;
    }

    public void setPosAcqMerid(String posAcqMerid) {
        this.posAcqMerid = posAcqMerid;
    }

}
