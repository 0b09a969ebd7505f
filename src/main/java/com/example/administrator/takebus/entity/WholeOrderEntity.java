/*
 * Reply whose data is one object holding two lists, pt and zc, of differently shaped order beans.
 * PtBean has getters and setters for thirteen string fields, so a caller can change a bean after
 * parsing. ZcBean is read-only, with seven string fields and getters only. Either list, and the
 * data object itself, may be null when the reply leaves it out.
 */
package com.example.administrator.takebus.entity;

import java.util.List;

/**
 * 全部订单：pt 拼车，zc 租车
 */
public class WholeOrderEntity extends RegiYZMCG<WholeOrderEntity.DataBean> {
    /**
     * When the reply has no data, getData() returns null, so check it before calling getPt or
     * getZc.
     */
    public static class DataBean {
        /**
         * Each list is null, not empty, when its key is missing, so check it before iterating.
         */
        private List<PtBean> pt;
        private List<ZcBean> zc;

        public List<PtBean> getPt() {
            return pt;
        }

        public List<ZcBean> getZc() {
            return zc;
        }

        /**
         * Shares city, destination, gotime, nmber, price, id and zu with the in-progress order
         * bean. It adds status, rid, addresses, down, overtime and username.
         */
        public static class PtBean {
            private String zu;
            private String status;
            private String rid;
            private String gotime;
            private String city;
            private String destination;
            private String addresses;
            private String down;
            private String nmber;
            private String price;
            private String id;
            private String overtime;
            private String username;

            public String getZu() {
                return zu;
            }

            /**
             * The setters are plain assignments with no checks; a null is stored as given.
             */
            public void setZu(String zu) {
                this.zu = zu;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getRid() {
                return rid;
            }

            public void setRid(String rid) {
                this.rid = rid;
            }

            public String getGotime() {
                return gotime;
            }

            public void setGotime(String gotime) {
                this.gotime = gotime;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public String getDestination() {
                return destination;
            }

            public void setDestination(String destination) {
                this.destination = destination;
            }

            public String getAddresses() {
                return addresses;
            }

            public void setAddresses(String addresses) {
                this.addresses = addresses;
            }

            public String getDown() {
                return down;
            }

            public void setDown(String down) {
                this.down = down;
            }

            public String getNmber() {
                return nmber;
            }

            public void setNmber(String nmber) {
                this.nmber = nmber;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getOvertime() {
                return overtime;
            }

            public void setOvertime(String overtime) {
                this.overtime = overtime;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }
        }

        /**
         * Uses number where PtBean uses nmber, so code that handles both lists must call the right
         * getter for each.
         */
        public static class ZcBean {
            private String id;
            private String alsotime;
            private String cardelvery;
            private String number;
            /**
             * placeprice, receivetime and alsotime are strings as well, so sorting or totalling
             * them needs parsing first.
             */
            private String placeprice;
            private String receivetime;
            private String zu;

            public String getId() {
                return id;
            }

            public String getAlsotime() {
                return alsotime;
            }

            public String getCardelvery() {
                return cardelvery;
            }

            public String getNumber() {
                return number;
            }

            public String getPlaceprice() {
                return placeprice;
            }

            public String getReceivetime() {
                return receivetime;
            }

            public String getZu() {
                return zu;
            }
        }
    }
}
