/*
 * Reply whose data lists route beans with id, city, destination, price and chartered. All are
 * strings filled by deserialization and read only through getters.
 */
package com.example.administrator.takebus.entity;

import java.util.List;

/**
 * 固定线路
 */
public class RegularRoutesEntity extends RegiYZMCG<List<RegularRoutesEntity.DataBean>> {
    public static class DataBean {
        private String id;
        private String city;
        private String destination;
        private String price;
        private String chartered;

        public String getId() {
            return id;
        }

        public String getCity() {
            return city;
        }

        public String getDestination() {
            return destination;
        }

        public String getPrice() {
            return price;
        }

        public String getChartered() {
            return chartered;
        }
    }
}
