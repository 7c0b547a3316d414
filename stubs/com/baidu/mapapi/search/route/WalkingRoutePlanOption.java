/*
 * Stand-in for the Baidu search SDK's walking route query (com.baidu.mapapi.search.route).
 */
package com.baidu.mapapi.search.route;

public class WalkingRoutePlanOption extends RoutePlanOption<WalkingRoutePlanOption> {
}
