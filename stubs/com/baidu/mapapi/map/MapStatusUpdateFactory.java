/*
 * Stand-in for the Baidu map SDK's camera change factory (com.baidu.mapapi.map.MapStatusUpdateFactory).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * Each factory method packs bounds, target and zoom into one update; zoomOut passes zoom -1.
 */
public class MapStatusUpdateFactory {

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        return new MapStatusUpdate(bounds, null, 0);
    }

    public static MapStatusUpdate newLatLngZoom(LatLng target, float zoom) {
        return new MapStatusUpdate(null, target, zoom);
    }

    public static MapStatusUpdate zoomOut() {
        return new MapStatusUpdate(null, null, -1);
    }
}
