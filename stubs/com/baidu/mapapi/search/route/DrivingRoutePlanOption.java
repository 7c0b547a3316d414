/*
 * Stand-in for the Baidu search SDK's driving route query (com.baidu.mapapi.search.route).
 */
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption extends RoutePlanOption<DrivingRoutePlanOption> {
}
