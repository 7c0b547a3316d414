/*
 * Stand-in for the Baidu search SDK's named point on a route (com.baidu.mapapi.search.core.RouteNode).
 */
package com.baidu.mapapi.search.core;

public class RouteNode {

    private final String title;

    public RouteNode(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
