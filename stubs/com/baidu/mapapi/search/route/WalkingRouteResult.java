/*
 * Stand-in for the Baidu search SDK's walking route answer (com.baidu.mapapi.search.route).
 */
package com.baidu.mapapi.search.route;

public class WalkingRouteResult extends RoutePlanResult<WalkingRouteLine> {

    WalkingRouteResult(WalkingRouteLine line) {
        super(line);
    }
}
