/*
 * Stand-in for the Baidu map SDK's own-position data (com.baidu.mapapi.map.MyLocationData).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * The builder keeps latitude, longitude and accuracy, and any left unset stay 0.
 */
public class MyLocationData {

    final LatLng position;
    final float accuracy;

    MyLocationData(LatLng position, float accuracy) {
        this.position = position;
        this.accuracy = accuracy;
    }

    public static class Builder {
        private double latitude, longitude;
        private float accuracy;

        public Builder accuracy(float metres) {
            accuracy = metres;
            return this;
        }

        /** The stand-in draws the position as a dot, which has no direction. */
        public Builder direction(float degrees) {
            return this;
        }

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(new LatLng(latitude, longitude), accuracy);
        }
    }
}
