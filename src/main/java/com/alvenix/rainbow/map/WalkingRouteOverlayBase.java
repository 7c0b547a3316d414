/*
 * Accepts only a walking route line and stores it in the shared route field, from which
 * RouteOverlayBase builds the lines and markers.
 */
package com.alvenix.rainbow.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.WalkingRouteLine;

/**
 * 步行路线覆盖物
 */
public abstract class WalkingRouteOverlayBase extends RouteOverlayBase {

    public WalkingRouteOverlayBase(BaiduMap baiduMap) {
        super(baiduMap);
    }

    /**
     * 设置路线数据
     */
    public void setData(WalkingRouteLine line) {
        route = line;
    }
}
