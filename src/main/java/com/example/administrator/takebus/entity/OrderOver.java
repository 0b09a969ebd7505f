/*
 * Reply whose data lists beans with an nmber and a price, both strings with getters only.
 */
package com.example.administrator.takebus.entity;

import java.util.List;

/**
 * 行程结束
 */
public class OrderOver extends RegiYZMCG<List<OrderOver.DataBean>> {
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
