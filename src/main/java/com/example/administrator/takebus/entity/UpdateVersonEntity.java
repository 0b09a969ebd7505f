/*
 * Reply whose data lists beans with upgrade_point, is_upload and apk_url. is_upload is a string
 * rather than a boolean, so any check on it compares text.
 */
package com.example.administrator.takebus.entity;

import java.util.List;

/**
 * 版本更新
 */
public class UpdateVersonEntity extends RegiYZMCG<List<UpdateVersonEntity.DataBean>> {
    public static class DataBean {
        private String upgrade_point;
        private String is_upload;
        private String apk_url;

        public String getUpgrade_point() {
            return upgrade_point;
        }

        public String getIs_upload() {
            return is_upload;
        }

        public String getApk_url() {
            return apk_url;
        }
    }
}
