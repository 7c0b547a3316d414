/*
 * Stand-in for the Baidu map SDK's coordinate converter (com.baidu.mapapi.utils.CoordinateConverter).
 * The stand-in map, location and search all use one datum, so a conversion passes the point through.
 */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {

    public enum CoordType { COMMON, GPS }

    private LatLng point;

    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public CoordinateConverter coord(LatLng point) {
        this.point = point;
        return this;
    }

    public LatLng convert() {
        return point;
    }
}
