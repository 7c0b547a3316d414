/*
 * Part of the stand-in for the Baidu search SDK's route answers (com.baidu.mapapi.search.route):
 * the routes found, none when the query could not be planned.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;
import java.util.List;

public class RoutePlanResult<L> extends SearchResult {

    private final List<L> lines;

    RoutePlanResult(L line) {
        lines = line == null ? Collections.<L>emptyList() : Collections.singletonList(line);
        if (line == null) {
            error = ERRORNO.RESULT_NOT_FOUND;
        }
    }

    public List<L> getRouteLines() {
        return lines;
    }
}
