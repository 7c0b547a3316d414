/*
 * Stand-in for the Baidu map SDK's overlay (com.baidu.mapapi.map.Overlay): a thing drawn on the map
 * until it is removed or the map is cleared.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class Overlay {

    /** The map showing this overlay; null once removed. */
    BaiduMap map;
    int zIndex;

    public void remove() {
        if (map != null) {
            map.overlays.remove(this);
            map.view.invalidate();
            map = null;
        }
    }

    abstract void draw(Canvas canvas, BaiduMap map, Paint paint);
}
