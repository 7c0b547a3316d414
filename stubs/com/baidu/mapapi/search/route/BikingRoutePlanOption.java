/*
 * Stand-in for the Baidu search SDK's biking route query (com.baidu.mapapi.search.route).
 */
package com.baidu.mapapi.search.route;

public class BikingRoutePlanOption extends RoutePlanOption<BikingRoutePlanOption> {
}
