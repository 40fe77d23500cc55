package com.dorsalin.lifepay.Pos.Bean;

/**
 * Merchant query request for a trade with a merchant type (MCC) of the user's choice; sent as JSON.
 */
public class MoneyMemberOptiionalChantsBean {
    private String merchantType;
    private String money;
    private String qdcrmUserId;
    private String bankCode;
    private MoneyMemberCardBinQueryBean.position position;

    public void setMerchantType(String merchantType) {
        this.merchantType = merchantType;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setQdcrmUserId(String qdcrmUserId) {
        this.qdcrmUserId = qdcrmUserId;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setPosition(MoneyMemberCardBinQueryBean.position position) {
        this.position = position;
    }

    public static class position extends MoneyMemberCardBinQueryBean.position {
    }
}
