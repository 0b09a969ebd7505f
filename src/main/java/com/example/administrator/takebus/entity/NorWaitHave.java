/*
 * Reply whose data is a list of beans, each with ten string fields from username to destination.
 * The fields are filled by deserialization and read only through getters. The bean shares city and
 * destination with the order beans, so the same trip endpoints can be shown the same way.
 */
package com.example.administrator.takebus.entity;

import java.util.List;

/**
 * 司机已接单
 */
public class NorWaitHave extends RegiYZMCG<List<NorWaitHave.DataBean>> {
    public static class DataBean {
        private String username;
        private String carnum;
        private String phone;
        private String rid;
        private String placetime;
        private String numpeo;
        private String addresses;
        private String down;
        private String city;
        private String destination;

        public String getUsername() {
            return username;
        }

        public String getCarnum() {
            return carnum;
        }

        public String getPhone() {
            return phone;
        }

        public String getRid() {
            return rid;
        }

        public String getPlacetime() {
            return placetime;
        }

        public String getNumpeo() {
            return numpeo;
        }

        public String getAddresses() {
            return addresses;
        }

        public String getDown() {
            return down;
        }

        public String getCity() {
            return city;
        }

        public String getDestination() {
            return destination;
        }
    }
}
