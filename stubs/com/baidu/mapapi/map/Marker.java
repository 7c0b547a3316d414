/*
 * Stand-in for the Baidu map SDK's marker (com.baidu.mapapi.map.Marker): an icon at a position with
 * the caller's extra info; it may still be changed after the map dropped it.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    private final LatLng position;
    private final Bundle extraInfo;
    private final float anchorX, anchorY;
    private BitmapDescriptor icon;

    Marker(MarkerOptions options) {
        position = options.position;
        extraInfo = options.extraInfo;
        anchorX = options.anchorX;
        anchorY = options.anchorY;
        icon = options.icon;
        zIndex = options.zIndex;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        if (map != null) {
            map.view.invalidate();
        }
    }

    /** Where the icon is on the screen; empty without an icon. */
    RectF bounds(BaiduMap map) {
        if (icon == null) {
            return new RectF();
        }
        Bitmap bitmap = icon.bitmap(map.view.getContext());
        PointF p = map.toScreen(position);
        float left = p.x - anchorX * bitmap.getWidth(), top = p.y - anchorY * bitmap.getHeight();
        return new RectF(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
    }

    @Override
    void draw(Canvas canvas, BaiduMap map, Paint paint) {
        if (icon != null) {
            RectF r = bounds(map);
            canvas.drawBitmap(icon.bitmap(map.view.getContext()), r.left, r.top, paint);
        }
    }
}
