/*
 * Stand-in for the Baidu map SDK's line description (com.baidu.mapapi.map.PolylineOptions).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Width defaults to 5 and colour to opaque black; points are stored as given.
 */
public class PolylineOptions extends OverlayOptions {

    int width = 5;
    int color = 0xFF000000;
    List<LatLng> points;

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    @Override
    Overlay newOverlay() {
        return new Polyline(this);
    }
}
