package com.example.administrator.takebus.entity;

/**
 * 通用回复：data 为验证码字符串或空数组
 */
public class RegiYZMCG {
    private String code;
    private Object data;

    public String getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
