/*
 * Stand-in for the Baidu search SDK's Indoor route answer (com.baidu.mapapi.search.route), a route
 * kind the stand-in never plans.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class IndoorRouteResult extends SearchResult {
}
