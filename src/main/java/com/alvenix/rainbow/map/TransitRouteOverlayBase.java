/*
 * Holds a transit route and colours each of its steps by kind through getLineColor.
 */
package com.alvenix.rainbow.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.route.TransitRouteLine;

/**
 * 公交路线覆盖物
 */
public abstract class TransitRouteOverlayBase extends RouteOverlayBase {

    public TransitRouteOverlayBase(BaiduMap baiduMap) {
        super(baiduMap);
    }

    /**
     * 设置路线数据
     */
    public void setData(TransitRouteLine line) {
        route = line;
    }

    @Override
    int getLineColor(RouteStep step) {
        // Walking legs are grey, the ride is green.
        if (((TransitRouteLine.TransitStep) step).getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING) {
            return 0xCC888888;
        }
        return 0xCC2BB24C;
    }
}
