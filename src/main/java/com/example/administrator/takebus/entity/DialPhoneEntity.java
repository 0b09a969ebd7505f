/*
 * Reply whose data is a list of beans, each holding one number string in call.
 */
package com.example.administrator.takebus.entity;

import java.util.List;

/**
 * 客服电话
 */
public class DialPhoneEntity extends RegiYZMCG<List<DialPhoneEntity.DataBean>> {
    public static class DataBean {
        private String call;

        public String getCall() {
            return call;
        }
    }
}
