package com.example.administrator.takebus.entity;

import java.util.List;

/**
 * 回复：data 为 [{id}]
 */
public class RegiYZMCG2 {
    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;

        public String getId() {
            return id;
        }
    }
}
