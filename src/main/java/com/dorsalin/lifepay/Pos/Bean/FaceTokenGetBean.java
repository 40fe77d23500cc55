/*
 * Extends HttpBean with one biz_token string and its plain getter and setter.
 */
package com.dorsalin.lifepay.Pos.Bean;

public class FaceTokenGetBean extends HttpBean {

    private String biz_token;

    public String getBiz_token() {
        return biz_token;
    }

    public void setBiz_token(String biz_token) {
        this.biz_token = biz_token;
    }
}
