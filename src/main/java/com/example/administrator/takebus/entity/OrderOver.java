package com.example.administrator.takebus.entity;

import java.util.List;

/**
 * 行程结束
 */
public class OrderOver {
    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String nmber;
        private String price;

        public String getNmber() {
            return nmber;
        }

        public String getPrice() {
            return price;
        }
    }
}
