/*
 * Stand-in for the Baidu search SDK's transit route query (com.baidu.mapapi.search.route).
 */
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption extends RoutePlanOption<TransitRoutePlanOption> {

    String city;

    public TransitRoutePlanOption city(String city) {
        this.city = city;
        return this;
    }
}
