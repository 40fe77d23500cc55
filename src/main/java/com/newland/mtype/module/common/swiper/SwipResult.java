package com.newland.mtype.module.common.swiper;

/**
 * 刷卡结果
 */
public class SwipResult {
    private Account account;
    private SwiperReadModel[] readModels;
    private byte[] firstTrackData;
    private byte[] secondTrackData;
    private byte[] thirdTrackData;
    private String cardHolderName;
    private String validDate;
    private String serviceCode;
    private byte[] ksn;
    private byte[] extInfo;

    public SwipResult(Account account, SwiperReadModel[] readModels, byte[] firstTrackData, byte[] secondTrackData,
                      byte[] thirdTrackData, String cardHolderName, String validDate, String serviceCode, byte[] ksn,
                      byte[] extInfo) {
        this.account = account;
        this.readModels = readModels;
        this.firstTrackData = firstTrackData;
        this.secondTrackData = secondTrackData;
        this.thirdTrackData = thirdTrackData;
        this.cardHolderName = cardHolderName;
        this.validDate = validDate;
        this.serviceCode = serviceCode;
        this.ksn = ksn;
        this.extInfo = extInfo;
    }

    public Account getAccount() {
        return account;
    }

    public String getValidDate() {
        return validDate;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public byte[] getSecondTrackData() {
        return secondTrackData;
    }

    public byte[] getThirdTrackData() {
        return thirdTrackData;
    }

    public byte[] getExtInfo() {
        return extInfo;
    }
}
