package com.example.administrator.takebus.entity;

import java.util.List;

/**
 * 等车轮询回复，只看 code 与 data 长度
 */
public class NorWaitEntity {
    private String code;
    private List<Object> data;

    public String getCode() {
        return code;
    }

    public List<Object> getData() {
        return data;
    }
}
