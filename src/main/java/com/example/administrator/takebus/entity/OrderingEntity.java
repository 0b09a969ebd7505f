/*
 * Reply whose data lists order beans for the order list adapters. There, city is shown as the
 * start, destination as the end and gotime as the departure time.
 */
package com.example.administrator.takebus.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 进行中/已完成的订单
 */
public class OrderingEntity extends RegiYZMCG<List<OrderingEntity.DataBean>> {
    /**
     * Serializable so a single order bean can be stored in a Bundle or Intent as a serializable
     * value.
     */
    public static class DataBean implements Serializable {
        private String id;
        private String nmber;
        private String city;
        private String destination;
        private String gotime;
        private String price;
        private String zu;

        public String getId() {
            return id;
        }

        public String getNmber() {
            return nmber;
        }

        public String getCity() {
            return city;
        }

        public String getDestination() {
            return destination;
        }

        public String getGotime() {
            return gotime;
        }

        public String getPrice() {
            return price;
        }

        public String getZu() {
            return zu;
        }
    }
}
