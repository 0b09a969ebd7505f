/*
 * Reply whose data is a list of car beans. Every field stays a string exactly as received and has
 * only a getter, so the values come only from deserialization.
 */
package com.example.administrator.takebus.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 租车车型
 */
public class CarTypeEntity extends RegiYZMCG<List<CarTypeEntity.DataBean>> {
    /**
     * Implements Serializable so a bean can be stored in a Bundle or Intent as a serializable
     * value; the enclosing reply is serializable too.
     */
    public static class DataBean implements Serializable {
        private String rid;
        private String brand;
        private String mold;
        private String seat;
        private String displacement;
        private String shift;
        private String fuel;
        private String cprice;
        private String dprice;
        private String carphoto;

        public String getRid() {
            return rid;
        }

        public String getBrand() {
            return brand;
        }

        public String getMold() {
            return mold;
        }

        public String getSeat() {
            return seat;
        }

        public String getDisplacement() {
            return displacement;
        }

        public String getShift() {
            return shift;
        }

        public String getFuel() {
            return fuel;
        }

        public String getCprice() {
            return cprice;
        }

        public String getDprice() {
            return dprice;
        }

        public String getCarphoto() {
            return carphoto;
        }
    }
}
