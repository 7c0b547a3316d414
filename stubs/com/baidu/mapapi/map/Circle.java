/*
 * Stand-in for the Baidu map SDK's circle (com.baidu.mapapi.map.Circle), drawn at the scale of its
 * centre's latitude.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.baidu.mapapi.model.LatLng;

public class Circle extends Overlay {

    private final int fillColor, radius;
    private final LatLng center;
    private final Stroke stroke;

    Circle(CircleOptions options) {
        fillColor = options.fillColor;
        center = options.center;
        stroke = options.stroke;
        radius = options.radius;
    }

    @Override
    void draw(Canvas canvas, BaiduMap map, Paint paint) {
        map.drawCircle(canvas, paint, center, radius, fillColor, stroke);
    }
}
