/*
 * Base class for adding a group of Baidu map overlays and later removing or framing them together.
 * A subclass supplies OverlayOptions through buildOptions. addToMap clears what it added before,
 * then adds each option to the map and keeps the returned Overlay objects, which clear removes and
 * zoomToSpan fits the camera to. With a null map, all three calls do nothing. The class declares
 * marker and polyline click listeners but leaves those callbacks to subclasses.
 */
package com.alvenix.rainbow.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类提供一个能够显示和管理多个Overlay的基类<br>
 * 用该类管理地图Overlay,实现了Overlay的定义和添加分离,<br>
 * 使得多个Overlay管理更方便
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {

    BaiduMap map = null;
    /**
     * Options from the last addToMap; emptied by clear.
     */
    private List<OverlayOptions> options = null;

    /**
     * Overlays returned by map.addOverlay, in option order; clear removes each one from the map.
     */
    List<com.baidu.mapapi.map.Overlay> overlays = null;


    /**
     * 构造方法<br>
     *
     * @param baiduMap 该OverlayManager管理的BaiduMap
     */
    public OverlayManager(BaiduMap baiduMap) {
        map = baiduMap;
        if (options == null) {
            options = new ArrayList<OverlayOptions>();
        }
        if (overlays == null) {
            overlays = new ArrayList<Overlay>();
        }
    }


    /**
     * 覆写此方法设置要管理的Overlay列表
     *
     * @return 管理的Overlay列表
     */
    public abstract List<OverlayOptions> buildOptions();


    /**
     * 将所有Overlay 添加到地图上
     */
    public final void addToMap() {
        if (map == null) {
            return;
        }
        // Clearing first keeps repeated addToMap() calls from stacking duplicate overlays on the map.
        clear();

        // buildOptions is called once for the null check and again for the list, so a subclass
        // that builds a new list each time does that work twice.
        if (buildOptions() != null) {
            options.addAll(buildOptions());
        }


        for (OverlayOptions option : options) {
            overlays.add(map.addOverlay(option));
        }
    }


    /**
     * 将所有Overlay 从 地图上消除
     */
    public final void clear() {
        if (map == null) {
            return;
        }
        for (com.baidu.mapapi.map.Overlay overlay : overlays) {
            overlay.remove();
        }
        options.clear();
        overlays.clear();
    }

    /**
     * 缩放地图，使所有Overlay都在合适的视野内<br>
     * 注： 该方法只对Marker类型的overlay有效
     */
    public void zoomToSpan() {
        // Returns early when nothing has been added. Only Marker positions feed the bounds, so
        // polylines and other shapes do not affect the zoom.
        if (map == null || overlays.size() <= 0) {
            return;
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (com.baidu.mapapi.map.Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                builder.include(((Marker) overlay).getPosition());
            }
        }
        map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

}
