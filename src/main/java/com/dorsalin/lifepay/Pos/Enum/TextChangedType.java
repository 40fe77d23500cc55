package com.dorsalin.lifepay.Pos.Enum;

/**
 * No fields are attached, so reordering the constants changes ordinal() for any code that relies
 * on it.
 */
public enum TextChangedType {

    NAME_PHONE,//绑定手机号输入框处理
    PASSWORD,//密码输入框处理
    IDCARD,//身份证号码
    VALUES,//金额
    BANK_CARD_DATE,//信用卡的有效期
    BANK_CARD_CVN2,//信用卡的cvn
    BANK_CARD_NUM,//储蓄卡和信用卡的卡号
}
