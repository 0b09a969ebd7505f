package com.example.administrator.takebus.entity;

import java.util.List;

/**
 * 客服电话
 */
public class DialPhoneEntity {
    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String call;

        public String getCall() {
            return call;
        }
    }
}
