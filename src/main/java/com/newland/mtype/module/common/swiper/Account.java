package com.newland.mtype.module.common.swiper;

/**
 * 主账号
 */
public class Account {
    private String acctNo;
    private String acctHashId;

    public Account(String acctNo, String acctHashId) {
        this.acctNo = acctNo;
        this.acctHashId = acctHashId;
    }

    public String getAcctNo() {
        return acctNo;
    }
}
