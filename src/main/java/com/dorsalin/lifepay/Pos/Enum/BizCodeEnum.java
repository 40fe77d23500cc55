/*
 * Maps each named business type to a code string and a Chinese description, read through the two
 * public fields.
 */
package com.dorsalin.lifepay.Pos.Enum;

public enum  BizCodeEnum {
    T1("1","充值模型类型"),
    WITHDRAWAL("2","提现模型类型"),
    D0("3","D0模型类型"),
    CARD_PAY_ALL("5","购买卡头模型类型"),
    CARD_PAY_CARD("10010","单独购买卡头对应bizCode"),
    CARD_PAY_VIP("10020","单独购买VIP押金对应bizCode"),
    PAY_VIP("10021","VIP收款对应bizCode"),
    PAY_FALSH("10055","闪付对应的bizCode"),
    QUICK_PAY_HAVE_CARD("10078","快捷有卡商超"),
    QUICK_PAY_NO_CARD("10077","快捷无卡");



    /**
     * Public and not final, so assigning to either changes the value seen everywhere that constant
     * is used.
     */
    public String INTERPRETATION;
    public String INTERPRETATION_STR;
    private BizCodeEnum(String interpretation, String interpretationStr) {
        INTERPRETATION = interpretation;
        INTERPRETATION_STR = interpretationStr;
    }
}
