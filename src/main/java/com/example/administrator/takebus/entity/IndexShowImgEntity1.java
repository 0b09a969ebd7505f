/*
 * Reply whose data lists banner entries, each with pic, url and text strings that have getters
 * only and are filled by deserialization.
 */
package com.example.administrator.takebus.entity;

import java.util.List;

/**
 * 轮播图
 */
public class IndexShowImgEntity1 extends RegiYZMCG<List<IndexShowImgEntity1.DataBean>> {
    public static class DataBean {
        private String pic;
        private String url;
        private String text;

        public String getPic() {
            return pic;
        }

        public String getUrl() {
            return url;
        }

        public String getText() {
            return text;
        }
    }
}
