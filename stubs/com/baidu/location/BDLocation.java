/*
 * Stand-in for the Baidu location SDK's fix (com.baidu.location.BDLocation). The stand-in has no
 * satellites, so its fixes are network fixes with no speed, height or direction.
 */
package com.baidu.location;

/**
 * Holds one fix whose fields LocationClient fills directly. Satellite count and operator are fixed
 * at 0 here, and getLocationDescribe returns the address string, whereas the SDK reports its own
 * values for these.
 */
public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    String time;
    int locType;
    private double latitude, longitude;
    float radius;
    String addrStr, district, street, streetNumber;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getTime() {
        return time;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getSpeed() {
        return 0;
    }

    public int getSatelliteNumber() {
        return 0;
    }

    public double getAltitude() {
        return 0;
    }

    public float getDirection() {
        return 0;
    }

    public int getOperators() {
        return 0;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getLocationDescribe() {
        return addrStr;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }
}
