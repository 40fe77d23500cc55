/*
 * Response holder that adds two strings, fee_increase and zixuan_biz_code, to what HttpBean
 * carries; both start null and are stored exactly as set.
 */
package com.dorsalin.lifepay.Pos.Bean;

public class PosModelMerchntsQueryBean extends HttpBean{
    private String fee_increase;
    private String zixuan_biz_code;

    public String getFee_increase() {
        return fee_increase;
    }

    public void setFee_increase(String fee_increase) {
        this.fee_increase = fee_increase;
    }

    public String getZixuan_biz_code() {
        return zixuan_biz_code;
    }

    public void setZixuan_biz_code(String zixuan_biz_code) {
        this.zixuan_biz_code = zixuan_biz_code;
    }
}
