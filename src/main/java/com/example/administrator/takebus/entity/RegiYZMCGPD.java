package com.example.administrator.takebus.entity;

/**
 * 回复：data 可为数组或对象，用来先判断类型
 */
public class RegiYZMCGPD {
    private String code;
    private Object data;

    public String getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
