/*
 * Stand-in for the Baidu map SDK's circle description (com.baidu.mapapi.map.CircleOptions): a
 * radius in metres around a centre.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class CircleOptions extends OverlayOptions {

    int fillColor;
    LatLng center;
    Stroke stroke;
    int radius;

    public CircleOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions stroke(Stroke stroke) {
        this.stroke = stroke;
        return this;
    }

    public CircleOptions radius(int metres) {
        radius = metres;
        return this;
    }

    @Override
    Overlay newOverlay() {
        return new Circle(this);
    }
}
