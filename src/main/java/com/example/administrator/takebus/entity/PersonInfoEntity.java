package com.example.administrator.takebus.entity;

/**
 * 个人信息
 */
public class PersonInfoEntity {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String photo;
        private String nickname;

        public String getPhoto() {
            return photo;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
