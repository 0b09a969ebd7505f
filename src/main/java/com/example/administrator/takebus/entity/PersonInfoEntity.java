/*
 * Reply whose data is a single object rather than a list, holding the photo and nickname strings.
 */
package com.example.administrator.takebus.entity;

/**
 * 个人信息
 */
public class PersonInfoEntity extends RegiYZMCG<PersonInfoEntity.DataBean> {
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
