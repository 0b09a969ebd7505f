// Stand-in for the location SDK's options; the scan span and the address flag are used.
package com.baidu.location;

public class LocationClientOption {
    LocationMode mode = LocationMode.Hight_Accuracy;
    String coorType;
    boolean needAddress;
    boolean openGps;
    int scanSpan;

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public enum LocationMode {
        Hight_Accuracy
    }
}
