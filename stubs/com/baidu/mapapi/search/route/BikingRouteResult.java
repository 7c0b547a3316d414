/*
 * Stand-in for the Baidu search SDK's biking route answer (com.baidu.mapapi.search.route).
 */
package com.baidu.mapapi.search.route;

public class BikingRouteResult extends RoutePlanResult<BikingRouteLine> {

    BikingRouteResult(BikingRouteLine line) {
        super(line);
    }
}
