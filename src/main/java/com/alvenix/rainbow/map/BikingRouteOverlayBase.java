/*
 * Accepts only a biking route line and stores it in the shared route field, from which
 * RouteOverlayBase builds the lines and markers.
 */
package com.alvenix.rainbow.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.BikingRouteLine;

/**
 * 骑行路线覆盖物
 */
public abstract class BikingRouteOverlayBase extends RouteOverlayBase {

    public BikingRouteOverlayBase(BaiduMap baiduMap) {
        super(baiduMap);
    }

    /**
     * 设置路线数据
     */
    public void setData(BikingRouteLine line) {
        route = line;
    }
}
