// Stand-in for the map SDK's my-location marker style; nothing is drawn.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
    }

    public enum LocationMode {
        NORMAL
    }
}
