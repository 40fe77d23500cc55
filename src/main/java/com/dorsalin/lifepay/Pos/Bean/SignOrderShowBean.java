/*
 * Carries the sales slip data as one serializable object. Every one of its nine fields is a
 * String, so none of them blocks serialization, and each value is passed on exactly as it was set,
 * with no checks or formatting.
 */
package com.dorsalin.lifepay.Pos.Bean;

import java.io.Serializable;

/**
 * What the signed sales slip shows; built by the trading screen and handed to the slip screen.
 */
public class SignOrderShowBean implements Serializable {
    private String terminalNo;
    private String acqNo;
    private String batchNo;
    private String terminalSn;
    private String cardOrg;
    private String cardNum;
    /**
     * amount is kept as text, so it is shown exactly as it was set, with no number formatting
     * applied here.
     */
    private String amount;
    /**
     * Only the path string is stored; this class does not check that the file exists.
     */
    private String imgPath;
    private String bankName;

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public String getAcqNo() {
        return acqNo;
    }

    public void setAcqNo(String acqNo) {
        this.acqNo = acqNo;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getTerminalSn() {
        return terminalSn;
    }

    public void setTerminalSn(String terminalSn) {
        this.terminalSn = terminalSn;
    }

    public String getCardOrg() {
        return cardOrg;
    }

    public void setCardOrg(String cardOrg) {
        this.cardOrg = cardOrg;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
