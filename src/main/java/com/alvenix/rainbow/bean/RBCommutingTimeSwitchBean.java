/*
 * Bundles a latitude and longitude, an address text, a traffic type code and an on/off flag, all
 * set at once by the only constructor and changed later through setters.
 */
package com.alvenix.rainbow.bean;

public class RBCommutingTimeSwitchBean {
    private double lat;
    private double lon;
    /**
     * The "" default is always overwritten by the constructor, so a null argument leaves myAdress
     * null.
     */
    String myAdress="";
    private int trafficType;
    private boolean isSwitch;

    public RBCommutingTimeSwitchBean(double lat, double lon, String myAdress, int trafficType,boolean isSwitch) {
        this.lat = lat;
        this.lon = lon;
        this.myAdress = myAdress;
        this.trafficType = trafficType;
        this.isSwitch=isSwitch;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getMyAdress() {
        return myAdress;
    }

    public int getTrafficType() {
        return trafficType;
    }

    /**
     * The boolean field isSwitch is exposed as isSwitch() and setSwitch(), following the bean
     * pattern for booleans.
     */
    public boolean isSwitch() {
        return isSwitch;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setMyAdress(String myAdress) {
        this.myAdress = myAdress;
    }

    public void setSwitch(boolean aSwitch) {
        isSwitch = aSwitch;
    }

    public void setTrafficType(int trafficType) {
        this.trafficType = trafficType;
    }
}
