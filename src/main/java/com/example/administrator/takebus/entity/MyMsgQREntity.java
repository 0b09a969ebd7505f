/*
 * Reply whose data lists messages, each with an id, its content and propellingtime, all strings
 * with getters only that are filled by deserialization.
 */
package com.example.administrator.takebus.entity;

import java.util.List;

/**
 * 系统消息
 */
public class MyMsgQREntity extends RegiYZMCG<List<MyMsgQREntity.DataBean>> {
    public static class DataBean {
        private String id;
        private String content;
        private String propellingtime;

        public String getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getPropellingtime() {
            return propellingtime;
        }
    }
}
