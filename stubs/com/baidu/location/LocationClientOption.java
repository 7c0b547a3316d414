/*
 * Stand-in for the Baidu location SDK's options (com.baidu.location.LocationClientOption). The
 * stand-in client gives one fix per start, with its address, in the one datum the stand-in map
 * uses, so none of the options changes what it reports.
 */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode { Hight_Accuracy }

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String type) {
    }

    public void setScanSpan(int millis) {
    }

    public void setIsNeedAddress(boolean need) {
    }

    public void setOpenGps(boolean open) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setIsNeedLocationPoiList(boolean need) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }

    public void setEnableSimulateGps(boolean enable) {
    }
}
