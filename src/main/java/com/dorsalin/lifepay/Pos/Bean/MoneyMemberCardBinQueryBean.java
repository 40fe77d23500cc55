/*
 * Holds the parameters of a merchant query for a trade without a chosen merchant. Values go in
 * through setters and can leave only by reflection, since the class has no getters, so the field
 * names act as the request keys and renaming one changes the request. The nested position type
 * carries longitude, latitude and the source tag, and MoneyMemberOptiionalChantsBean.position
 * extends it without adding anything.
 */
package com.dorsalin.lifepay.Pos.Bean;

/**
 * Merchant query request for a trade without a merchant of the user's choice; sent as JSON.
 */
public class MoneyMemberCardBinQueryBean {
    private String appKey;
    private String termId;
    private String money;
    private String bizCode;
    private String qdcrmUserId;
    private String clientType;
    /**
     * hnapay and quickPass are primitives, so they read false when never set, whereas unset String
     * fields stay null.
     */
    private boolean hnapay;
    private boolean quickPass;
    private String bankCode;
    private position position;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public void setQdcrmUserId(String qdcrmUserId) {
        this.qdcrmUserId = qdcrmUserId;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setHnapay(boolean hnapay) {
        this.hnapay = hnapay;
    }

    public void setQuickPass(boolean quickPass) {
        this.quickPass = quickPass;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setPosition(position position) {
        this.position = position;
    }

    /**
     * Where the trade takes place; from "3" is the app.
     */
    public static class position {
        /**
         * lng and lat are strings, so whatever number format the caller supplies is passed on
         * unchanged.
         */
        private String lng;
        private String lat;
        private String from;

        public void setLng(String lng) {
            this.lng = lng;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public void setFrom(String from) {
            this.from = from;
        }
    }
}
