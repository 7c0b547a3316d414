/*
 * Accepts only a driving route line and stores it in the shared route field, from which
 * RouteOverlayBase builds the lines and markers.
 */
package com.alvenix.rainbow.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.DrivingRouteLine;

/**
 * 驾车路线覆盖物
 */
public abstract class DrivingRouteOverlayBase extends RouteOverlayBase {

    public DrivingRouteOverlayBase(BaiduMap baiduMap) {
        super(baiduMap);
    }

    /**
     * 设置路线数据
     */
    public void setData(DrivingRouteLine line) {
        route = line;
    }
}
