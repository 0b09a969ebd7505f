// Stand-in for the map SDK's map controller: keeps zoom, centre and my-location data; nothing is
// drawn.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private float zoom = 12f;
    private LatLng target;
    private MyLocationData locationData;

    public void setMapType(int type) {
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.zoom != null) {
            zoom = update.zoom;
        }
        if (update.target != null) {
            target = update.target;
        }
    }

    /**
     * The change is applied at once here, whereas the real SDK animates the camera over time.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public float getZoom() {
        return zoom;
    }

    public LatLng getTarget() {
        return target;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
    }
}
