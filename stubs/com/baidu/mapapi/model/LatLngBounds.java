/*
 * Stand-in for the Baidu map SDK's bounds (com.baidu.mapapi.model.LatLngBounds): the smallest box
 * holding every point included; a builder given no point builds an empty box (null corners).
 */
package com.baidu.mapapi.model;

public class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static class Builder {
        private double south = 90, west = 180, north = -90, east = -180;
        private boolean empty = true;

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
            empty = false;
            return this;
        }

        public LatLngBounds build() {
            return empty ? new LatLngBounds(null, null)
                    : new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
