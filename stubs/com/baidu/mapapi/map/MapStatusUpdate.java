/*
 * Stand-in for the Baidu map SDK's camera change (com.baidu.mapapi.map.MapStatusUpdate): fit a box,
 * go to a point at a zoom, or change the zoom by a step.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {

    final LatLngBounds bounds;
    final LatLng target;
    /** The zoom to go to with a target, else the step to zoom by. */
    final float zoom;

    MapStatusUpdate(LatLngBounds bounds, LatLng target, float zoom) {
        this.bounds = bounds;
        this.target = target;
        this.zoom = zoom;
    }

    /** The status after this change, for a map of the given size in pixels. */
    MapStatus apply(MapStatus from, int width, int height) {
        if (target != null) {
            return new MapStatus(target, zoom);
        }
        if (bounds == null) {
            return new MapStatus(from.target, from.zoom + zoom);
        }
        if (bounds.southwest == null) {
            return from;
        }
        LatLng sw = bounds.southwest, ne = bounds.northeast;
        double spanX = BaiduMap.worldX(ne.longitude) - BaiduMap.worldX(sw.longitude);
        double spanY = BaiduMap.worldY(sw.latitude) - BaiduMap.worldY(ne.latitude);
        double scale = Math.min(width / spanX, height / spanY) / BaiduMap.TILE;
        return new MapStatus(new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2),
                (float) (Math.log(scale) / Math.log(2)));
    }
}
