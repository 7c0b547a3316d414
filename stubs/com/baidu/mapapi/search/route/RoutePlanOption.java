/*
 * Part of the stand-in for the Baidu search SDK's route queries (com.baidu.mapapi.search.route):
 * what every route query has, its two ends.
 */
package com.baidu.mapapi.search.route;

public class RoutePlanOption<T extends RoutePlanOption<T>> {

    PlanNode from, to;

    @SuppressWarnings("unchecked")
    public T from(PlanNode from) {
        this.from = from;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T to(PlanNode to) {
        this.to = to;
        return (T) this;
    }
}
