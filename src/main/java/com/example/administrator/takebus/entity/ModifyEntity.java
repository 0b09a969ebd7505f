/*
 * Set once in the constructor with no setters. It carries a phone, a new password and a token, but
 * only the phone and password have getters.
 */
package com.example.administrator.takebus.entity;

/**
 * 修改密码成功后经 EventBus 发给登录页的账号与新密码
 */
public class ModifyEntity {
    private String mPhone;
    private String mPassword;
    private String token;

    public ModifyEntity(String mPhone, String mPassword, String token) {
        this.mPhone = mPhone;
        this.mPassword = mPassword;
        this.token = token;
    }

    public String getmPhone() {
        return mPhone;
    }

    public String getmPassword() {
        return mPassword;
    }
}
