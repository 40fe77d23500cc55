/*
 * Mutable carrier for one trade: an int trade type plus amount, trade number, business code and
 * mechatnsType, all as strings. Unlike PosDataInfoBean it extends nothing and is not Serializable.
 */
package com.dorsalin.lifepay.Pos.Bean;

public class TradeData {

    private int TradeType;
    private String money;
    private String tradeNo;
    private String bizCode;
    private String mechatnsType;

    /**
     * These codes run from 1 to 8 and are public static but not final, so any code could reassign
     * them; setTradeType accepts any int, and a fresh TradeData reports 0, which matches none of
     * them.
     */
    public static int D0_VIP=1;//d0_vip开通
    public static int D0_COLLECTION=2;//d0，VIP
    public static int D0_COLLECTION_MERCHANTS=3;//D0普通商户
    public static int T1_DEPOSIT=4;//存入交易
    public static int T1_COLLECTION=5;//T1，VIP
    public static int T1_COLLECTION_MERCHANTS=6;//T1，普通商户
    public static int D0_FLASH_PAY=7;//D0
    public static int D0_QUICK_PAY=8;//D0

    public int getTradeType() {
        return TradeType;
    }

    public void setTradeType(int tradeType) {
        TradeType = tradeType;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getMechatnsType() {
        return mechatnsType;
    }

    public void setMechatnsType(String mechatnsType) {
        this.mechatnsType = mechatnsType;
    }
}
