package com.dorsalin.lifepay.Pos.Bean;

/**
 * One remembered login account (LoginAccountDb). passWord is "" when the password is not kept.
 */
public class LoginUserInfoBean {
    private String userName;
    private String passWord;
    private String headImageUrl;

    public LoginUserInfoBean(String userName, String passWord, String headImageUrl) {
        this.userName = userName;
        this.passWord = passWord;
        this.headImageUrl = headImageUrl;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassWord() {
        return passWord;
    }

    @Override
    public String toString() {
        return userName;
    }
}
