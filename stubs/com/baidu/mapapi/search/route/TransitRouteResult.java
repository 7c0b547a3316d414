/*
 * Stand-in for the Baidu search SDK's transit route answer (com.baidu.mapapi.search.route).
 */
package com.baidu.mapapi.search.route;

public class TransitRouteResult extends RoutePlanResult<TransitRouteLine> {

    TransitRouteResult(TransitRouteLine line) {
        super(line);
    }
}
