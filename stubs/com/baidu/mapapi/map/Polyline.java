/*
 * Stand-in for the Baidu map SDK's line (com.baidu.mapapi.map.Polyline): a path through its points.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies its options' points and draws them as one stroked path on the screen.
 */
public class Polyline extends Overlay {

    private final int width, color;
    private final List<LatLng> points;

    Polyline(PolylineOptions options) {
        width = options.width;
        color = options.color;
        points = new ArrayList<>(options.points);
    }

    @Override
    void draw(Canvas canvas, BaiduMap map, Paint paint) {
        Path path = new Path();
        for (LatLng point : points) {
            PointF p = map.toScreen(point);
            if (path.isEmpty()) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }
}
