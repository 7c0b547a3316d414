/*
 * Stand-in for the Baidu search SDK's driving route answer (com.baidu.mapapi.search.route).
 */
package com.baidu.mapapi.search.route;

public class DrivingRouteResult extends RoutePlanResult<DrivingRouteLine> {

    DrivingRouteResult(DrivingRouteLine line) {
        super(line);
    }
}
