/*
 * Reply whose data lists beans carrying five string parameters: prepayid, partnerid, noncestr,
 * timestamp and sign. They are filled by deserialization and read only through getters; timestamp
 * is kept as text, not a number.
 */
package com.example.administrator.takebus.entity;

import java.util.List;

/**
 * 微信支付参数
 */
public class WechatBillEntity extends RegiYZMCG<List<WechatBillEntity.DataBean>> {
    public static class DataBean {
        private String prepayid;
        private String partnerid;
        private String noncestr;
        private String timestamp;
        private String sign;

        public String getPrepayid() {
            return prepayid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
