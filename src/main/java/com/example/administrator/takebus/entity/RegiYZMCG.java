/*
 * Generic base reply with a string code and typed data; subclasses fix T to their own data shape.
 */
package com.example.administrator.takebus.entity;

import java.io.Serializable;

/**
 * 通用回复：code 与 data；data 为验证码字符串或空数组，其他回复按 data 的类型继承
 */
public class RegiYZMCG<T> implements Serializable {
    private String code;
    private T data;

    public String getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
