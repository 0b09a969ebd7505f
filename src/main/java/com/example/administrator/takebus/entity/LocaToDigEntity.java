/*
 * Nested holder for a reply shaped as result.location with numeric lat and lng, reached through
 * getResult().getLocation(). Either level is null when the reply leaves it out.
 */
package com.example.administrator.takebus.entity;

/**
 * 地址解析结果 result.location
 */
public class LocaToDigEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private LocationBean location;

        public LocationBean getLocation() {
            return location;
        }

        /** 纬度 lat、经度 lng */
        public static class LocationBean {
            private double lat;
            private double lng;
        }
    }
}
